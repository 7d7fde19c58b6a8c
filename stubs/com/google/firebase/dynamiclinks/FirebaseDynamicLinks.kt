// Stand-in for Firebase Dynamic Links (firebase-dynamic-links is not served, and the service is
// shut down): a small working replacement. A short link is made on this machine, on the long
// link's own scheme and host with a number as its path, and remembered so that it resolves back
// to its long link.
package com.google.firebase.dynamiclinks

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDynamicLinks private constructor() {

    private val longLinks = mutableMapOf<Uri, Uri>()

    fun createDynamicLink() = DynamicLink.Builder(this)

    internal fun shorten(longLink: Uri): Uri {
        val shortLink = Uri.Builder()
            .scheme(longLink.scheme ?: "https")
            .authority(longLink.authority ?: "")
            .appendPath((longLinks.size + 1).toString())
            .build()
        longLinks[shortLink] = longLink
        return shortLink
    }

    /** The long link a short link made here stands for, or null for any other link. */
    fun resolve(shortLink: Uri): Uri? = longLinks[shortLink]

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance() = instance
    }
}

class DynamicLink private constructor() {
    class Builder internal constructor(private val links: FirebaseDynamicLinks) {
        private var longLink: Uri? = null

        fun setLongLink(longLink: Uri) = apply { this.longLink = longLink }

        /** Fails, as the service does, when no link was given. */
        fun buildShortDynamicLink(): Task<ShortDynamicLink> {
            val link = longLink ?: return Tasks.forException(IllegalArgumentException("no long link"))
            return Tasks.forResult(ShortDynamicLink(links.shorten(link), link))
        }
    }
}

class ShortDynamicLink internal constructor(val shortLink: Uri, val previewLink: Uri)

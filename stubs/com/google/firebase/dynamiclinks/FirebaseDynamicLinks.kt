// Stand-in for Firebase Dynamic Links (not served here): a small working replacement. A long link
// is built locally from its parameters (as the real builder does), a short link is a local code
// under the same domain that resolves back to its long link, and getDynamicLink gives the deep
// link ("link" parameter) of the short or long link an intent opens. Links are kept in memory.
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDynamicLinks private constructor() {

    /** Short link -> long link. */
    private val shortLinks = mutableMapOf<Uri, Uri>()

    fun createDynamicLink() = DynamicLink.Builder(this)

    /** Completes with null when the intent opens no dynamic link. */
    fun getDynamicLink(intent: Intent?): Task<PendingDynamicLinkData?> {
        val data = intent?.data ?: return Tasks.forResult(null)
        // Short links resolve only from this process's memory, and the task completes at once,
        // unlike the real service, which looks links up over the network.
        val longLink = synchronized(shortLinks) { shortLinks[data] } ?: data
        return Tasks.forResult(longLink.getQueryParameter("link")?.let { PendingDynamicLinkData(Uri.parse(it)) })
    }

    internal fun shorten(longLink: Uri): Uri = synchronized(shortLinks) {
        // The code is the count of stored links plus one in base 36, padded to four characters, so
        // the 36th link gets 0010; the real service gives its own suffix instead.
        val code = (shortLinks.size + 1).toString(36).padStart(4, '0')
        Uri.Builder().scheme(longLink.scheme).authority(longLink.authority).appendPath(code).build()
            .also { shortLinks[it] = longLink }
    }

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance(): FirebaseDynamicLinks = instance
    }
}

class DynamicLink internal constructor(val uri: Uri) {

    class Builder internal constructor(private val links: FirebaseDynamicLinks) {
        private var link: Uri? = null
        private var domainUriPrefix = ""
        private var longLink: Uri? = null
        private val params = mutableListOf<Pair<String, String>>()

        fun setLink(link: Uri) = apply { this.link = link }
        fun setDomainUriPrefix(prefix: String) = apply { domainUriPrefix = prefix }
        fun setLongLink(longLink: Uri) = apply { this.longLink = longLink }
        fun setAndroidParameters(p: AndroidParameters) = apply { params += p.params }
        fun setIosParameters(p: IosParameters) = apply { params += p.params }
        fun setSocialMetaTagParameters(p: SocialMetaTagParameters) = apply { params += p.params }

        fun buildDynamicLink(): DynamicLink {
            val builder = Uri.parse(domainUriPrefix).buildUpon().path("/")
            link?.let { builder.appendQueryParameter("link", it.toString()) }
            params.forEach { (k, v) -> builder.appendQueryParameter(k, v) }
            return DynamicLink(builder.build())
        }

        /**
         * Completes at once with a locally made short link, unlike the real call, which asks the
         * Dynamic Links service.
         */
        fun buildShortDynamicLink(): Task<ShortDynamicLink> =
            Tasks.forResult(ShortDynamicLink(links.shorten(longLink ?: buildDynamicLink().uri)))
    }

    class AndroidParameters internal constructor(internal val params: List<Pair<String, String>>) {
        class Builder {
            private val params = mutableListOf<Pair<String, String>>()
            fun setMinimumVersion(version: Int) = apply { params += "amv" to version.toString() }
            fun setFallbackUrl(url: Uri) = apply { params += "afl" to url.toString() }
            fun build() = AndroidParameters(params)
        }
    }

    class IosParameters internal constructor(internal val params: List<Pair<String, String>>) {
        class Builder(bundleId: String) {
            private val params = mutableListOf("ibi" to bundleId)
            fun setAppStoreId(id: String) = apply { params += "isi" to id }
            fun setIpadBundleId(id: String) = apply { params += "ipbi" to id }
            fun setMinimumVersion(version: String) = apply { params += "imv" to version }
            fun setFallbackUrl(url: Uri) = apply { params += "ifl" to url.toString() }
            fun setIpadFallbackUrl(url: Uri) = apply { params += "ipfl" to url.toString() }
            fun build() = IosParameters(params)
        }
    }

    class SocialMetaTagParameters internal constructor(internal val params: List<Pair<String, String>>) {
        class Builder {
            private val params = mutableListOf<Pair<String, String>>()
            fun setTitle(title: String) = apply { params += "st" to title }
            fun setDescription(description: String) = apply { params += "sd" to description }
            fun setImageUrl(url: Uri) = apply { params += "si" to url.toString() }
            fun build() = SocialMetaTagParameters(params)
        }
    }
}

class ShortDynamicLink internal constructor(val shortLink: Uri?)

class PendingDynamicLinkData internal constructor(val link: Uri?)

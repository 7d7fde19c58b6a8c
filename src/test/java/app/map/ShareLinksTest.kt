package app.map

import android.content.Intent
import android.net.Uri
import app.data.AppSettings
import app.data.LanguageResolver
import app.resources2.ResourceProvider
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShareLinksTest {

    @Test
    fun shortCollectionLinkResolvesBackToTheCollection() {
        val context = RuntimeEnvironment.getApplication()
        val longLink = ShareLinks(ResourceProvider(context), LanguageResolver(AppSettings(context))).collectionLink("c42")
        val links = FirebaseDynamicLinks.getInstance()

        val shortLink = links.createDynamicLink().setLongLink(longLink).buildShortDynamicLink().result.shortLink!!
        val opened = links.getDynamicLink(Intent(Intent.ACTION_VIEW, shortLink)).result!!.link!!

        assertNotEquals(longLink, shortLink)
        assertEquals(Uri.parse("https://api.app.example/collection?id=c42"), opened)
        assertEquals("collection", opened.lastPathSegment)
        assertEquals("c42", opened.getQueryParameter("id"))
    }
}

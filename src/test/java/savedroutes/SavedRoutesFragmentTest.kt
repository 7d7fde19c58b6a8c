package savedroutes

import app.data.forgetSavedData
import activity.ActivityType
import activity.RouteCollection
import activity.Route
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import app.data.AppSettings
import app.map.RouteListener
import com.jallalio.justdrawit.R
import com.revenuecat.purchases.StandInStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowImageDecoder
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp") // tall enough that every row is laid out below the toolbar
class SavedRoutesFragmentTest {

    class HostActivity : AppCompatActivity(), RouteListener {
        val selected = mutableListOf<Route>()

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }

        override fun onRouteSelected(route: Route) {
            selected += route
        }

        override fun upgrade() {}
        override fun onImportGpx() {}
        override fun openDrawer() {}
        override fun onRoutesChanged(routes: List<Route>) {}
        override fun onReset() {}
        override fun requestUpgrade() {}
    }

    /**
     * Robolectric's legacy graphics (the only ones on every machine) decode no image from a file
     * descriptor on this SDK: this reads the file's bytes and decodes those, and leaves the descriptor
     * open for the decoder to close as on a device.
     */
    @Implements(value = ImageDecoder::class, isInAndroidSdk = false)
    class FileImageDecoder : ShadowImageDecoder() {
        companion object {
            @JvmStatic
            @Implementation
            fun nCreate(fd: FileDescriptor, length: Long, preferAnimation: Boolean, source: ImageDecoder.Source): ImageDecoder {
                val bytes = FileInputStream(fd).readBytes()
                return ReflectionHelpers.callStaticMethod(ImageDecoder::class.java, "nCreate",
                    from(ByteArray::class.java, bytes), from(Int::class.java, 0), from(Int::class.java, bytes.size),
                    from(Boolean::class.java, preferAnimation), from(ImageDecoder.Source::class.java, source))
            }
        }
    }

    private val settings = AppSettings(RuntimeEnvironment.getApplication())

    @Before
    fun forgetOtherTestsData() = forgetSavedData()

    @After
    fun tearDown() {
        forgetSavedData()
        StandInStore.clear()
    }

    private fun waitFor(done: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun open(vararg routes: Route): HostActivity {
        runBlocking(Dispatchers.IO) { routes.forEach { settings.saveRoute(it) } }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, SavedRoutesFragment.newInstance()).commitNow()
        return activity
    }

    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private fun HostActivity.names() = findViewById<View>(R.id.routesRecyclerView).all()
        .filter { it.id == R.id.routeNameTextView }.map { (it as TextView).text.toString() }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private val canal = Route(id = 31, name = "Canal walk", created = 100, distance = 1200, activityType = ActivityType.Walking)
    private val hill = Route(id = 32, name = "Hill ride", created = 200, distance = 8000, activityType = ActivityType.Cycling)

    @Test
    fun listsSavedRoutesNewestFirstAndATapOpensThatRoute() {
        val activity = open(canal, hill)
        val list = activity.findViewById<RecyclerView>(R.id.routesRecyclerView)
        waitFor { list.childCount == 2 }

        assertEquals(listOf("Hill ride", "Canal walk"), activity.names())
        list.getChildAt(1).performClick()
        waitFor { activity.selected.isNotEmpty() }
        assertEquals(listOf(canal), activity.selected)

        // a long press selects a row, which stays shown as selected when it is bound again
        list.getChildAt(0).performLongClick()
        list.adapter!!.notifyItemChanged(0) // as when it scrolls back into view
        waitFor { !list.isLayoutRequested }
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.selectedImageView).visibility)
    }

    @Test
    fun orderAndActivityTypesChosenFromTheMenuSortAndFilterTheList() {
        val lake = Route(id = 33, name = "Lake walk", created = 300, distance = 3000, activityType = ActivityType.Walking)
        val activity = open(canal, hill, lake)
        waitFor { activity.names() == listOf("Lake walk", "Hill ride", "Canal walk") }

        shadowOf(activity).clickMenuItem(R.id.sortRoutes)
        latestDialog().listView.performItemClick(null, 1, 1) // oldest first
        waitFor { activity.names() == listOf("Canal walk", "Hill ride", "Lake walk") }

        shadowOf(activity).clickMenuItem(R.id.filterActivityTypes)
        latestDialog().run {
            listView.performItemClick(null, 0, 0) // walking
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        waitFor { activity.names() == listOf("Canal walk", "Lake walk") }
    }

    @Test
    @Config(shadows = [FileImageDecoder::class])
    fun collectionCreatedWithAPickedImageKeepsItAndTheListFollowsTheStrip() {
        StandInStore.recordPurchase("PRO") // Pro users create collections
        runBlocking(Dispatchers.IO) { settings.saveCollection(RouteCollection(5, "Empty", null)) }
        val activity = open(canal)
        val strip = activity.findViewById<RecyclerView>(R.id.collectionsRecyclerView)
        waitFor { strip.childCount == 2 && activity.names() == listOf("Canal walk") }
        strip.getChildAt(0).performClick()
        waitFor { activity.names().isEmpty() }

        strip.getChildAt(1).performClick() // the new-collection card
        val dialog = latestDialog().window!!.decorView.all()
        dialog.filterIsInstance<EditText>().single().setText("Alps")
        dialog.filterIsInstance<Button>().single { it.text == activity.getString(R.string.saved_collection_image) }.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertEquals("image/*", pick.intent.type)
        val image = Uri.parse("content://gallery/cover.png")
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(activity.contentResolver).registerInputStream(image, png.toByteArray().inputStream())
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        shadowOf(Looper.getMainLooper()).idle()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // the new collection keeps its image; the strip lost its selection, and so did the list
        val cover = { name: String -> runBlocking(Dispatchers.IO) { settings.getCollections() }.singleOrNull { it.name == name }?.uri }
        waitFor { cover("Alps") != null }
        assertTrue(File(cover("Alps")!!.path!!).length() > 0)
        waitFor { activity.names() == listOf("Canal walk") }

        // a long press on its card edits it, and the dialog offers the image it keeps
        waitFor { strip.all().any { it is TextView && it.text == "Alps" } }
        (0 until strip.childCount).map { strip.getChildAt(it) }
            .single { card -> card.all().any { it is TextView && it.text == "Alps" } }.performLongClick()
        val edit = latestDialog().window!!.decorView.all()
        assertEquals("Alps", edit.filterIsInstance<EditText>().single().text.toString())
        assertTrue(edit.any { it is Button && it.text == activity.getString(R.string.saved_collection_image_chosen) })
    }

    @Test
    fun deletingTheSelectedCollectionShowsEveryRouteAgain() {
        StandInStore.recordPurchase("PRO")
        runBlocking(Dispatchers.IO) { settings.saveCollection(RouteCollection(5, "Empty", null)) }
        val activity = open(canal, hill)
        val strip = activity.findViewById<RecyclerView>(R.id.collectionsRecyclerView)
        waitFor { strip.childCount == 2 && activity.names().size == 2 }
        strip.getChildAt(0).performClick()
        waitFor { activity.names().isEmpty() }

        // every text the empty state is given from here on
        val emptyTexts = mutableListOf<String>()
        activity.findViewById<TextView>(R.id.emptyTextView).doAfterTextChanged { emptyTexts += it.toString() }
        strip.getChildAt(0).findViewById<View>(R.id.moreImageView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.all()
            .filterIsInstance<ListView>().single()
        val delete = (0 until menu.adapter.count).single { (menu.adapter.getItem(it) as MenuItem).itemId == R.id.delete }
        menu.performItemClick(null, delete, menu.adapter.getItemId(delete))

        waitFor { strip.childCount == 1 && activity.names() == listOf("Hill ride", "Canal walk") }
        repeat(50) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } // both filter runs have answered
        assertEquals(listOf("Hill ride", "Canal walk"), activity.names())
        assertTrue(activity.getString(R.string.saved_empty_collection, "Empty") !in emptyTexts)
    }
}

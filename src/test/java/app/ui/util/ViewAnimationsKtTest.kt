/*
 * Checks that saveViewSnapshot writes a laid-out view as a PNG, named after its number argument,
 * into the app's files directory, shrunk to an eighth and turned a quarter.
 */
package app.ui.util

import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ViewAnimationsKtTest {

    @Test
    fun viewSnapshotIsSavedAsAnEighthSizeThumbnailTurnedAQuarter() {
        val context = RuntimeEnvironment.getApplication()
        val view = View(context).apply { setBackgroundColor(Color.WHITE); layout(0, 0, 160, 80) }
        view.saveViewSnapshot(context, 1500)

        val bytes = File(context.filesDir, "1500.png").readBytes()
        val saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // 160×80 shrinks to 20×10, and the quarter turn swaps the sides to 10 wide and 20 high.
        assertEquals(10 to 20, saved.width to saved.height)
    }
}

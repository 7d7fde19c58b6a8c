// Stand-in for the about-list library (Material About Library, not served here): ready-made action
// rows that show the app version, open a web page, open the app's store page and write an e-mail.
package aboututil

import aboutitems.ActionItem
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.content.pm.PackageInfoCompat

object AboutItemFactory {

    /** Shows the installed version name (and version code when asked); tapping does nothing. */
    fun createVersionItem(c: Context, icon: Drawable?, text: CharSequence, includeVersionCode: Boolean): ActionItem {
        val info = c.packageManager.getPackageInfo(c.packageName, 0)
        val version = if (includeVersionCode) "${info.versionName} (${PackageInfoCompat.getLongVersionCode(info)})" else info.versionName
        return ActionItem(0, text, version, 0, icon, null)
    }

    /** Opens [uri] in a browser; the address is shown under the text when [showAddress] is set. */
    fun createWebsiteItem(c: Context, icon: Drawable?, text: CharSequence, showAddress: Boolean, uri: Uri): ActionItem =
        ActionItem(0, text, if (showAddress) uri.toString() else null, 0, icon) {
            c.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }

    /** Opens the app's page in the store app, or on the store's web site when no store app is there. */
    fun createRateItem(c: Context, icon: Drawable?, text: CharSequence, subText: CharSequence?): ActionItem =
        ActionItem(0, text, subText, 0, icon) {
            try {
                c.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${c.packageName}")))
            } catch (e: ActivityNotFoundException) {
                c.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${c.packageName}")))
            }
        }

    /** Starts an e-mail to [email] with [subject]; the address is shown under the text when [showEmail] is set. */
    fun createEmailItem(c: Context, icon: Drawable?, text: CharSequence, showEmail: Boolean, email: String, subject: String): ActionItem =
        ActionItem(0, text, if (showEmail) email else null, 0, icon) {
            c.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")).putExtra(Intent.EXTRA_SUBJECT, subject))
        }
}

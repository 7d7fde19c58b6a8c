// Stand-in for Google Play services' OSS licences screen (play-services-oss-licenses, not served here):
// a plain list of the libraries the app is built with and the licence of each.
package com.google.android.gms.oss.licenses

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity

class OssLicensesMenuActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityTitle?.let { title = it }
        val rows = LIBRARIES.map { (name, licence) -> "$name\n$licence" }
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(this@OssLicensesMenuActivity, android.R.layout.simple_list_item_1, rows)
        })
    }

    companion object {
        private var activityTitle: String? = null

        /** The title the screen shows the next time it opens. */
        @JvmStatic
        fun setActivityTitle(title: String) {
            activityTitle = title
        }

        private const val APACHE_2 = "Apache License 2.0"

        /** Library name and its licence, for the libraries in the app's build. */
        private val LIBRARIES = listOf(
            "AndroidX (AppCompat, Core, Fragment, RecyclerView, Preference, Room, ...)" to APACHE_2,
            "Material Components for Android" to APACHE_2,
            "Kotlin standard library" to APACHE_2,
            "kotlinx.coroutines" to APACHE_2,
            "Koin" to APACHE_2,
            "Arrow" to APACHE_2,
            "osmdroid" to APACHE_2,
            "Material Dialogs" to APACHE_2,
            "Gson" to APACHE_2,
            "Retrofit" to APACHE_2,
            "OkHttp" to APACHE_2,
            "Okio" to APACHE_2,
            "Joda-Time" to APACHE_2,
            "Play In-App Review" to "Play Core Software Development Kit Terms of Service"
        )
    }
}

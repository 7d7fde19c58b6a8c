// Stands for the code the Kotlin Android Extensions plugin generated for layout home_activity (the
// plugin is gone in Kotlin 2): the view properties, by id, that HomeActivity reads.
package kotlinx.android.synthetic.main.home_activity

import android.app.Activity
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.jallalio.justdrawit.R

val Activity.drawerLayout: DrawerLayout get() = findViewById(R.id.drawerLayout)

val Activity.navView: NavigationView get() = findViewById(R.id.navView)

val Activity.toolbarWrapper: ViewGroup get() = findViewById(R.id.toolbarWrapper)

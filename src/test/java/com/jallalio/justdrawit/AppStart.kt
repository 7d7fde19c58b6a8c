package com.jallalio.justdrawit

import analytics.AnalyticsTracker
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import app.billing.BillingManager
import app.data.AppSettings
import app.data.DataRepository
import app.rating.AppRater
import config.RemoteConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (`mvn -B test -Dtest=AppStart`), not one of the tests: starts the app as
 * Android does (the manifest's Application, then the launcher activity) and saves its window as a PNG.
 * Drawing the window needs Robolectric's native graphics (Linux x86_64 or macOS).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val koin = GlobalContext.get()
        val started = listOf(AppSettings::class, DataRepository::class, BillingManager::class,
            AnalyticsTracker::class, RemoteConfig::class, AppRater::class)
        println("STARTED ${app.javaClass.superclass.name} with " + started.joinToString { koin.get<Any>(it).javaClass.name })
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val home = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch)
            .setup().get()
        repeat(50) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        val view = home.window.decorView
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(shot))
        val file = File("target/start.png")
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("LAUNCHED ${home.javaClass.name}; window ${view.width}x${view.height} saved to ${file.absolutePath}")
    }
}

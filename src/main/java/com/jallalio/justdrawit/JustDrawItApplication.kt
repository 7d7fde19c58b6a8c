/*
 * Boots the process: starts Koin, puts the osmdroid tile cache under the app cache directory, then
 * sets up billing, rating, the ads listener and the night mode. The injected fields are lazy, so
 * they must only be read after startKoin registers the modules. Last, it identifies the user and
 * syncs settings only when the VIP-plus entitlement check succeeds with true.
 */
package com.jallalio.justdrawit

import android.app.Application
import activity.Tier
import analytics.AnalyticsTracker
import androidx.appcompat.app.AppCompatDelegate
import app.ads.AdManager
import app.billing.BillingManager
import app.data.AppSettings
import app.data.NetworkDataSource
import app.di.AppModule
import app.rating.AppRater
import app.usecase.IdentifyUserUseCase
import app.usecase.IsEntitledUseCase
import app.usecase.SyncSettingsUseCase
import java.io.File
import result.Result
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.osmdroid.config.Configuration

open class JustDrawItApplication : Application() {

    private val settings: AppSettings by inject()
    private val store: NetworkDataSource by inject()
    private val analytics: AnalyticsTracker by inject()
    private val appRater: AppRater by inject()
    private val ads: BillingManager by inject()

    private fun configureOsmdroid() {
        val conf = Configuration.getInstance()
        conf.osmdroidBasePath = File(cacheDir.absolutePath, "osmdroid")
        // Both paths sit inside cacheDir, so the system may clear cached tiles.
        conf.osmdroidTileCache = File(conf.osmdroidBasePath.absolutePath, "tile")
        // osmdroid sends this value as the user agent on tile requests.
        Configuration.getInstance().userAgentValue = "$packageName/417"
    }

    override fun onCreate() {
        super.onCreate()

        // Must run before any injected field is touched, because each "by inject()" resolves from
        // this container.
        startKoin {
            androidLogger()
            androidContext(this@JustDrawItApplication)
            modules(AppModule.modules())
        }

        configureOsmdroid()

        ads.configure()
        appRater.load()

        AdManager.setListener(analytics)

        AppCompatDelegate.setDefaultNightMode(settings.getAppThemeIndex())

        IdentifyUserUseCase(settings, ads, analytics).invoke(Unit) {}
        // A failure or a false result skips the sync silently.
        IsEntitledUseCase(ads).invoke(Tier.VipPlusTier) { either ->
            when (either) {
                is Result.Success -> {
                    val vipPlus = either.value
                    if (vipPlus) SyncSettingsUseCase(settings, store).invoke(Unit) {}
                }
                is Result.Failure -> {}
            }
        }
    }
}

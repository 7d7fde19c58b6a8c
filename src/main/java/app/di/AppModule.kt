/*
 * Builds one Koin module in which every definition is a singleton, created on first request; get()
 * resolves each constructor argument by type from this module, and androidContext() needs a
 * Context given when Koin starts. modules() returns it as a one-element list.
 */
package app.di

import analytics.AnalyticsTracker
import app.billing.BillingManager
import app.data.AppSettings
import app.data.DataRepository
import app.data.DistanceUnitResolver
import app.data.NetworkDataSource
import app.rating.AppRater
import app.resources2.ResourceProvider
import auth.google.GoogleSignInHelper
import com.jallalio.billing.persistence.BillingRepository
import config.RemoteConfig
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import routing.JustDrawItRouter
import routing.RouteBackDataSource
import routing.RouteDataSource
import snapping.RouteSnapper

/**
 * The Koin definitions of everything the app injects.
 */
object AppModule {

    private val appModule = module {
        single { AppSettings(androidContext()) }
        single { NetworkDataSource() }
        single { AnalyticsTracker(androidContext()) }
        single { BillingManager(androidContext()) }
        single { RemoteConfig() }
        single { AppRater.Builder().setContext(androidContext()).setRemoteConfig(get()).build() }
        single { ResourceProvider(androidContext()) }
        single { DistanceUnitResolver(get()) }
        // Registered only under RouteDataSource, so asking for JustDrawItRouter by its own type
        // would not resolve.
        single<RouteDataSource> { JustDrawItRouter(get()) }
        single { RouteSnapper(get(), get()) }
        single { RouteBackDataSource(get()) }
        // The explicit type argument selects RouteSnapper for the second parameter.
        single { DataRepository(get(), get<RouteSnapper>(), get()) }
        single { GoogleSignInHelper(androidContext()) }
        single { BillingRepository(get()) }
    }

    fun modules(): List<Module> = listOf(appModule)
}

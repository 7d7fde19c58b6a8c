package app.usecase

import android.os.Bundle
import activity.Choice
import activity.Selection
import activity.Tier
import analytics.AnalyticsTracker
import app.analytics.NavigationAvailableEvent
import app.analytics.NavigationFreeEvent
import app.billing.BillingManager
import app.data.AppSettings
import config.NavigationLimitKey
import config.RemoteConfig
import result.Result
import result.success
import usecase.UseCase

/**
 * The quota of routes opened in a navigation app, counted like the share quota: this use is
 * counted first; VIP users always pass; others pass while the count is within the remote limit (a
 * negative limit: no limit).
 */
class IsNavigationAvailable(
    private val localDataSource: AppSettings,
    private val billingClient: BillingManager,
    private val tracker: AnalyticsTracker,
    private val remoteConfig: RemoteConfig
) : UseCase<Unit, Result<Choice, Selection>>() {

    override suspend fun execute(params: Unit): Result<Choice, Selection> {
        localDataSource.incrementConsumedNavigation()
        val freeLimit = remoteConfig[NavigationLimitKey]
        val consumed = localDataSource.consumedNavigation
        val hasVip = billingClient.isEntitled(Tier.VipTier)
        val hasFreeNavigation = hasVip || consumed <= freeLimit
        if (hasFreeNavigation && !hasVip) tracker.logEvent(NavigationFreeEvent)
        tracker.logEvent(NavigationAvailableEvent, Bundle().apply {
            putBoolean("available", hasFreeNavigation)
            putInt("number", consumed)
        })
        return success(
            if (freeLimit < 0) Selection.SelectionAll
            else if (hasFreeNavigation) Selection.SelectionById(freeLimit - consumed) else Selection.SelectionNone
        )
    }
}

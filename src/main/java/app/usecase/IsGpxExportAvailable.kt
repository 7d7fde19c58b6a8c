package app.usecase

import android.os.Bundle
import activity.Choice
import activity.Selection
import activity.Tier
import analytics.AnalyticsTracker
import app.analytics.GpxExportAvailableEvent
import app.analytics.GpxExportFreeEvent
import app.billing.BillingManager
import app.data.AppSettings
import config.GpxExportLimitKey
import config.RemoteConfig
import result.Result
import result.success
import usecase.UseCase

/**
 * The GPX export quota, counted like the share quota: this export is counted first; VIP users
 * always pass; others pass while the count is within the remote limit (a negative limit: no limit).
 */
class IsGpxExportAvailable(
    private val localDataSource: AppSettings,
    private val billingClient: BillingManager,
    private val tracker: AnalyticsTracker,
    private val remoteConfig: RemoteConfig
) : UseCase<Unit, Result<Choice, Selection>>() {

    override suspend fun execute(params: Unit): Result<Choice, Selection> {
        localDataSource.incrementConsumedGpxExports()
        val freeLimit = remoteConfig[GpxExportLimitKey]
        val consumed = localDataSource.consumedGpxExports
        val hasVip = billingClient.isEntitled(Tier.VipTier)
        val hasFreeExport = hasVip || consumed <= freeLimit
        if (hasFreeExport && !hasVip) tracker.logEvent(GpxExportFreeEvent)
        tracker.logEvent(GpxExportAvailableEvent, Bundle().apply {
            putBoolean("available", hasFreeExport)
            putInt("number", consumed)
        })
        return success(
            if (freeLimit < 0) Selection.SelectionAll
            else if (hasFreeExport) Selection.SelectionById(freeLimit - consumed) else Selection.SelectionNone
        )
    }
}

/*
 * Counts one share per call, then reports whether shares remain free under the remote share limit.
 * VIP entitlement ignores the limit, and the free event is logged only for non-VIP users who still
 * have a free share.
 */
package app.usecase

import android.os.Bundle
import activity.Choice
import activity.Selection
import activity.Tier
import analytics.AnalyticsTracker
import app.analytics.ShareAvailableEvent
import app.analytics.ShareFreeEvent
import app.billing.BillingManager
import app.data.AppSettings
import config.ShareLimitKey
import config.RemoteConfig
import result.Result
import result.success
import usecase.UseCase

class IsShareAvailable(
  private val localDataSource: AppSettings,
  private val billingClient: BillingManager,
  private val tracker: AnalyticsTracker,
  private val remoteConfig: RemoteConfig
) : UseCase<Unit, Result<Choice, Selection>>() {

  override suspend fun execute(item: Unit): Result<Choice, Selection> {
    var hasFreeShare = true
    localDataSource.incrementConsumedShares()

    val freeLimit = remoteConfig[ShareLimitKey]
    val consumed = localDataSource.consumedShares
    val hasVip = billingClient.isEntitled(Tier.VipTier)
    if (!hasVip && consumed > freeLimit) {
      hasFreeShare = false
    }

    if (hasFreeShare && !hasVip) {
      tracker.logEvent(ShareFreeEvent)
    }

    // The availability event records the result and the count including this share.
    val bundle = Bundle()
    bundle.putBoolean("available", hasFreeShare)
    bundle.putInt("number", consumed)
    tracker.logEvent(ShareAvailableEvent, bundle)

    // For example, limit 4 and consumed 3 give SelectionById(1). A negative limit yields
    // SelectionAll whatever the count.
    return success(if (freeLimit < 0) Selection.SelectionAll else if (hasFreeShare) Selection.SelectionById(freeLimit - consumed) else Selection.SelectionNone)
  }
}

/*
 * Reports whether one more snap would still be free under the remote snap limit, with VIP
 * entitlement ignoring the limit. Unlike the other checks, it stores no new count and only
 * projects the next one. The availability event is always logged.
 */
package app.usecase

import android.os.Bundle
import activity.Choice
import activity.Selection
import activity.Tier
import analytics.AnalyticsTracker
import app.analytics.SnapAvailableEvent
import app.analytics.SnapFreeEvent
import app.billing.BillingManager
import app.data.AppSettings
import config.SnapLimitKey
import config.RemoteConfig
import result.Result
import result.success
import usecase.UseCase

class IsSnapAvailable(
  private val localDataSource: AppSettings,
  private val billingClient: BillingManager,
  private val tracker: AnalyticsTracker,
  private val remoteConfig: RemoteConfig
) : UseCase<Unit, Result<Choice, Selection>>() {

  override suspend fun execute(item: Unit): Result<Choice, Selection> {
    var hasFreeSnap = true

    val freeLimit = remoteConfig[SnapLimitKey]
    // Adds one for the snap being checked. With 2 stored and limit 3, the snap is free and the
    // remainder is 0.
    val freeConsumed = localDataSource.consumedSnaps + 1

    val hasVip = billingClient.isEntitled(Tier.VipTier)
    if (!hasVip && freeConsumed > freeLimit) {
      hasFreeSnap = false
    }

    if (hasFreeSnap && !hasVip) {
      tracker.logEvent(SnapFreeEvent)
    }

    val bundle = Bundle()
    bundle.putBoolean("available", hasFreeSnap)
    bundle.putInt("number", freeConsumed)
    tracker.logEvent(SnapAvailableEvent, bundle)

    return success(if (freeLimit < 0) Selection.SelectionAll else if (hasFreeSnap) Selection.SelectionById(freeLimit - freeConsumed) else Selection.SelectionNone)
  }
}

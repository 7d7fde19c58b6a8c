/*
 * Decides whether a save is still free by comparing the stored save count with a remote limit, and
 * VIP entitlement bypasses that limit. When trackEvents is set, the call first counts this save
 * and logs analytics. Otherwise the count is left as is and nothing is logged.
 */
package app.usecase

import android.os.Bundle
import activity.Choice
import activity.Selection
import activity.Tier
import analytics.AnalyticsTracker
import app.analytics.SaveAvailableEvent
import app.analytics.SaveFreeEvent
import app.billing.BillingManager
import app.data.AppSettings
import config.SaveLimitKey
import config.RemoteConfig
import result.Result
import result.success
import usecase.UseCase

class IsSaveAvailable(
  private val localDataSource: AppSettings,
  private val billingClient: BillingManager,
  private val tracker: AnalyticsTracker,
  private val remoteConfig: RemoteConfig,
  private val trackEvents: Boolean = true
) : UseCase<Unit, Result<Choice, Selection>>() {

  override suspend fun execute(item: Unit): Result<Choice, Selection> {

    var hasFreeSave = true

    if (trackEvents) {
      localDataSource.incrementConsumedSaves()
    }

    val freeLimit = remoteConfig[SaveLimitKey]
    val freeConsumed = localDataSource.consumedSaves

    val hasVip = billingClient.isEntitled(Tier.VipTier)
    // The comparison is strictly greater, so with limit 3 the third save is still free and the
    // fourth is not.
    if (!hasVip && freeConsumed > freeLimit) {
      hasFreeSave = false
    }

    if (trackEvents) {
      if (hasFreeSave && !hasVip) {
        tracker.logEvent(SaveFreeEvent)
      }
      val bundle = Bundle()
      bundle.putBoolean("available", hasFreeSave)
      bundle.putInt("number", freeConsumed)
      tracker.logEvent(SaveAvailableEvent, bundle)
    }

    // A negative limit means unlimited. Otherwise the free remainder is limit minus consumed, e.g.
    // 5 − 2 = 3.
    return success(if (freeLimit < 0) Selection.SelectionAll else if (hasFreeSave) Selection.SelectionById(freeLimit - freeConsumed) else Selection.SelectionNone)
  }
}

/*
 * Runs the same check as for saves, applied to searches. Every call counts one search before
 * reading the total, so the current search is included. The count is then compared with the remote
 * limit unless the user has VIP, and the availability event is always logged.
 */
package app.usecase

import android.os.Bundle
import activity.Choice
import activity.Selection
import activity.Tier
import analytics.AnalyticsTracker
import app.analytics.SearchAvailableEvent
import app.analytics.SearchFreeEvent
import app.billing.BillingManager
import app.data.AppSettings
import config.SearchLimitKey
import config.RemoteConfig
import result.Result
import result.success
import usecase.UseCase

class IsSearchAvailable(
  private val localDataSource: AppSettings,
  private val billingClient: BillingManager,
  private val tracker: AnalyticsTracker,
  private val remoteConfig: RemoteConfig
) : UseCase<Unit, Result<Choice, Selection>>() {

  override suspend fun execute(item: Unit): Result<Choice, Selection> {
    var hasFreeSearch = true
    localDataSource.incrementConsumedSearches()

    val freeLimit = remoteConfig[SearchLimitKey]
    val consumed = localDataSource.consumedSearches
    val hasVip = billingClient.isEntitled(Tier.VipTier)
    // With limit 2, the second search passes and the third is refused, because the count already
    // includes this one.
    if (!hasVip && consumed > freeLimit) {
      hasFreeSearch = false
    }

    if (hasFreeSearch && !hasVip) {
      tracker.logEvent(SearchFreeEvent)
    }

    val bundle = Bundle()
    bundle.putBoolean("available", hasFreeSearch)
    bundle.putInt("number", consumed)
    tracker.logEvent(SearchAvailableEvent, bundle)

    // The negative limit is checked first and yields SelectionAll.
    return success(if (freeLimit < 0) Selection.SelectionAll else if (hasFreeSearch) Selection.SelectionById(freeLimit - consumed) else Selection.SelectionNone)
  }
}

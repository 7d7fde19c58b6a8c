/*
 * Gathers the user's entitlement tiers from billing and a snapshot of local settings into an
 * Identify record. It sends that record to the analytics tracker as user properties. Two helpers
 * turn the stored map style and map type into stable lowercase labels for analytics. The result is
 * always Right(Unit).
 */
package app.usecase

import activity.Tier
import analytics.AnalyticsTracker
import analytics.Identify
import app.billing.BillingManager
import app.data.AppSettings
import arrow.core.Either
import com.google.android.gms.maps.GoogleMap
import com.jallalio.justdrawit.utils.ui.PreferenceMapStyle
import usecase.UseCase

class IdentifyUserUseCase(
        private val localDataSource: AppSettings,
        private val billingClient: BillingManager,
        private val analyticsTracker: AnalyticsTracker
) : UseCase<Unit, Either<Unit, Unit>>() {
    /**
     * The when has no else branch, so the compiler requires a label for every style; adding a
     * style means adding a case here.
     */
    private fun styleName(style: PreferenceMapStyle.MapStyle): String {
        return when (style) {
            PreferenceMapStyle.MapStyle.GoogleStyle    -> "default"
            PreferenceMapStyle.MapStyle.NoLabelsStyle  -> "no_labels"
            PreferenceMapStyle.MapStyle.PineappleStyle -> "pineapple"
            PreferenceMapStyle.MapStyle.LightStyle     -> "light"
            PreferenceMapStyle.MapStyle.PaleStyle      -> "pale"
            PreferenceMapStyle.MapStyle.DarkStyle      -> "dark"
            PreferenceMapStyle.MapStyle.BlueStyle      -> "blue"
            PreferenceMapStyle.MapStyle.GreenStyle     -> "green"
        }
    }

    /**
     * Map type codes outside the four GoogleMap constants, for example MAP_TYPE_NONE, are reported
     * as "none".
     */
    private fun mapTypeName(mapType: Int): String {
        return when (mapType) {
            GoogleMap.MAP_TYPE_NORMAL    -> "normal"
            GoogleMap.MAP_TYPE_SATELLITE -> "satellite"
            GoogleMap.MAP_TYPE_HYBRID    -> "hybrid"
            GoogleMap.MAP_TYPE_TERRAIN   -> "terrain"
            else                         -> "none"
        }
    }

    override suspend fun run(params: Unit): Either<Unit, Unit> {
        // Three separate entitlement checks are made, and the tiers are not treated as exclusive,
        // so several flags can be true at once.
        val isVip = billingClient.isEntitled(Tier.VipTier)
        val isPro = billingClient.isEntitled(Tier.ProTier)
        val isVipPlus = billingClient.isEntitled(Tier.VipPlusTier)

        // savedRoutes is the count of locally stored routes, and the stored style index is turned
        // into an enum with fromIndex before labelling.
        val userProperties = Identify(
                isVIP = isVip,
                isPro = isPro,
                isVIPPlus = isVipPlus,
                activityType = localDataSource.activityType.toString(),
                savedRoutes = localDataSource.getRoutes().size,
                mapType = mapTypeName(localDataSource.mapTypeCode),
                mapProvider = localDataSource.mapProvider.toString(),
                autoSnap = localDataSource.isAutoSnap,
                pace = localDataSource.pace,
                distanceUnit = localDataSource.distanceUnits,
                mapStyle = styleName(PreferenceMapStyle.MapStyle.fromIndex(localDataSource.mapStyle))
        )

        // Success is returned unconditionally, since the tracker call yields no result to check
        // here.
        analyticsTracker.setUserProperties(userProperties)
        return Either.Right(Unit)
    }
}

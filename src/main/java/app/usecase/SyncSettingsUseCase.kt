/*
 * Keeps user settings in step with a remote copy at most once per sync period. Once the period has
 * expired, it snapshots the local settings, fetches the remote ones and compares their last-update
 * stamps. Newer, non-default local settings are uploaded; otherwise the remote values are written
 * into local storage. The sync date advances only after a successful fetch, so a failed fetch is
 * tried again on the next call.
 */
package app.usecase

import activity.Choice
import app.data.AppSettings
import app.data.NetworkDataSource
import arrow.core.Either
import com.jallalio.justdrawit.data.persistence.firebase.FirebaseSettings
import usecase.UseCase

/**
 *
 * UseCase class to sync the local user settings
 * with the remote
 */
class SyncSettingsUseCase(
        private val localDataSource: AppSettings,
        private val networkDataSource: NetworkDataSource
) : UseCase<Unit, Either<Choice, Unit>>() {

    companion object {
        /**
         * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
         */
        const val SYNC_FREQUENCY = 86400000L
    }

    /**
     * True once more than a day has passed since the stored last sync time; a sync 25 hours ago
     * gives 90,000,000 > 86,400,000.
     */
    private val isExpired: Boolean get() {
        return System.currentTimeMillis() - localDataSource.lastSyncSettingsDate > SYNC_FREQUENCY
    }

    /**
     *
     * Apply the remote settings to the values in [localDataSource]
     */
    private fun applyRemoteSettings(settings: FirebaseSettings) {
        // The map type is turned into a string for its setter, while the other remote fields are
        // passed as they are.
        localDataSource.setMapType(settings.mT.toString())
        localDataSource.setMapStyle(settings.mS)
        localDataSource.setActivityType(settings.aT)
        localDataSource.setPace(settings.p)
        localDataSource.setEstimateSteps(settings.eS)
        localDataSource.setCenterRouteOnSave(settings.cR)
        localDataSource.setDistanceMarkers(settings.dM)
        localDataSource.setDistanceUnits(settings.dU)
        localDataSource.setRouteWidth(settings.rW)
        localDataSource.setRouteColor(settings.rC)
        localDataSource.setRoutePattern(settings.rP)
        localDataSource.setLastUpdateSettings(settings.lU)
    }

    override suspend fun run(params: Unit): Either<Choice, Unit> {

        // Before a day has passed, the call reports success without touching the network.
        if (!isExpired) { return Either.Right(Unit) }


        // Arguments are positional, so their order must match the FirebaseSettings constructor.
        val localSettings = FirebaseSettings(
                localDataSource.mapTypeCode,
                localDataSource.mapStyle,
                localDataSource.activityType.toString(),
                localDataSource.pace.toString(),
                localDataSource.isEstimateSteps,
                localDataSource.isCenterRouteOnSave,
                localDataSource.isDistanceMarkers,
                localDataSource.distanceUnits,
                localDataSource.routeColor,
                localDataSource.routePattern,
                localDataSource.routeWidth.toInt(),
                localDataSource.lastUpdateSettings
        )

        return when (val remote = networkDataSource.getSettings()) {
            is Either.Right -> {
                val remoteSettings = remote.b

                //Local settings last updated later than remote and the local settings aren't equal to
                //default values
                if (localSettings.lU > remoteSettings.lU && localSettings != FirebaseSettings()) {
                    // Equal timestamps, or local values equal to a default FirebaseSettings, fall
                    // to the else branch and adopt the remote values.
                    networkDataSource.saveSettings(localSettings)
                } else {
                    //Remote settings last update later than local update
                    applyRemoteSettings(remoteSettings)
                }

                // Reached after either branch of a successful fetch, which restarts the one-day
                // wait.
                localDataSource.updateLastSyncSettingsDate()
                Either.Right(Unit)
            }

            is Either.Left -> {
                // On a failed fetch the local snapshot is still uploaded, yet the failure is
                // returned and the sync date stays unchanged.
                networkDataSource.saveSettings(localSettings)
                Either.Left(remote.a)
            }
        }
    }
}

package app.data

import activity.DistanceUnit
import java.util.Locale

class LanguageResolver(
    private val localDataSource: AppSettings
) {

    fun resolveLanguage(): DistanceUnit {
        val distanceUnits = localDataSource.getDistanceUnits()
        // A stored unit name wins. Without one, US and UK locales get miles, and all others
        // kilometers.
        return when {
            distanceUnits == DistanceUnit.Miles.toString() -> DistanceUnit.Miles
            distanceUnits == DistanceUnit.Kilometers.toString() -> DistanceUnit.Kilometers
            distanceUnits == DistanceUnit.Nautical.toString() -> DistanceUnit.Nautical
            // Exact locale match, so a default such as es_US does not count.
            Locale.getDefault() == Locale.US -> DistanceUnit.Miles
            Locale.getDefault() == Locale.UK -> DistanceUnit.Miles
            else -> DistanceUnit.Kilometers
        }
    }

}

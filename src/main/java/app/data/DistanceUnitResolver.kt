/*
 * Picks the distance unit by matching the stored setting against each unit's toString form, then
 * falls back on the default locale.
 */
package app.data

import activity.DistanceUnit
import java.util.Locale

class DistanceUnitResolver(
    private val localDataSource: AppSettings
) {

    fun resolveDistanceUnit(): DistanceUnit {
        val distanceUnits = localDataSource.distanceUnits
        return when {
            distanceUnits == DistanceUnit.MilesUnit.toString() -> DistanceUnit.MilesUnit
            distanceUnits == DistanceUnit.KilometersUnit.toString() -> DistanceUnit.KilometersUnit
            distanceUnits == DistanceUnit.NauticalUnit.toString() -> DistanceUnit.NauticalUnit
            // With no matching setting, the US and UK locales get miles. Any other locale, such as
            // French, gets KilometersUnit.
            Locale.getDefault() == Locale.US -> DistanceUnit.MilesUnit
            Locale.getDefault() == Locale.UK -> DistanceUnit.MilesUnit
            else -> DistanceUnit.KilometersUnit
        }
    }

}

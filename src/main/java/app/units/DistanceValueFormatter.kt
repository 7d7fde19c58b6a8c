/*
 * Converts a meter value into a small-scale unit and prints it with a unit suffix chosen from the
 * resolved distance unit. toUnitDistance turns meters into feet when the miles unit is active and
 * leaves them unchanged otherwise. formatDistanceValue does not convert anything; it only appends
 * m or ft, so under the miles unit the value it receives must already be in feet.
 */
package app.units

import activity.DistanceUnit
import app.data.DistanceUnitResolver
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

object DistanceValueFormatter {

    fun toUnitDistance(distance: Double, deviceProvider: DistanceUnitResolver): Float {
        val distanceUnit = deviceProvider.resolveDistanceUnit()
        return when (distanceUnit) {
            DistanceUnit.KilometersUnit,
            DistanceUnit.NauticalUnit,
            -> distance.toFloat()

            // Dividing by 0.3048 turns meters into feet: 10 m becomes about 32.81 ft.
            DistanceUnit.MilesUnit -> distance.toFloat() / 0.3048f
        }
    }

    fun formatDistanceValue(
        distance: Float,
        deviceProvider: DistanceUnitResolver,
        showUnit: Boolean = true,
    ): String {
        val numberFormat = NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat
        numberFormat.applyPattern("#.#")
        // FLOOR cuts the value instead of rounding it, so 32.81 shows as 32.8 and 9.99 as 9.9; a
        // whole value drops its decimal.
        numberFormat.roundingMode = RoundingMode.FLOOR
        val formattedDistance = numberFormat.format(distance)
        val distanceUnit = deviceProvider.resolveDistanceUnit()
        // Nautical counts as metric here, so it gets the meter suffix just as kilometers do.
        val isMetric = distanceUnit == DistanceUnit.KilometersUnit ||
            distanceUnit == DistanceUnit.NauticalUnit
        return if (isMetric) {
            String.format(
                Locale.getDefault(),
                "%s%s",
                formattedDistance,
                if (showUnit) " m" else "",
            )
        } else {
            String.format(
                Locale.getDefault(),
                "%s%s",
                formattedDistance,
                if (showUnit) " ft" else "",
            )
        }
    }
}

/*
 * Turns a whole number of meters into display text in the unit system that DistanceUnitResolver
 * reports, and asks for that unit on every call instead of storing it. formatDistance builds a
 * one-decimal, half-down DecimalFormat in the default locale and passes it, with the meters, to a
 * helper for the resolved unit. The imperial path then picks floored feet, feet rounded down to
 * tens, or miles. formatTotalDistance wraps that text in a string resource, and getUnitMeters
 * gives the meter length of one unit in the same system.
 */
package app.units

import activity.DistanceUnit
import app.data.DistanceUnitResolver
import app.resources2.ResourceProvider
import com.jallalio.justdrawit.R
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.floor

/**
 * Holds no state, and each call builds its own DecimalFormat, so calls never share a formatter.
 */
object DistanceFormatter {

    fun formatDistance(
        distanceMeters: Int,
        deviceProvider: DistanceUnitResolver,
        shortFormat: Boolean,
    ): String {
        val numberFormat = NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat
        // The pattern "#.#" keeps at most one decimal and drops a zero fraction, so 2000 m shows
        // as 2 km, not 2.0 km; the decimal separator follows the default locale.
        numberFormat.applyPattern("#.#")
        // HALF_DOWN rounds a tie downward: 1250 m is 1.25 km and shows as 1.2 km.
        numberFormat.roundingMode = RoundingMode.HALF_DOWN
        val distanceUnit = deviceProvider.resolveDistanceUnit()
        return formatForUnitSystem(numberFormat, distanceMeters, distanceUnit, shortFormat)
    }

    private fun formatForUnitSystem(
        numberFormat: DecimalFormat,
        distanceMeters: Int,
        distanceUnit: DistanceUnit,
        shortFormat: Boolean,
    ): String = when (distanceUnit) {
        DistanceUnit.KilometersUnit -> formatMetric(numberFormat, distanceMeters, shortFormat)
        DistanceUnit.MilesUnit -> formatImperial(numberFormat, distanceMeters, shortFormat)
        // The nautical branch ignores shortFormat, so short and long forms look the same.
        DistanceUnit.NauticalUnit -> formatNauticalMiles(numberFormat, distanceMeters)
    }

    /**
     * Kilometers appear only from 1000 m up and only when shortFormat is false; otherwise the
     * whole meters are printed, so 25000 m in short form shows as 25000 m.
     */
    private fun formatMetric(
        numberFormat: DecimalFormat,
        distanceMeters: Int,
        shortFormat: Boolean,
    ): String =
        if (distanceMeters >= 1000 && !shortFormat) {
            val distanceKm = distanceMeters / 1000f
            String.format(Locale.getDefault(), "%s km", numberFormat.format(distanceKm))
        } else String.format(Locale.getDefault(), "%s m", distanceMeters)

    private fun formatImperial(
        numberFormat: DecimalFormat,
        distanceMeters: Int,
        shortFormat: Boolean,
    ): String {
        // There are 0.3048 m per foot, so 100 m is about 328.1 ft.
        val distanceFt = distanceMeters / 0.3048
        // Below 10 ft, or in short form, the feet are floored; from 10 up to 528 ft (a tenth of a
        // mile) they step in tens, so 328.1 ft shows as 320 ft; beyond that, miles are shown.
        return if (distanceFt < 10 || shortFormat) formatFeet(distanceFt)
        else if (distanceFt < 528) formatFeetRounded(distanceFt)
        else formatMiles(numberFormat, distanceMeters)
    }

    /**
     * There are 1852 m per nautical mile, so 5000 m is about 2.6998 and shows as 2.7 nmi.
     */
    private fun formatNauticalMiles(
        numberFormat: DecimalFormat,
        distanceMeters: Int,
    ): String = String.format(
        Locale.getDefault(),
        "%s nmi",
        numberFormat.format(distanceMeters / 1852.0),
    )

    /**
     * Miles are computed from the original meters with 1609 m per mile, not from the feet: 1000 m
     * shows as 0.6 mi.
     */
    private fun formatMiles(numberFormat: DecimalFormat, distanceMeters: Int): String =
        String.format(Locale.getDefault(), "%s mi", numberFormat.format(distanceMeters / 1609.0))

    private fun formatFeet(distanceFt: Double): String =
        String.format(Locale.getDefault(), "%d ft", floor(distanceFt).toInt())

    private fun formatFeetRounded(distanceFt: Double): String {
        // This always truncates to the ten below and never rounds up, so 519.9 ft becomes 510 ft.
        val roundedFeet = floor(distanceFt / 10).toInt() * 10
        return String.format(Locale.getDefault(), "%d ft", roundedFeet)
    }

    fun formatTotalDistance(
        totalDistance: Int,
        resourcesProvider: ResourceProvider,
        deviceProvider: DistanceUnitResolver,
        shortFormat: Boolean,
    ): String {
        val formattedTotalDistance =
            formatDistance(totalDistance, deviceProvider, shortFormat)
        // The already formatted distance text is the single argument to the total_distance
        // resource.
        return resourcesProvider.getString(R.string.total_distance, formattedTotalDistance)
    }

    /**
     * Gives the meters in one unit of the resolved system; the 1609 for miles matches the divisor
     * in formatMiles.
     */
    fun getUnitMeters(deviceProvider: DistanceUnitResolver): Int = when (
        deviceProvider.resolveDistanceUnit()
    ) {
        DistanceUnit.MilesUnit -> 1609
        DistanceUnit.KilometersUnit -> 1000
        DistanceUnit.NauticalUnit -> 1852
    }
}

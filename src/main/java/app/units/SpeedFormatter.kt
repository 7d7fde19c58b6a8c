/*
 * Converts and labels speeds for the resolved distance unit, and turns a speed back into meters
 * per second for pace use. Incoming speeds are treated as km/h: the kilometers unit keeps them
 * unchanged, miles and nautical scale them by fixed factors, and formatSpeed labels the result
 * mph, km/h or knots. getPaceValue goes the other way: it takes a speed already in the user's unit
 * per hour and returns meters per second. When the active and requested activities differ, it
 * returns a fixed per-activity default from getPaceFactor instead.
 */
package app.units

import activity.ActivityType
import activity.DistanceUnit
import app.data.DistanceUnitResolver
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

object SpeedFormatter {

    /**
     * The factor 0.62 turns km/h into mph and 0.539957 turns it into knots. The result is a Float
     * for miles and kilometers but a Double for nautical, because a Float times a Double literal
     * gives a Double.
     */
    @Suppress("MagicNumber")
    private fun getSpeedInUnit(speed: Float, deviceProvider: DistanceUnitResolver): Number =
        when (deviceProvider.resolveDistanceUnit()) {
            DistanceUnit.MilesUnit -> speed * 0.62f
            DistanceUnit.KilometersUnit -> speed
            DistanceUnit.NauticalUnit -> speed * 0.539957
        }

    /**
     * This does no rounding and adds no unit label; the converted Number is printed in its own
     * string form, with every digit that form produces.
     */
    fun formatSpeedValue(
        speed: Float,
        deviceProvider: DistanceUnitResolver,
    ): String = String.format(
        Locale.getDefault(),
        "%s",
        getSpeedInUnit(speed, deviceProvider),
    )

    fun formatSpeed(
        normalizedSpeed: Float,
        deviceProvider: DistanceUnitResolver,
        needsConversion: Boolean = false,
    ): String {
        // needsConversion defaults to false, so unless a caller sets it, the speed is assumed to
        // be in the user's unit already.
        val speed =
            if (needsConversion) getSpeedInUnit(normalizedSpeed, deviceProvider)
            else normalizedSpeed

        val numberFormat = NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat
        numberFormat.applyPattern("#.#")
        // Shows one decimal with ties rounded down, so 6.25 shows as 6.2.
        numberFormat.roundingMode = RoundingMode.HALF_DOWN
        val formattedSpeed = numberFormat.format(speed)
        // The unit is resolved again here, and the label matches the conversion that
        // getSpeedInUnit applies for the same unit.
        return when (deviceProvider.resolveDistanceUnit()) {
            DistanceUnit.MilesUnit -> String.format(
                Locale.getDefault(),
                "%s mph",
                formattedSpeed,
            )

            DistanceUnit.KilometersUnit -> String.format(
                Locale.getDefault(),
                "%s km/h",
                formattedSpeed,
            )

            DistanceUnit.NauticalUnit -> String.format(
                Locale.getDefault(),
                "%s knots",
                formattedSpeed,
            )
        }
    }

    /**
     * Each value is the noted km/h divided by 3.6; any activity not listed falls back to the
     * walking pace.
     */
    @Suppress("MagicNumber")
    private fun getPaceFactor(activityMode: ActivityType): Float =
        // Default pace in m/s
        when (activityMode) {
            ActivityType.Walking -> 1.38889f // Walking 5 km/h
            ActivityType.Running -> 2.77778f // Running 10 km/h
            ActivityType.Hiking -> 0.972222f // Hiking 3.5 km/h
            ActivityType.Scooting -> 4.16667f // Scooting 15 km/h
            ActivityType.Cycling -> 6.94444f // Cycling 25 km/h
            ActivityType.Kayaking -> 1.11111f // Kayaking 4 km/h
            ActivityType.Supping -> 1.52778f // Supping 5.5 km/h
            ActivityType.CrossCountrySkiing -> 3.61111f // XCountry skiing 13 km/h
            ActivityType.MotorbikeDriving -> 16.6667f // Motobiking 60 km/h
            ActivityType.CarDriving -> 25.0f // Driving 90 km/h
            ActivityType.Boating -> 7.71667f // Boating 27.78 km/h
            ActivityType.Sailing -> 4.11556f // Sailing 14.816 km/h
            ActivityType.HorseRiding -> 2.222222f // HorseRiding 8 km/h
            else -> 1.38889f
        }

    @Suppress("MagicNumber")
    fun getPaceValue(
        speed: Float,
        activeActivityType: ActivityType,
        reqActivityType: ActivityType,
        deviceProvider: DistanceUnitResolver,
    ): Float {
        // If the requested type differs from the active one, the speed and unit are ignored and
        // the active type's default pace is returned.
        if (activeActivityType != reqActivityType) return getPaceFactor(activeActivityType)
        // The speed is read as units per hour and turned into meters per hour: 10 km/h gives 10000
        // and 5 mph gives 8045.
        val metersPerHour: Double = when (deviceProvider.resolveDistanceUnit()) {
            DistanceUnit.MilesUnit -> speed.toDouble() * 1609.0
            DistanceUnit.KilometersUnit -> speed.toDouble() * 1000.0
            // Dividing by 0.539957 undoes the knots factor used in getSpeedInUnit, so 10 knots
            // comes to about 18520 m/h.
            DistanceUnit.NauticalUnit -> speed * 1000.0 / 0.539957 // nautical miles to meters
        }
        // There are 3600 s per hour, so 10 km/h becomes about 2.778 m/s, the Running default.
        val metersPerSecond = metersPerHour / 3600
        return metersPerSecond.toFloat()
    }
}

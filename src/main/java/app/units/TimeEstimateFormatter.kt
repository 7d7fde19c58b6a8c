/*
 * Builds a travel-time text from a distance in meters and a speed, optionally followed by a step
 * estimate for walking. formatEta divides the distance by the speed to get seconds and splits them
 * into hours and minutes. formatTimeUnit then renders each non-zero part with its plural resource,
 * and all texts come from ResourceProvider.
 */
package app.units

import activity.ActivityType
import androidx.annotation.PluralsRes
import app.resources2.ResourceProvider
import app.util.MathUtil
import com.jallalio.justdrawit.R
import kotlin.math.floor

@Suppress("MagicNumber")
object TimeEstimateFormatter {

    // About 1.312 steps per meter
    private fun estimateSteps(distanceMeters: Int): Int =
        floor(distanceMeters * 1.312f).toInt()

    /**
     * A zero part yields an empty string, so 0 h 5 min shows only the minutes; each non-empty part
     * ends with a space.
     */
    private fun formatTimeUnit(
        value: Int,
        @PluralsRes resId: Int,
        resourceProvider: ResourceProvider,
    ): String = if (value >= 10) {
        String.format(
            "%02d %s ",
            value,
            resourceProvider.getQuantityString(resId, value),
        )
    } else if (value > 0) {
        String.format(
            "%01d %s ",
            value,
            resourceProvider.getQuantityString(resId, value),
        )
    } else ""

    fun formatEta(
        distance: Int,
        speed: Float,
        resources: ResourceProvider,
        activityType: ActivityType,
        showSteps: Boolean,
    ): String {
        // The distance in meters is divided by the speed to get seconds, so the speed is read as
        // meters per second.
        val duration = MathUtil.roundToInt(distance / speed)
        // Minutes round up when more than 30 seconds remain (hence the added 29 s), carrying into
        // the hours: 3700 s is 1 h 1 min 40 s and shows as 1 h 2 min; 3599 s shows as 1 h.
        val etaHours = (duration + 29) / 3600
        val etaMinutes =
            (duration + 29) % 3600 / 60

        val hourString = formatTimeUnit(etaHours, R.plurals.hours, resources)
        val minuteString = formatTimeUnit(etaMinutes, R.plurals.minutes, resources)
        // Steps are added only for walking and only when showSteps is true.
        val stepsString =
            if (showSteps && activityType == ActivityType.Walking) {
                resources.getString(
                    R.string.estimated_steps,
                    estimateSteps(distance),
                )
            } else ""
        val etaString = String.format("%s%s", hourString, minuteString)
        // Under 30 s both parts are zero, so the no_eta text is used instead. The time and steps
        // texts are always joined by a space, even when the steps text is empty.
        return String.format(
            "%s %s",
            if (etaString.isEmpty()) resources.getString(R.string.no_eta) else etaString,
            stepsString,
        )
    }
}

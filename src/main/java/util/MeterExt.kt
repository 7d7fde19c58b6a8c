package util

import kotlin.math.roundToInt

/**
 * Rounds a distance in meters to whole meters.
 */
fun Float.roundMeters(): Int = roundToInt()

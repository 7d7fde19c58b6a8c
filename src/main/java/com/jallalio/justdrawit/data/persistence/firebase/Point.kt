package com.jallalio.justdrawit.data.persistence.firebase

import androidx.annotation.Keep

/**
 * Coordinate point with an optional elevation.
 */
@Keep
data class Point(
    val la: Double = 0.0,
    val lo: Double = 0.0,
    val el: Double? = null
)

package com.jallalio.justdrawit.data.repository.entity

import activity.GeoPoint
import androidx.annotation.Keep

@Keep
data class SnapRequestEntity(
    val points: List<GeoPoint>,
    /**
     * Routing profile; defaults to "foot".
     */
    val vehicle: String = "foot"
)

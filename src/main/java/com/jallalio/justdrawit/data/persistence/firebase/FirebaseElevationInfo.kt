package com.jallalio.justdrawit.data.persistence.firebase

import androidx.annotation.Keep

// Property names are used as the stored field keys.
@Keep
data class FirebaseElevationInfo(
    val g: Double = 0.0,
    val l: Double = 0.0,
    val ma: Double = 0.0,
    val mi: Double = 0.0
)

package com.jallalio.justdrawit.data.persistence.firebase

import androidx.annotation.Keep

// Property names are used as the stored field keys.
@Keep
data class FirebaseSegment(
    val p: List<Point> = listOf(),
    val s: Boolean = false
)

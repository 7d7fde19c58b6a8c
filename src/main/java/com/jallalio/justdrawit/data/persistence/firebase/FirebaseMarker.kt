package com.jallalio.justdrawit.data.persistence.firebase

import androidx.annotation.Keep

// Property names are used as the stored field keys.
@Keep
data class FirebaseMarker(
    val t: String = "",
    val i: String = "",
    val p: Point = Point()
)

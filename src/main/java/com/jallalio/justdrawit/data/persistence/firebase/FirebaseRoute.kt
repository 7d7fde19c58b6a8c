package com.jallalio.justdrawit.data.persistence.firebase

import activity.ActivityType
import androidx.annotation.Keep

// Property names are used as the stored field keys.
@Keep
data class FirebaseRoute(
    val i: Long = 0,
    val c: Long = 0,
    val n: String = "",
    val s: List<FirebaseSegment> = listOf(),
    val d: Int = 0,
    val a: String = ActivityType.Walking.toString(),
    val m: List<FirebaseMarker> = listOf(),
    val e: FirebaseElevationInfo? = null,
    val v: Boolean = false
)

package com.jallalio.justdrawit.data.persistence.firebase

import androidx.annotation.Keep

/**
 * User preferences persisted in Firebase.
 */
@Keep
data class FirebaseSettings(
    val mT: Int = 1,
    val mS: Int = 0,
    val aT: String = "walking",
    val p: String = "5.0",
    val eS: Boolean = false,
    val cR: Boolean = true,
    val dM: Boolean = true,
    val dU: String = "auto",
    val rC: Int = -3862174,
    val rP: String = "dot",
    val rW: Int = 20,
    val lU: Long = 0L
)

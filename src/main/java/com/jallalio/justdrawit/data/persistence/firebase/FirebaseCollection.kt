package com.jallalio.justdrawit.data.persistence.firebase

import androidx.annotation.Keep

// Property names are used as the stored field keys.
@Keep
data class FirebaseCollection(
    val i: Long = 0,
    val n: String = "",
    val ri: List<String> = listOf()
)

/*
 * Wraps one path's points as a single encoded string.
 */
package com.jallalio.justdrawit.data.repository.entity.graphhopper

import androidx.annotation.Keep

@Keep
data class EncodedPath(
	val points: String
)

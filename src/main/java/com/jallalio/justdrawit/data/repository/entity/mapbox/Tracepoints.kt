/*
 * Holds one matched tracepoint's location as a list of doubles.
 */
package com.jallalio.justdrawit.data.repository.entity.mapbox

import androidx.annotation.Keep

@Keep
data class Tracepoints(
	val location: List<Double>
)

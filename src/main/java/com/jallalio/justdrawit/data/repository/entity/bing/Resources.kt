/*
 * One resource inside a resource set, carrying its list of snapped points.
 */
package com.jallalio.justdrawit.data.repository.entity.bing

import androidx.annotation.Keep

@Keep
data class Resources(
	val snappedPoints: List<SnappedPoints>
)

/*
 * One snapped point, holding only its coordinate as a geo point.
 */
package com.jallalio.justdrawit.data.repository.entity.bing

import activity.GeoPoint
import androidx.annotation.Keep

@Keep
data class SnappedPoints(
	val coordinate: GeoPoint
)

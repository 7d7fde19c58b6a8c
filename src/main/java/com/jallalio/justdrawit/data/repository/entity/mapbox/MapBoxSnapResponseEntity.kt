package com.jallalio.justdrawit.data.repository.entity.mapbox

import activity.GeoPoint
import androidx.annotation.Keep
import app.gpx.PointsHolder

@Keep
data class MapBoxSnapResponseEntity(
	val tracepoints: List<Tracepoints>,
	val code: String
) : PointsHolder {

	override val points: List<GeoPoint> get() {
		// Any failure, such as a location with fewer than two values, yields an empty list rather
		// than a partial one.
		return try {
			// Location is [longitude, latitude]; unmatched tracepoints come back as null
			tracepoints.filterNotNull().map {
				GeoPoint(it.location[1], it.location.first())
			}
		} catch (e: Exception) {
			emptyList()
		}
	}
}

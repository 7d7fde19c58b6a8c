/*
 * Wraps the snap response's resource sets and turns them into a list of points, reading only the
 * first resource set and that set's first resource.
 */
package com.jallalio.justdrawit.data.repository.entity.bing

import activity.GeoPoint
import androidx.annotation.Keep
import app.gpx.PointsHolder

@Keep
data class SnapResponseEntity(
	val resourceSets: List<ResourceSets>
) : PointsHolder {

	override val points: List<GeoPoint> get() {
		// Fields may still be null when filled in by a JSON deserializer
		if (resourceSets.isNullOrEmpty()) return ArrayList()

		val resources = resourceSets.first().resources
		if (resources.isNullOrEmpty()) return ArrayList()

		val snappedPoints = resources.first().snappedPoints
		if (snappedPoints.isNullOrEmpty()) return ArrayList()

		// Each snapped point adds its coordinate, in the order the response gives.
		return snappedPoints.map { it.coordinate }
	}
}

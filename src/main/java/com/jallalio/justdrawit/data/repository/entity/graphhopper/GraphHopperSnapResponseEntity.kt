/*
 * Decodes the first path's encoded points string into geo points through the path decoder; an
 * empty paths list makes first() throw.
 */
package com.jallalio.justdrawit.data.repository.entity.graphhopper

import activity.GeoPoint
import androidx.annotation.Keep
import app.gpx.PointsHolder
import polyline.PathDecoder

@Keep
data class GraphHopperSnapResponseEntity(
	val paths: List<EncodedPath>
) : PointsHolder {

	override val points: List<GeoPoint> get() = PathDecoder.decodePathPoints(paths.first().points, true)
}

package com.jallalio.justdrawit.data.repository.entity.graphhopper

import activity.GeoPoint
import androidx.annotation.Keep
import app.gpx.PointsHolder
import polyline.PathDecoder

@Keep
data class GraphHopperSnapResponseEntity(
	val paths: List<EncodedPath>
) : PointsHolder {

	/**
	 * Only the first path is decoded, and any further paths are ignored.
	 */
	override fun getPoints(): List<GeoPoint> = PathDecoder.decodePathPoints(paths.first().points, true)
}

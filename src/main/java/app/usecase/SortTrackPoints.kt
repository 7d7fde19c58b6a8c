package app.usecase

import activity.Route
import activity.segmentsLength
import result.Result
import result.success
import usecase.UseCase

class SortTrackPoints : UseCase<Route, Result<Unit, Route>>() {
    override suspend fun execute(input: Route): Result<Unit, Route> {
        // Reverses both the points in each segment and the segment order, so this half runs from
        // end to start.
        val segments = input.segments.map { segment ->
            val points = segment.geoPoints.reversed()
            segment.copy(geoPoints = points)
        }.reversed()
        // The reversed route is appended so the track leads back to its start.
        val allSegments = input.segments + segments
        // Distance is recomputed over the original and reversed segments together.
        return input.copy(distance = segmentsLength(allSegments), segments = allSegments).success()
    }
}

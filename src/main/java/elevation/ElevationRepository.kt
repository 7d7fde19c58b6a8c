package elevation

import activity.Choice
import activity.Segment
import arrow.core.Either

/**
 * Source of point elevations for segments, as DataRepository.getElevations forwards to it.
 */
interface ElevationRepository {
    fun getElevations(segments: List<Segment>, vehicle: String): Either<Choice, List<Segment>>
}

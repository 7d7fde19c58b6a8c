/*
 * Holds a route's elevation gain, loss, maximum and minimum as display strings.
 */
package app.route.elevation

data class RouteElevationInfoViewModel(
        val gain: String,
        val loss: String,
        val maximum: String,
        val minimum: String
)

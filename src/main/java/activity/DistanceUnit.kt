/*
 * Three singleton distance units; toString returns each one's label, such as miles for MilesUnit.
 */
package activity

sealed class DistanceUnit(private val label: String) {
    object MilesUnit : DistanceUnit("miles")
    object KilometersUnit : DistanceUnit("kilometers")
    object NauticalUnit : DistanceUnit("nautical")

    override fun toString() = label
}

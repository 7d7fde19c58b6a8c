package location

/**
 * A location fix of the device: degrees, and the accuracy radius in metres.
 */
data class GeoLocation(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float = 0f
)

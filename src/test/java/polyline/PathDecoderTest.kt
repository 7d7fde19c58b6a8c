package polyline

import org.junit.Assert.assertEquals
import org.junit.Test

class PathDecoderTest {

    private fun decode(encoded: String, is3D: Boolean) =
        PathDecoder.decodePathPoints(encoded, is3D).map { listOf(it.latitude, it.longitude, it.elevation) }

    @Test
    fun decodesDeltasIn2DAnd3D() {
        assertEquals(
            listOf(listOf(38.5, -120.2, null), listOf(40.7, -120.95, null), listOf(43.252, -126.453, null)),
            decode("_p~iF~ps|U_ulLnnqC_mqNvxq`@", false)
        )
        assertEquals(listOf(listOf(38.5, -120.2, 1234.5), listOf(40.7, -120.95, -5.25)), decode("_p~iF~ps|UsbpF_ulLnnqClcqF", true))
        assertEquals(emptyList<Any>(), decode("", true))
    }
}

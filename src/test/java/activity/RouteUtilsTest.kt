package activity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouteUtilsTest {

    // 101 points 10 m apart on the equator (1000 m).
    private val line = (0..100).map { GeoPoint(0.0, it * 10 / 111319.49) }

    @Test
    fun simplifyThinsToTargetAndKeepsEnds() {
        // Target 50: points closer than 1000 / 50 = 20 m to the last kept one are dropped.
        val thinned = simplify(line)
        assertEquals(51, thinned.size)
        assertEquals(line.first(), thinned.first())
        assertEquals(line.last(), thinned.last())
        assertTrue(thinned.zipWithNext().all { (a, b) -> distanceBetween(a, b) >= 20 })
        assertEquals(1000, routeLengthMeters(thinned))
        // Once size - target points are dropped the rest is copied unfiltered.
        assertEquals(90, simplify(line, targetNumberOfPoints = 90).size)
        // At or under the target the list comes back as it is.
        assertSame(line, simplify(line, targetNumberOfPoints = 101))
    }
}

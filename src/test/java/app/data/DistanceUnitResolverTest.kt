/*
 * One Robolectric test runs DistanceUnitResolver over pairs of a distance_units setting and a
 * default locale. Each pair is checked against the unit the resolver must return.
 */
package app.data

import activity.DistanceUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DistanceUnitResolverTest {
    // The distance_units setting wins; on "auto" only the exact US and UK locales give miles.
    // (Robolectric sets the default locale again before each test.)
    @Test
    fun unitFromSettingAndLocale() {
        val settings = AppSettings(RuntimeEnvironment.getApplication())
        val resolver = DistanceUnitResolver(settings)
        // Each call writes the setting and the default locale before resolving. Each assert
        // therefore depends only on its own two arguments, whatever ran before it.
        val unitFor = { setting: String, locale: Locale ->
            settings.setDistanceUnits(setting)
            Locale.setDefault(locale)
            resolver.resolveDistanceUnit()
        }
        // Before any write, the setting reads "auto".
        assertEquals("auto", settings.distanceUnits)
        assertEquals(DistanceUnit.MilesUnit, unitFor("auto", Locale.US))
        assertEquals(DistanceUnit.MilesUnit, unitFor("auto", Locale.UK))
        // Spanish in the US still gives kilometres, because the whole locale must match, not just
        // the country.
        assertEquals(DistanceUnit.KilometersUnit, unitFor("auto", Locale("es", "US")))
        assertEquals(DistanceUnit.KilometersUnit, unitFor("auto", Locale.FRANCE))
        assertEquals(DistanceUnit.KilometersUnit, unitFor("kilometers", Locale.US))
        assertEquals(DistanceUnit.MilesUnit, unitFor("miles", Locale.FRANCE))
        assertEquals(DistanceUnit.NauticalUnit, unitFor("nautical", Locale.US))
    }
}

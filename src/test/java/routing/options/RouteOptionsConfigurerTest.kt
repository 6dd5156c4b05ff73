package routing.options

import com.mapbox.api.directions.v5.DirectionsCriteria
import com.mapbox.api.directions.v5.models.RouteOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class RouteOptionsConfigurerTest {
    @Test
    @Config(qualifiers = "en-rUS")
    fun appliesProfileDefaultsAndTheDeviceLocale() {
        // The app sets its own locale on start; this test stands for a device in the US.
        locale.LocaleManager.setLocale(RuntimeEnvironment.getApplication(), java.util.Locale("en", "US"))
        val options = RouteOptions.builder()
            .applyProfile(DirectionsCriteria.PROFILE_DRIVING_TRAFFIC)
            .applyLocale(RuntimeEnvironment.getApplication())
            .build()

        assertEquals(listOf("congestion_numeric", "maxspeed", "closure", "speed", "duration", "distance"), options.annotationsList)
        assertEquals(true, options.enableRefresh)
        assertEquals(true, options.continueStraight)
        assertEquals(DirectionsCriteria.PROFILE_DRIVING_TRAFFIC, options.profile)
        assertEquals(DirectionsCriteria.OVERVIEW_FULL, options.overview)
        assertEquals("en", options.language)
        assertEquals("imperial", options.voiceUnits)
    }

    @Test
    fun walkingSkipsMaxspeedAndUnknownProfilesAreRejected() {
        val walking = RouteOptions.builder().applyProfile(DirectionsCriteria.PROFILE_WALKING).build()
        assertEquals(listOf("speed", "duration", "distance"), walking.annotationsList)
        assertEquals(false, walking.continueStraight)

        val builder = RouteOptions.builder()
        assertThrows(IllegalArgumentException::class.java) { builder.applyProfile("flying") }
        assertEquals(null, builder.build().profile)
    }
}

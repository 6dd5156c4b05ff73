package app.telemetry.location

import android.location.Location
import com.mapbox.navigation.core.telemetry.events.TelemetryLocation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationTelemetryTest {
    @Test
    fun locationBecomesATelemetryLocation() {
        val location = Location("gps").apply {
            latitude = 52.5
            longitude = 13.4
            speed = 3f
            bearing = 90f
            altitude = 34.0
            time = 1_700_000_000_000
            accuracy = 5f
            verticalAccuracyMeters = 2f
        }

        assertEquals(
            TelemetryLocation(52.5, 13.4, 3f, 90f, 34.0, "1700000000000", 5f, 2f),
            location.toTelemetryLocation(),
        )
        assertEquals(listOf(location.toTelemetryLocation()), listOf(location).toTelemetryLocations().toList())
    }
}

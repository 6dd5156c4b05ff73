/*
 * Converts Android Location fixes into Mapbox telemetry locations, either one at a time or as an
 * array in list order.
 */
package app.telemetry.location

import android.location.Location
import android.os.Build
import com.mapbox.navigation.core.telemetry.events.TelemetryLocation

/**
 * Vertical accuracy requires API 26 (O), so older devices send 0.
 */
fun Location.toTelemetryLocation() = TelemetryLocation(latitude,
        longitude,
        speed,
        bearing,
        altitude,
        time.toString(),
        accuracy,
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  verticalAccuracyMeters else 0f)

fun List<Location>.toTelemetryLocations() = Array(size, { i -> this[i].toTelemetryLocation() })

// Stands in for the Mapbox Navigation telemetry location event (the navigation SDK is not served).
package com.mapbox.navigation.core.telemetry.events

data class TelemetryLocation(
    val latitude: Double,
    val longitude: Double,
    val speed: Float,
    val bearing: Float,
    val altitude: Double,
    val timestamp: String,
    val horizontalAccuracy: Float,
    val verticalAccuracy: Float,
)

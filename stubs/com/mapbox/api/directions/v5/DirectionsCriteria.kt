// Stands in for the Mapbox Directions criteria of the newer models (the served 5.8.0 lacks the numeric congestion and closure annotations).
package com.mapbox.api.directions.v5

object DirectionsCriteria {
    const val PROFILE_DRIVING_TRAFFIC = "driving-traffic"
    const val PROFILE_DRIVING = "driving"
    const val PROFILE_WALKING = "walking"
    const val PROFILE_CYCLING = "cycling"
    const val OVERVIEW_FULL = "full"
    const val ANNOTATION_DURATION = "duration"
    const val ANNOTATION_DISTANCE = "distance"
    const val ANNOTATION_SPEED = "speed"
    const val ANNOTATION_CONGESTION_NUMERIC = "congestion_numeric"
    const val ANNOTATION_MAXSPEED = "maxspeed"
    const val ANNOTATION_CLOSURE = "closure"
}

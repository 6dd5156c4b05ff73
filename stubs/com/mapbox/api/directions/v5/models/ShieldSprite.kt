// Stands in for the Mapbox Directions shield sprite model (newer than the served 5.8.0 models).
package com.mapbox.api.directions.v5.models

data class ShieldSprite(val spriteName: String)

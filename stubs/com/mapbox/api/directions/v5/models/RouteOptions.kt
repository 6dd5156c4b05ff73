// Stands in for the Mapbox Directions route request options of the newer models (the served 5.8.0 has no refresh option).
package com.mapbox.api.directions.v5.models

data class RouteOptions(
    val profile: String? = null,
    val annotationsList: List<String>? = null,
    val continueStraight: Boolean? = null,
    val enableRefresh: Boolean? = null,
    val overview: String? = null,
    val steps: Boolean? = null,
    val roundaboutExits: Boolean? = null,
    val voiceInstructions: Boolean? = null,
    val bannerInstructions: Boolean? = null,
    val language: String? = null,
    val voiceUnits: String? = null,
) {
    class Builder {
        private var options = RouteOptions()

        fun profile(profile: String) = apply { options = options.copy(profile = profile) }
        fun annotationsList(annotations: List<String>) = apply { options = options.copy(annotationsList = annotations) }
        fun continueStraight(value: Boolean) = apply { options = options.copy(continueStraight = value) }
        fun enableRefresh(value: Boolean) = apply { options = options.copy(enableRefresh = value) }
        fun overview(overview: String) = apply { options = options.copy(overview = overview) }
        fun steps(value: Boolean) = apply { options = options.copy(steps = value) }
        fun roundaboutExits(value: Boolean) = apply { options = options.copy(roundaboutExits = value) }
        fun voiceInstructions(value: Boolean) = apply { options = options.copy(voiceInstructions = value) }
        fun bannerInstructions(value: Boolean) = apply { options = options.copy(bannerInstructions = value) }
        fun language(language: String) = apply { options = options.copy(language = language) }
        fun voiceUnits(units: String) = apply { options = options.copy(voiceUnits = units) }
        /**
         * build() never fails here. The Mapbox builder throws when required fields such as the
         * profile or coordinates are missing, and this stub has no coordinates.
         */
        fun build(): RouteOptions = options
    }

    companion object {
        fun builder() = Builder()
    }
}

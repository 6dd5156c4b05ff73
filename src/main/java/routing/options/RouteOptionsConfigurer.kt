/*
 * Extension functions on a Mapbox RouteOptions.Builder that prepare a directions request.
 * applyProfile picks the annotations, the continue-straight flag and the refresh flag for the
 * chosen routing profile, then turns on full overview geometry, steps, roundabout exits and voice
 * and banner instructions. applyLocale sets the request language and voice units from the
 * context's locale. Both return the same builder through apply, so they chain before build().
 */
package routing.options

import android.content.Context
import com.mapbox.api.directions.v5.DirectionsCriteria
import com.mapbox.api.directions.v5.models.RouteOptions
import locale.ContextLocale
import locale.VoiceUnitMapper

/**
 * Speed, duration and distance annotations are requested for every accepted profile and always
 * come after the profile-specific ones.
 */
fun RouteOptions.Builder.applyProfile(profile: String): RouteOptions.Builder = apply {
    val extraAnnotations = listOf(DirectionsCriteria.ANNOTATION_SPEED,
            DirectionsCriteria.ANNOTATION_DURATION,
            DirectionsCriteria.ANNOTATION_DISTANCE
    )
    when (profile) {
        DirectionsCriteria.PROFILE_DRIVING_TRAFFIC -> {
            // Only driving-traffic asks for numeric congestion and closures, and it is the only
            // profile that enables route refresh.
            annotationsList(
                buildList {
                    addAll(
                        listOf(
                            DirectionsCriteria.ANNOTATION_CONGESTION_NUMERIC,
                            DirectionsCriteria.ANNOTATION_MAXSPEED,
                            DirectionsCriteria.ANNOTATION_CLOSURE
                        )
                    )
                    addAll(
                        extraAnnotations
                    )
                }
            )
            continueStraight(true)
            enableRefresh(true)
        }
        DirectionsCriteria.PROFILE_DRIVING -> {
            annotationsList(
                buildList {
                    addAll(
                        listOf(DirectionsCriteria.ANNOTATION_MAXSPEED)
                    )
                    addAll(
                        extraAnnotations
                    )
                }
            )
            continueStraight(true)
            enableRefresh(false)
        }
        DirectionsCriteria.PROFILE_WALKING,
        DirectionsCriteria.PROFILE_CYCLING -> {
            // Walking and cycling get only the shared annotations and leave continueStraight off.
            annotationsList(
                extraAnnotations
            )
            continueStraight(false)
            enableRefresh(false)
        }
        else -> {
            // Any profile other than the four handled ones ends here, before profile() or the
            // shared flags below are set on the builder.
            throw IllegalArgumentException(
                "Unknown profile [$profile]. It must be one [DirectionsCriteria.ProfileCriteria]"
            )
        }
    }

    // These settings run after the when, so every accepted profile gets them alike.
    profile(profile)
    overview(DirectionsCriteria.OVERVIEW_FULL)
    steps(true)
    roundaboutExits(true)
    voiceInstructions(true)
    bannerInstructions(true)
}
fun RouteOptions.Builder.applyLocale(context: Context): RouteOptions.Builder = apply {
    // Only the language part of the locale is used, for example "de" from de_DE; the voice units
    // come from the same locale through VoiceUnitMapper.
    language(ContextLocale.getLocale(context).language)
    voiceUnits(VoiceUnitMapper.forLocale(ContextLocale.getLocale(context)).value)
}

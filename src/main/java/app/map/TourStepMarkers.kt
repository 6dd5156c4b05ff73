/*
 * Draws tour steps on the map view and starts user location tracking. START, LOCATION and END
 * steps become pins whose icon type depends on type, selection and visited state. ARROW and LINE
 * steps become arrows coloured by the same selected-then-visited priority. Null steps and other
 * types are only logged. initUserPositionTracking simply passes on to
 * LocationViewModel.initUserLocation.
 */
package app.map

import timber.log.Timber
import android.content.Context
import app.mapview.PinType
import app.mapview.resolveThemeAttr
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.customviews.mapview.BerlinHistoryMapView
import com.draritec.berlinhistory.data.model.TourStep
import com.draritec.berlinhistory.data.model.TourStepType

/**
 * Called as TourStepMarkers.addTourStepMarker(mapView, step) and .initUserPositionTracking(mapView, vm).
 */
object TourStepMarkers {

/**
 * `with` runs addMarker, addArrow and context against the map view.
 */
fun addTourStepMarker(mapView: BerlinHistoryMapView, tourStep: TourStep?) = with(mapView) {
    Timber.i(
        "createTourStepMarker():  title: ${tourStep?.title}, id: ${tourStep?.id}," +
                " type: ${tourStep?.type}, selected: ${tourStep?.isTourStepSelected} seen: ${tourStep?.isTourStepVisited}"
    )

    if (tourStep != null) when (tourStep.type) {
        TourStepType.START,
        TourStepType.LOCATION,
        TourStepType.END -> addMarker(
            tourStep.id,
            tourStep.mapboxPoint,
            tourStep.filterColorName,
            tourStep.getTourStepIconType()
        )

        // The arrow gets the step location's coordinate, which may be null.
        TourStepType.ARROW,
        TourStepType.LINE -> addArrow(
            tourStep.id,
            tourStep.arrowType,
            tourStep.location?.coordinate,
            tourStep.getTourStepIconColor(context),
            tourStep.isTourStepSelected
        )

        else -> {}
    }
}

/**
 * Selected comes first, so a step that is both selected and visited gets the active colour.
 */
fun TourStep.getTourStepIconColor(context: Context): Int {
    return if (isTourStepSelected)
        context.resolveThemeAttr(R.attr.markerIconFillColorActive)
    else if (isTourStepVisited)
        context.resolveThemeAttr(R.attr.markerIconFillColorVisited)
    else
        context.resolveThemeAttr(R.attr.markerIconFillColorInactive)
}

/**
 * A START step always gets the start pin, even when it is selected or visited.
 */
fun TourStep.getTourStepIconType(): String {
    return if (type == TourStepType.START)
        PinType.PinTourStart.iconType
    else if (isTourStepSelected)
        PinType.TourStepSelected.iconType
    else if (isTourStepVisited)
        PinType.TourStepSeen.iconType
    else
        PinType.TourStepUnselected.iconType
}

/**
 * Needs location permission already granted, because the chain ends in calls that suppress the
 * permission check.
 */
fun initUserPositionTracking(mapView: BerlinHistoryMapView, locationViewModel: LocationViewModel) {
    Timber.d("InitUser position tracking")
    locationViewModel.initUserLocation(mapView)
}
}

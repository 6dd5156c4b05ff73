package com.draritec.berlinhistory.customviews.mapview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleObserver
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.ArrowType
import com.draritec.berlinhistory.data.model.MapLayer
import com.draritec.berlinhistory.data.model.MapboxTileSets
import com.draritec.berlinhistory.data.model.PinPriorityVisualisation
import com.draritec.berlinhistory.data.model.TourStep
import com.draritec.berlinhistory.data.model.TourStepType
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CoordinateBounds
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenBox
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.ViewAnnotationAnchor
import com.mapbox.maps.ViewAnnotationOptions
import com.mapbox.maps.extension.style.expressions.dsl.generated.interpolate
import com.mapbox.maps.extension.style.expressions.dsl.generated.zoom
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerAt
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.RasterLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility as LayerVisibility
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility.NONE
import com.mapbox.maps.extension.style.sources.TileSet
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.RasterSource
import com.mapbox.maps.extension.style.sources.getSource
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.OnPointAnnotationClickListener
import com.mapbox.maps.plugin.annotation.generated.OnPolygonAnnotationClickListener
import com.mapbox.maps.plugin.annotation.generated.OnPolylineAnnotationClickListener
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.PolygonAnnotation
import com.mapbox.maps.plugin.annotation.generated.PolygonAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PolygonAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotation
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.createPolygonAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.createPolylineAnnotationManager
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.removeOnMapClickListener
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import logging.Logger
import app.maplayers.CalloutFactory
import app.maplayers.PinLayerFactory
import app.mapview.PinIcons
import app.mapview.PinResources
import app.mapview.PinType
import app.mapview.dpToPx
import app.mapview.getResourceFromAttribute
import app.mapview.loadBitmapFromDrawableRes
import app.mapview.resolveThemeAttr

class BerlinHistoryMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : MapView(context, attrs), LifecycleObserver {

    private var polylineAnnotationManager: PolylineAnnotationManager? = null
    private var polygonAnnotationManager: PolygonAnnotationManager? = null
    private var pointAnnotationManager: PointAnnotationManager? = null

    private val layerFactory = PinLayerFactory(this)

    private var poiSource: GeoJsonSource? = null
    private var tourSource: GeoJsonSource? = null
    private var lineSource: GeoJsonSource? = null

    /**
     * Set by selectFeatureById while data is missing, and cleared once any callout is shown.
     */
    private var pendingSelectedId: Int? = null

    private var calloutFactory: CalloutFactory

    init {
        calloutFactory = CalloutFactory(context, this)

        val annotationPlugin = this.annotations
        polylineAnnotationManager = annotationPlugin.createPolylineAnnotationManager()
        polygonAnnotationManager = annotationPlugin.createPolygonAnnotationManager()
        pointAnnotationManager = annotationPlugin.createPointAnnotationManager()


        scalebar.enabled = false
        compass.enabled = false
    }

    companion object {
        /**
         * Fallback zoom range for raster tilesets that give no zoomMin or zoomMax.
         */
        private const val MIN_RASTER_ZOOM_LEVEL = 8
        private const val MAX_RASTER_ZOOM_LEVEL = 22
        private const val FLY_TO_DURATION_MS = 1000L
        private const val DEFAULT_BEARING = 0.0
        private const val TOUR_STEP_PITCH = 40.0
        private const val DEFAULT_ZOOM = 13.0
        private const val COMPASS_MARGIN = 6f
    }

    /**
     * Hidden by hideLayers, but never removed by the POI or line refresh.
     */
    private val staticLayerIds = arrayOf("tourLayer")

    /**
     * These stay null until the first matching show call. selectFeatureById defers the selection
     * while any of them is null.
     */
    private var poiFeatures: FeatureCollection? = null
    private var tourFeatures: FeatureCollection? = null
    private var lineFeatures: FeatureCollection? = null

    private var mapClickListener: OnMapClickListener? = null
    private var blankMapClickListener: OnMapClickListener? = null
    private var featureSelectListener: FeatureSelectListener? = null

    /**
     * Extra camera padding, used by flyToTourStep, flyToLocation and the camera helpers below.
     */
    var overlayHeight = 0

    private val polylineFeatureIds = HashMap<Long, Int>() // maps Arrow Id to TourStepId
    private val pointFeatureIds = HashMap<Long, Int>()  // maps Marker Id to TourStepId

    /**
     * Filled by addArrow and read by flyToTourStep. Adding an arrow again for the same id
     * overwrites its bounds.
     */
    private val stepBounds = HashMap<Int, CoordinateBounds>() // maps tourStepId to Bounds

    private var layerIds = arrayOf<String>()


    /**
     * Updates the map’s compass image and position.
     *
     * @param drawable The new compass image.
     * @param rightMargin The margin between the right edge of the map and the compass image.
     * @param bottomMargin The margin between the bottom edge of the map and the compass image.
     */
    private fun updateCompassImage(drawable: Drawable, rightMargin: Int, bottomMargin: Int) {
        compass.updateSettings {
            image = drawable
            marginRight = rightMargin.toFloat()
            marginBottom = bottomMargin.toFloat()
            position = Gravity.BOTTOM or Gravity.RIGHT
        }
    }

    private fun updatePolygonStyle(polygon: PolygonAnnotation?, selected: Boolean) {
        polygon?.let {

            val color =
                if (selected) context.resolveThemeAttr(R.attr.blh_pin_tour_step_selected) else context.resolveThemeAttr(
                    R.attr.blh_pin_tour_step_seen
                )

            it.fillColorInt = color
            it.fillOutlineColorInt = if (selected) Color.WHITE else Color.TRANSPARENT
            it.fillOpacity = 1.0

            polygonAnnotationManager?.update(it)
        }
    }

    private fun updatePolylineStyle(polyline: PolylineAnnotation?, selected: Boolean) {
        polyline?.let {

            val color =
                if (selected) context.resolveThemeAttr(R.attr.blh_pin_tour_step_selected) else context.resolveThemeAttr(
                    R.attr.blh_pin_tour_step_seen
                )

            it.lineColorInt = color
            it.lineOpacity = 1.0
            it.lineWidth = if (selected) 5.0 else 3.0

            polylineAnnotationManager?.update(it)
        }
    }

    /**
     * Adds Raster layers from the [themeLayers] to the map
     *
     * The [tileset] information is used to construct a [RasterSource] with a
     * [TileSet] for the source of the raster layer
     *
     * The [RasterLayer] properties source and id are set from the [tileset] information
     *
     * An existing layer with the same id is removed first; the source is only added
     * if it does not exist yet
     */
    private fun addRasterLayers(themeLayers: List<MapLayer>, style: Style) {

        themeLayers.forEach { layer ->
            layer.mapboxIds.forEach { tileset ->

                if (tileset?.rasterised == true) {
                    // A rasterised tileset must carry a mapboxId, or the `!!` throws. Adding a
                    // layer whose id already exists fails, so an earlier layer with this id is
                    // removed and built again.
                    if (style.styleLayerExists(tileset.mapboxId!!))
                        style.removeStyleLayer(tileset.mapboxId)

                    // Sources are keyed by tileset name and kept across calls. Several layers and
                    // repeated theme selections share one source; only the layer is rebuilt.
                    val source =
                        style.styleSources.find { it.id == "source_${tileset.tileset}" }

                    if (source == null)
                        style.addSource(
                            RasterSource.Builder("source_${tileset.tileset}")
                                .tileSize(256L)
                                .tileSet(
                                    TileSet.Builder(
                                        "tileset",
                                        listOf(
                                            "https://api.mapbox.com/v4/${tileset.tileset}/{z}/{x}/{y}.png?access_token=${
                                                context.getString(
                                                    R.string.mapbox_access_token_download
                                                )
                                            }"
                                        )
                                    ).build()
                                )
                                .build()
                        )


                    val layer =
                        RasterLayer("${tileset.mapboxId}", "source_${tileset.tileset}").apply {
                            // New raster layers start hidden. They become visible only through
                            // applyMapLayer and toggleLayerVisibility.
                            visibility(NONE)
                            // Opacity fades in over the first zoom level of the range and out over
                            // the last one. With zoomMin 12 and zoomMax 18 the tiles are invisible
                            // at 12, fully opaque from 13 to 17 and invisible again at 18.
                            // Interpolation stops must be strictly ascending, so zoomMax minus
                            // zoomMin must be greater than 2. The defaults 8 and 22 give full
                            // opacity from 9 to 21.
                            rasterOpacity(
                                interpolate {
                                    linear()
                                    zoom()
                                    stop { // below minimum zoom opacity is 0.0
                                        literal(
                                            tileset.zoomMin?.toDouble()
                                                ?: MIN_RASTER_ZOOM_LEVEL.toDouble()
                                        )
                                        literal(0.0)
                                    }
                                    stop { // at zoomMinimum + 1 opacity is 1.0
                                        literal(
                                            (tileset.zoomMin?.toDouble()
                                                ?: MIN_RASTER_ZOOM_LEVEL.toDouble()) + 1.0
                                        )
                                        literal(1.0)
                                    }
                                    stop { // at zoomMaximum -1 opacity is 1.0
                                        literal(
                                            (tileset.zoomMax?.toDouble()
                                                ?: MAX_RASTER_ZOOM_LEVEL.toDouble()) - 1.0
                                        )
                                        literal(1.0)
                                    }
                                    stop { // at zoomMaximum opacity is 0.0
                                        literal(
                                            tileset.zoomMax?.toDouble()
                                                ?: MAX_RASTER_ZOOM_LEVEL.toDouble()
                                        )
                                        literal(0.0)
                                    }
                                },
                            )
                        }
                    style.addLayerAt(
                        layer,
                        (style.styleLayers.size - 1).coerceAtMost(tileset.priority ?: 0)
                    )
                }
            }

        }
    }

    private fun updateLineSource(style: Style) {
        lineFeatures?.let { featureCollection ->
            if (style.getSource("lineSource") == null) {
                lineSource =
                    GeoJsonSource.Builder("lineSource").featureCollection(featureCollection)
                        .build()
                style.addSource(lineSource!!)
            } else {
                lineSource?.featureCollection(featureCollection)
                // Refreshing the data leaves the previous line layers in the style. They are
                // removed here because addLineLayers below adds a fresh set. layerIds keeps every
                // id ever added, so the styleLayerExists check skips ids that are already gone.
                layerIds.forEach { layerId ->
                    if (layerId.contains("lineLayer") && style.styleLayerExists(layerId))
                        style.removeStyleLayer(layerId)
                }
            }
        }

        // Runs even when lineFeatures is null.
        addLineLayers()
    }

    private fun applyLayerToggle(
        layerDetail: MapboxTileSets,
        style: Style,
        layer: MapLayer
    ) {
        layerDetail.mapboxId?.let {
            // if the layer for raster tilesets does not exist then the value is null
            val existingLayer = style.getLayer(it)
            toggleLayerVisibility(style.getLayer(it), layer.enabled)
        }
    }

    private fun updatePoiSource(style: Style, pinPriorityVisualisation: PinPriorityVisualisation) {
        poiFeatures?.let { featureCollection ->

            val filtered = filterNonChildFeatures(featureCollection) ?: return@let

            if (style.getSource("poiSource") == null) {
                poiSource =
                    GeoJsonSource.Builder("poiSource").featureCollection(filtered).build()
                style.addSource(poiSource!!)
            } else {
                poiSource?.featureCollection(filtered)
                // Every tracked id that is not a line layer counts as a POI layer here and is
                // removed before addPoiLayers rebuilds them. "tourLayer" is kept in
                // staticLayerIds, not layerIds, so it is not removed.
                layerIds.forEach { layerId ->
                    if (!layerId.contains("lineLayer") && style.styleLayerExists(layerId))
                        style.removeStyleLayer(layerId)
                }
            }
        }
        addPoiLayers(pinPriorityVisualisation)
    }

    private fun filterNonChildFeatures(featureCollection: FeatureCollection): FeatureCollection? {
        val allFeatures = featureCollection.features() ?: return null
        // Features whose isChild property is true are kept out of the POI source.
        val filtered = allFeatures.filter { !it.getBooleanProperty("isChild") }
        return FeatureCollection.fromFeatures(filtered)
    }

    private fun updateTourSource(style: Style) {
        if (style.getSource("tourSource") == null) {
            // Only reached after showTourFeatures has stored tourFeatures; the `!!` fails if no
            // collection is set. The tour layer is created once, together with the source.
            tourSource =
                GeoJsonSource.Builder("tourSource").featureCollection(tourFeatures!!).build()
            style.addSource(tourSource!!)

            style.addLayer(
                layerFactory.createSymbolLayer("tourLayer", "tour-{color}-start", "tourSource", 1.0)
            )
        } else {
            tourSource?.featureCollection(tourFeatures!!)

            // Later calls only swap the data and show the layer again, because clearAll hides it
            // instead of removing it.
            style.getLayer("tourLayer")?.visibility(LayerVisibility.VISIBLE)
        }
    }

    private fun flyToCamera(cameraOptions: CameraOptions) {
        mapboxMap.flyTo(
            cameraOptions,
            MapAnimationOptions.Builder().duration(FLY_TO_DURATION_MS).build()
        )
    }

    private fun easeToFeature(selectedFeature: Feature, point: Point?) {
        val map = this.mapboxMap

        // latitude offset that shrinks as the zoom level grows
        val latitudeOffset = 25.6 / Math.pow(2.0, map.cameraState.zoom - 1)

        // For a line, the target is its last coordinate, raised by latitudeOffset just like a
        // point. Any other geometry must be a Point, or the cast throws.
        val target = point ?: run {
            if (selectedFeature.geometry() is LineString) {

                var lineString = selectedFeature.geometry() as LineString
                val start: Point = lineString.coordinates().last()
                Point.fromLngLat(start.longitude(), start.latitude() + latitudeOffset)

            } else {
                // shift the center of the map up by latitudeOffset
                val pointGeometry = selectedFeature.geometry() as Point

                Point.fromLngLat(
                    pointGeometry.longitude(),
                    pointGeometry.latitude() + latitudeOffset
                )
            }
        }

        // Bearing is reset to 0 and the current zoom is kept.
        val cameraOptions = CameraOptions.Builder()
            .bearing(DEFAULT_BEARING)
            .center(target)
            .pitch(TOUR_STEP_PITCH)
            .zoom(map.cameraState.zoom)
            .build()

        map.easeTo(cameraOptions)
    }

    /**
     * Queries the rendered features at the given point on the POI layers and the tour layer.
     *
     * Only features whose priority is at most the current zoom level + 1 are returned.
     */
    private fun queryFeaturesAt(
        mapboxMap: MapboxMap,
        point: Point,
        found: (Expected<String, List<QueriedFeature>>) -> Unit
    ) {
        val pixel = mapboxMap.pixelForCoordinate(point)
        // The filter passes features whose priority is at most zoom + 1. At zoom 14.5 the limit is
        // 15.5, so priorities up to 15 can be hit.
        mapboxMap.queryRenderedFeatures(
            RenderedQueryGeometry(pixel),
            RenderedQueryOptions(
                listOf(*layerIds, "tourLayer"),
                Expression.lte(
                    Expression.get("priority"),
                    Expression.sum(Expression.literal(1L), zoom())
                )
            )
        ) { found(it) }
    }

    /**
     * Queries the rendered features of the line layer in a 30 x 30 pixel box around the given point.
     *
     * Only features whose priority is at most the current zoom level + 1 are returned.
     */
    private fun queryLinesAt(
        mapboxMap: MapboxMap,
        point: Point,
        found: (Expected<String, List<QueriedFeature>>) -> Unit
    ) {
        val pixel = mapboxMap.pixelForCoordinate(point)
        val box = ScreenBox(
            ScreenCoordinate(pixel.x - 15.0, pixel.y - 15.0),
            ScreenCoordinate(pixel.x + 15.0, pixel.y + 15.0)
        )
        mapboxMap.queryRenderedFeatures(
            RenderedQueryGeometry(box),
            RenderedQueryOptions(
                listOf("lineLayer"),
                Expression.lte(
                    Expression.get("priority"),
                    Expression.sum(Expression.literal(1L), zoom())
                )
            )
        ) { found(it) }
    }

    /**
     * Logs that the map data was cleared.
     *
     * @param expected The result of the map data clearing operation.
     */
    private fun logMapDataCleared(expected: Expected<*, *>) {
        Logger.helper.debug("Map data cleared")
    }


    /**
     * Hides the map layers by setting their visibility to `NONE`.
     *
     * This function iterates over all layer IDs in the `layerIds` array and `staticLayerIds` array,
     * and hides each layer by setting its visibility to `NONE`.
     *
     * @param style The current map style.
     */
    private fun hideLayers(style: Style) {
        layerIds.forEach { layerId ->
            style.getLayer(layerId)?.visibility(NONE)
        }
        staticLayerIds.forEach { staticLayerId ->
            style.getLayer(staticLayerId)?.visibility(NONE)
        }
    }

    /**
     * Adds POI layers to the map
     *
     * The layers are created by grouping the features by priority.
     *
     * For each group an ID and a layer are created
     */
    private fun addPoiLayers(pinPriorityVisualisation: PinPriorityVisualisation) {
        val map = getMapboxMap()

        var previousPriority = 0
        // Each layer receives the priority of the group before it, 0 for the first, so the result
        // depends on the order groupFeaturesByPriority returns.
        layerFactory.groupFeaturesByPriority(poiFeatures?.features())?.forEach {
            Logger.helper.info("Creating layer for Priority ${it.key} with ${it.value.size} items")
            val layer = layerFactory.createPoiLayer(
                "poiLayer", pinPriorityVisualisation, it.key, previousPriority
            )
            previousPriority = it.key
            // Ids are tracked so that later refreshes, queries and hideLayers can reach these
            // layers.
            layerIds += layer.layerId
            map.getStyle { style -> style.addLayer(layer) }
        }
    }

    /**
     * Adds line layers to the map.
     *
     * This function creates a line layer for each priority group in the `lineFeatures` collection
     * and adds it to the map. The layer properties are defined in the `createLineLayer` method of the `layerFactory`.
     * The new layer IDs are then added to the `layerIds` array.
     */
    private fun addLineLayers() {
        val map = mapboxMap

        layerFactory.groupFeaturesByPriority(lineFeatures?.features())?.forEach {
            val layer = layerFactory.createLineLayer("lineLayer", it.key)
            layerIds += layer.layerId
            map.getStyle { addLayerBelowLabel(layer, it) }
        }
    }


    private fun addLayerBelowLabel(layer: LineLayer, style: Style) {
        // put line layers below the first label layer
        val labelLayer =
            style.styleLayers.firstOrNull { it.id.contains("label") }
        // If no layer id contains "label", null is passed as the reference id.
        style.addLayerBelow(layer, labelLayer?.id)
    }

    /**
     * Finds a POI feature by its ID.
     *
     * This function searches for a POI feature in the `poiFeatures` collection by its ID.
     * It iterates through the features and returns the first feature that matches the given ID.
     * If no matching feature is found, it returns `null`.
     *
     * @param featureId The ID of the POI feature to find.
     * @return The POI feature with the given ID, or `null` if no matching feature is found.
     */
    private fun findPoiFeatureById(featureId: Int): Feature? {
        return poiFeatures?.features()?.firstOrNull {
            // Features must carry a numeric id property. Its value is truncated to Int for the
            // comparison.
            it.getNumberProperty("id").toInt() == featureId
        }
    }

    private fun findLineFeatureById(featureId: Int): Pair<Feature, Point>? {
        val feature =
            lineFeatures?.features()?.firstOrNull { it.getNumberProperty("id").toInt() == featureId }
                ?: return null
        // The feature must have LineString geometry, or the cast throws. The callout anchors at
        // the line's last coordinate.
        val lineString = feature.geometry() as LineString
        val end = lineString.coordinates().last() ?: return null
        val point = Point.fromLngLat(end.longitude(), end.latitude())
        return Pair(feature, point)
    }

    private fun createIconBitmap(
        colorName: String,
        iconType: String
    ): Bitmap? {
        val resId =
            PinIcons.getPinResId(colorName, iconType, context)
        return context?.let { it.loadBitmapFromDrawableRes(resId) }
    }

    private fun findTourFeatureById(featureId: Int): Feature? {
        return tourFeatures?.features()?.firstOrNull {
            it.getNumberProperty("id").toInt() == featureId
        }
    }

    private fun addImagesToStyle(style: Style) {
        PinIcons.buildPinBitmaps(context).forEach { (name, bitmap) ->
            style.addImage(name, bitmap)
        }

        PinResources.categoryIcons.forEach { pair ->
            context.loadBitmapFromDrawableRes(pair.second)?.let {
                style.addImage(pair.first, it)
            }
        }
    }

    /**
     * Adds a callout to the map at the specified point for the given feature.
     *
     * This function creates a callout view for the selected feature and adds it to the annotation manager.
     * The callout is anchored to the specified point and positioned above the feature's geometry.
     * It also sets up a click listener on the callout view to notify when the callout is clicked.
     *
     * @param selectedFeature The feature for which the callout should be added.
     * @param point The point at which the callout should be anchored.
     */
    internal fun addCalloutAt(selectedFeature: Feature, point: Point? = null) {
        val view = calloutFactory.createCallout(selectedFeature)

        val map = this.getMapboxMap()

        val viewAnnotationManager = this.viewAnnotationManager


        // Define a view annotation options
        val options: ViewAnnotationOptions = ViewAnnotationOptions.Builder()
            .geometry(point ?: selectedFeature.geometry())
            .selected(true)
            .anchor(ViewAnnotationAnchor.BOTTOM)
            .apply {
                // The selected pin bitmap is loaded only to measure its height. When the callout
                // anchors to the feature's geometry, it is shifted by that height so it clears the
                // pin. When it anchors to a given point, it gets no shift. If the bitmap can't be
                // loaded, no offset is set.
                val pinImage =
                    context.loadBitmapFromDrawableRes(R.drawable.pin_t_point_selected_blue)
                if (pinImage != null)
                    offsetY(if (point == null) pinImage.height else 0)
            }
            .build()

        viewAnnotationManager.addViewAnnotation(
            view,
            options
        )

        view.findViewById<View>(R.id.calloutImageContainer)!!.setOnClickListener {
            notifyFeatureSelected(selectedFeature)
        }

        // With a given point, the camera centers on that point unchanged. Otherwise it centers on
        // the feature, shifted north.
        easeToFeature(selectedFeature, point)

        // Clearing the pending id stops the feature-collection setters from opening this callout
        // again when later data arrives.
        pendingSelectedId = null
    }

    private fun notifyFeatureSelected(selectedFeature: Feature) {
        featureSelectListener?.onFeatureSelected(selectedFeature)
    }

    private fun handleMapClick( // callback for interface OnMapClickListener
        mapboxMap: MapboxMap,
        point: Point
    ): Boolean {
        // Removing every view annotation first keeps at most one callout open. A tap on empty map
        // also closes the open callout.
        this.viewAnnotationManager.removeAllViewAnnotations()

        queryFeaturesAt(
            mapboxMap,
            point
        ) { result ->
            if (result.isValue && (result.value ?: emptyList()).isNotEmpty()) {
                val selectedFeature = result.value!![0].feature

                // Line callouts anchor at the tapped point. Other features anchor at their own
                // geometry.
                if (selectedFeature.getStringProperty("type") == "line")
                    addCalloutAt(selectedFeature, point)
                else
                    addCalloutAt(selectedFeature, null)

            } else { // query lines in a box around the point to compensate for the fat finger problem
                // Also reached when the point query returns an error instead of a value.
                queryLinesAt(
                    mapboxMap,
                    point
                ) { result ->
                    if (result.isValue && (result.value ?: emptyList()).isNotEmpty()) {
                        val selectedFeature = result.value!![0].feature
                        addCalloutAt(selectedFeature, point)
                    }
                }
            }
        }
        // The click counts as handled even when nothing was hit.
        return true // <== consume the event
    }

    private fun acceptClick(
        it: Point
    ): Boolean {
        return true
    }

    /**
     * Stores the bounds of a step in the stepBounds collection.
     *
     * This function calculates the bounds of a step from a list of points and stores them in the stepBounds collection.
     * The bounds are calculated from the maximum and minimum latitude and longitude values in the points.
     * If the coordinates list is null or empty, no bounds are stored.
     *
     * @param id The ID of the step for which the bounds should be stored.
     * @param coordinates The list of coordinate pairs that define the bounds of the step.
     */
    private fun storeStepBounds(id: Int, coordinates: List<List<Double>>?) {
        // Coordinates are [longitude, latitude] pairs, and each inner list needs at least two
        // entries. For example, [[13.40, 52.51], [13.42, 52.50]] gives south-west (13.40, 52.50)
        // and north-east (13.42, 52.51). When nothing is stored, an earlier entry for the same id
        // stays in place.
        val latitudeList = coordinates?.map { it[1] }
        val longitudeList = coordinates?.map { it[0] }
        val maxLatitude = latitudeList?.maxOrNull()
        val maxLongitude = longitudeList?.maxOrNull()
        val minLatitude = latitudeList?.minOrNull()
        val minLongitude = longitudeList?.minOrNull()

        if (maxLatitude != null && maxLongitude != null && minLatitude != null && minLongitude != null) {
            val southWest = Point.fromLngLat(minLongitude, minLatitude)
            val northEast = Point.fromLngLat(maxLongitude, maxLatitude)
            stepBounds[id] = CoordinateBounds(southWest, northEast)
        }
    }

    private fun setFeatureCollection(value: FeatureCollection?) {
        poiFeatures = value

        // Check if a feature is selected and call addCalloutAt each time a value is assigned
        pendingSelectedId?.let {
            findPoiFeatureById(it)?.let { feature ->
                addCalloutAt(feature, null)
            }
        }
    }

    private fun setLineFeatureCollection(value: FeatureCollection?) {
        lineFeatures = value

        // Check if a feature is selected and call addCalloutAt each time a value is assigned
        pendingSelectedId?.let {
            findLineFeatureById(it)?.let { feature ->
                addCalloutAt(feature.first, feature.second)
            }
        }
    }

    private fun setTourFeatureCollection(value: FeatureCollection?) {
        tourFeatures = value

        // Check if a feature is selected and call addCalloutAt each time a value is assigned
        pendingSelectedId?.let {
            findTourFeatureById(it)?.let { feature ->
                addCalloutAt(feature, null)
            }
        }
    }

    /**
     * Adds an arrow to the map using the provided coordinates and color.
     *
     * This function stores the bounds of the arrow, converts the coordinates to a list of points,
     * and adds a polyline annotation for `ArrowType.LINESTRING` or a polygon annotation otherwise.
     *
     * @param id The ID of the TourStep for which the arrow should be added.
     * @param arrowType The type of the arrow to add (ArrowType.LINESTRING or a polygon type).
     * @param coordinatesList The coordinates of the arrow to add, as a list of coordinate pairs.
     * @param fillColor The color of the arrow to add, as an integer value.
     * @param selected Whether the arrow is selected or not.
     */
    fun addArrow(
        id: Int,
        arrowType: ArrowType,
        coordinatesList: List<List<Double>>?,
        fillColor: Int,
        selected: Boolean
    ) {
        Logger.helper.debug("addArrow(): coordinatesList: $coordinatesList")

        // Same [longitude, latitude] order as storeStepBounds.
        val points = coordinatesList?.map { Point.fromLngLat(it[0], it[1]) }
        storeStepBounds(id, coordinatesList)


        if (points != null) {
            // LINESTRING arrows become polylines. Every other type becomes a polygon whose single
            // ring is the given points.
            when (arrowType) {
                ArrowType.LINESTRING -> {
                    polylineAnnotationManager?.let { manager ->
                        val polylineAnnotation =
                            manager.create(
                                PolylineAnnotationOptions()
                                    .withPoints(points)
                                    .withLineColor(fillColor)
                                    .withLineWidth(1.0)
                            )
                        // The annotation id maps back to the tour step, so the click listeners can
                        // report it.
                        polylineFeatureIds[polylineAnnotation.id] = id
                    }
                }

                else -> {
                    polygonAnnotationManager?.let { manager ->

                        val annotations = manager.create(
                            listOf(
                                PolygonAnnotationOptions()
                                    .withPoints(listOf(points))
                                    .withFillColor(fillColor)
                                    .withFillOutlineColor(if (selected) Color.WHITE else Color.TRANSPARENT)
                            )
                        )
                        // Polygon annotation ids also go into polylineFeatureIds. The polygon
                        // click listener in setTourListener reads that same map, so both
                        // arrow kinds resolve their tour step through it.
                        polylineFeatureIds[annotations.last().id] = id
                    }
                }
            }
        }
    }


    /**
     * Enabling always sets VISIBLE. Disabling changes only a layer that is currently VISIBLE; a
     * layer whose visibility is NONE or unset stays as it is and a warning is logged. A null layer
     * is ignored.
     */
    fun toggleLayerVisibility(layer: Layer?, enable: Boolean) {
        layer?.apply {
            if (visibility == LayerVisibility.VISIBLE && !enable)
                visibility(NONE)
            else if (enable) {
                visibility(LayerVisibility.VISIBLE)
            } else
                Logger.helper.warning("toggleLayerVisibility leave unchanged")
        }
    }

    /**
     * Adds raster layers to the map style.
     *
     * This method is called to add the raster layers belonging to a new theme selection to the map style.
     *
     * Each MapLayer contains one or more MapboxTileSet entries; each one is a TileSet
     *
     * The tileset is used as a key for the source and the mapboxId as the id for the layer
     *
     * @param themeLayers A list of MapLayer objects that represent the new theme layers to be added.
     */
    fun addThemeLayers(themeLayers: List<MapLayer>) {
        val map = mapboxMap
        map.getStyle { style ->
            addRasterLayers(themeLayers, style)
        }
    }

    fun showLineFeatures(symbolLayerFeatures: FeatureCollection) {
        val map = mapboxMap

        setLineFeatureCollection(symbolLayerFeatures)
        map.getStyle { updateLineSource(it) }
    }


    /**
     * One style callback runs per tileset. Tilesets without a mapboxId, and those whose layer is
     * not in the style yet, are skipped. The layer must have been added by addThemeLayers before
     * it can be toggled.
     */
    fun applyMapLayer(layer: MapLayer?) = layer?.mapboxIds?.forEach { layerDetail ->
        mapboxMap.getStyle {
            applyLayerToggle(layerDetail, it, layer)
        }
    }


    /**
     * Adds a marker to the specified location on the map with the specified color and icon.
     *
     * @param id The ID of the TourStep the marker belongs to.
     * @param center The center position of the marker.
     * @param colorName The color of the marker.
     * @param iconType The icon type of the marker.
     */
    fun addMarker(id: Int, center: Point, colorName: String, iconType: String) {
        Logger.helper.info("addMarker(): center: $center color: $colorName, type: $iconType")

        pointAnnotationManager?.let { manager ->
            val markerOptions = PointAnnotationOptions()
                .withPoint(center)

            val iconBitMap = createIconBitmap(colorName, iconType)

            if (iconBitMap != null)
                markerOptions.withIconImage(iconBitMap)

            val annotation = manager.create(markerOptions)

            pointFeatureIds[annotation.id] = id
        }
    }

    fun updateArrowStyle(arrowType: ArrowType, selected: Boolean, arrowPosition: Int) {

        if (arrowType == ArrowType.LINESTRING) {
            // arrowPosition indexes the manager's annotation list, and polylines and polygons are
            // counted separately. A position outside that list throws rather than yielding null.
            val annotation =
                polylineAnnotationManager?.annotations?.get(arrowPosition) as PolylineAnnotation?
            updatePolylineStyle(annotation, selected)
        } else {
            val annotation =
                polygonAnnotationManager?.annotations?.get(arrowPosition) as PolygonAnnotation?
            updatePolygonStyle(annotation, selected)
        }
    }


    fun showPoiFeatures(
        symbolLayerFeatures: FeatureCollection,
        pinPriorityVisualisation: PinPriorityVisualisation
    ) {
        Logger.helper.info(
            "addSymbolLayerData(): symbol layer size: ${symbolLayerFeatures.features()?.size}, features == null: ${poiFeatures?.features() == null}"
        )

        val map = mapboxMap

        setFeatureCollection(symbolLayerFeatures)
        map.getStyle { updatePoiSource(it, pinPriorityVisualisation) }
    }

    fun updateMarkerIcon(point: Point, colorName: String, selected: Boolean, isStartPin: Boolean = false) {

        // Markers are matched by exact point equality. Only the first match is restyled, and no
        // match leaves everything unchanged.
        val annotation = pointAnnotationManager?.let { markerManager ->
            markerManager.annotations.firstOrNull { it.point == point } as PointAnnotation?
        } ?: return

        // Start pins and step pins each have their own selected and seen icon.
        val iconBitmap = createIconBitmap(
            colorName,
            if (isStartPin)
                if (selected)
                    PinType.PinTourStartSelected.iconType
                else
                    PinType.PinTourStartSeen.iconType
            else
                if (selected)
                    PinType.TourStepSelected.iconType
                else
                    PinType.TourStepSeen.iconType

        )

        // If the icon can't be loaded, the old bitmap stays, but the update still runs.
        iconBitmap?.let { annotation.iconImageBitmap = it }

        pointAnnotationManager?.update(annotation)

    }


    fun showTourFeatures(featureCollection: FeatureCollection) {
        val map = mapboxMap

        setTourFeatureCollection(featureCollection)
        map.getStyle { updateTourSource(it) }
    }

    fun flyToTourStep(tourStep: TourStep, zoomLevel: Double?, anchorPoint: Float = 0F) {
        val map = mapboxMap

        // The bounding box of an arrow or line step is computed from the minimum and maximum
        // latitude and longitude of its coordinates (see storeStepBounds) and is used as the
        // argument for computing the camera
        val bounds = stepBounds[tourStep.id]

        // Bounds exist only for steps drawn through addArrow with coordinates. Other steps, or
        // steps with missing bounds, are centered on mapboxPoint at zoomLevel, or at 13 when
        // zoomLevel is null.
        val camera = when {
            (tourStep.type == TourStepType.ARROW || tourStep.type == TourStepType.LINE) && bounds != null
            -> {
                // An anchorPoint from 0 up to and including 0.5 uses the middle-right offset.
                // Above 0.5 up to 0.75 it uses the right-left offset. Anything else, negative or
                // above 0.75, gets no padding. overlayHeight is added to the bottom inset so the
                // bounds fit above the overlay.
                val directionPadding = when (anchorPoint) {
                    in 0.0..0.5 -> resources.getDimension(R.dimen.tour_nav_overlay_offset_middle_right)
                        .toInt()

                    in 0.5..0.75 -> resources.getDimension(R.dimen.tour_nav_overlay_offset_right_left)
                        .toInt()

                    else -> 0
                }.toDouble()


                // Use the built-in camera computation to fit the bounding box and, as everywhere else,
                // set the pitch to TOUR_STEP_PITCH.
                map.cameraForCoordinateBounds(
                    bounds,
                    EdgeInsets(
                        directionPadding, // Top
                        directionPadding, // Left
                        directionPadding + overlayHeight, // Bottom
                        directionPadding // Right
                    ),
                    pitch = TOUR_STEP_PITCH
                )
            }

            else -> {
                // The camera is centered on the current point and the pitch is always set to the
                // value of TOUR_STEP_PITCH.
                CameraOptions.Builder()
                    .zoom(zoomLevel ?: DEFAULT_ZOOM)
                    .center(tourStep.mapboxPoint)
                    .pitch(TOUR_STEP_PITCH)
                    .padding(EdgeInsets(0.0, 0.0, overlayHeight.toDouble(), 0.0))
                    .build()
            }
        }


        flyToCamera(camera)
    }

    /**
     * Annotations are deleted, but sources and layers are only hidden. The next show call
     * refreshes the data, and updateTourSource shows the tour layer again. The annotation id maps
     * and stepBounds keep their entries.
     */
    fun clearAll() {
        val map = mapboxMap

        pointAnnotationManager?.let { markerManager ->
            markerManager.annotations.forEach { it.setSelected(false) }
        }
        pointAnnotationManager?.deleteAll()

        polygonAnnotationManager?.let { polygonManager ->
            polygonManager.annotations.forEach { it.setSelected(false) }
        }
        polygonAnnotationManager?.deleteAll()

        polylineAnnotationManager?.let { polylineManager ->
            polylineManager.annotations.forEach { it.setSelected(false) }
        }
        polylineAnnotationManager?.deleteAll()

        // Clear all map data
        map.clearData { selection ->
            logMapDataCleared(selection)
        }

        // Hide all layers
        map.getStyle { hideLayers(it) }
    }

    fun loadImagesForStyle() {
        val map = mapboxMap
        map.getStyle { style ->
            addImagesToStyle(style)
        }
    }

    /**
     * A previously registered click listener is removed first, so repeated calls leave one active
     * listener. The feature listener is replaced.
     */
    fun registerMapClickListener(internalOnMapClickListener: FeatureSelectListener) {
        featureSelectListener = internalOnMapClickListener
        val map = mapboxMap
        mapClickListener?.let {
            map.removeOnMapClickListener(it)
        }
        mapClickListener = OnMapClickListener {
            handleMapClick(map, it)
        }
        map.addOnMapClickListener(mapClickListener!!)
    }

    /**
     * The blank click listener is replaced the same way, but each call adds another click listener
     * to every annotation manager.
     */
    fun setTourListener(tourMapListener: TourMapListener) {
        val map = mapboxMap
        blankMapClickListener?.let {
            map.removeOnMapClickListener(it)
        }
        blankMapClickListener = OnMapClickListener {
            acceptClick(it)
        }
        map.addOnMapClickListener(blankMapClickListener!!)

        pointAnnotationManager?.addClickListener(OnPointAnnotationClickListener {
            val tourStepId = pointFeatureIds[it.id]
            // An annotation id with no recorded tour step is reported as -1.
            tourMapListener.onTourStepClicked(tourStepId ?: -1)
            true
        })

        polygonAnnotationManager?.addClickListener(OnPolygonAnnotationClickListener {
            val tourStepId = polylineFeatureIds[it.id]
            tourMapListener.onTourStepClicked(tourStepId ?: -1)
            true
        })

        polylineAnnotationManager?.addClickListener(OnPolylineAnnotationClickListener {
            val tourStepId = polylineFeatureIds[it.id]
            tourMapListener.onTourStepClicked(tourStepId ?: -1)
            true
        })
    }

    fun selectFeatureById(featureID: Int, featureType: Int? = null) {
        // Find the feature with the specified id
        Logger.helper.debug("Select POI with id = $featureID")

        // The id is kept as pending whenever any of the three collections is still missing, even
        // if a match is found below. A callout shown below clears it again, and each collection
        // setter retries it when its data arrives.
        if (poiFeatures == null || (tourFeatures == null) || (lineFeatures == null))
            pendingSelectedId = featureID

        // Lookups run only on collections that are present. A tour match wins only with
        // featureType 4; otherwise a POI match comes before a line match.
        val poiFeature = if (poiFeatures != null) findPoiFeatureById(featureID) else null
        val tourFeature = if (tourFeatures != null) findTourFeatureById(featureID) else null
        val lineFeature = if (lineFeatures != null) findLineFeatureById(featureID) else null

        // feature type 4 selects the tour feature
        if (featureType == 4 && tourFeature != null) {
            addCalloutAt(tourFeature, null)
        } else if (poiFeature != null) {
            addCalloutAt(poiFeature, null)
        } else if (lineFeature != null)
            addCalloutAt(lineFeature.first, lineFeature.second)
    }

    interface FeatureSelectListener {
        fun onFeatureSelected(feature: Feature)
    }

    interface TourMapListener {
        fun onTourStepClicked(id: Int)
    }

    fun setCompassBottomMargin(bottomMargin: Int) {
        compass.updateSettings {
            marginBottom = bottomMargin.toFloat()
        }
    }

    fun setMapboxLogoBottomMargin(bottomMargin: Int) {
        attribution.updateSettings {
            marginBottom = bottomMargin.toFloat()
        }
        logo.updateSettings {
            marginBottom = bottomMargin.toFloat()
        }
    }

    fun moveCamera(
        latitude: Double,
        longitude: Double
    ) {
        val cameraOptions = CameraOptions.Builder()
            .center(com.mapbox.geojson.Point.fromLngLat(longitude, latitude))
            .pitch(TOUR_STEP_PITCH)
            .zoom(DEFAULT_ZOOM)
            .build()

        getMapboxMap().setCamera(cameraOptions)
    }

    fun moveCameraTo(
        center: Point,
        zoomLevel: Double?,
        bearing: Double,
        animated: Boolean = false
    ) {
        // A null or negative zoom falls back to 10.3; zero is kept.
        val zoom = when {
            zoomLevel == null -> 10.3
            zoomLevel < 0.0 -> 10.3
            else -> zoomLevel
        }
        val camera = CameraOptions.Builder()
            .zoom(zoom)
            .center(center)
            .pitch(TOUR_STEP_PITCH)
            .bearing(bearing)
            .build()

        if (animated)
            flyToCamera(camera)
        else
            getMapboxMap().setCamera(camera)

    }

    fun flyToLocation(latitude: Double, longitude: Double, zoomLevel: Double? = null) {
        val camera = CameraOptions.Builder()
            .zoom(zoomLevel ?: DEFAULT_ZOOM)
            .center(Point.fromLngLat(longitude, latitude))
            .pitch(TOUR_STEP_PITCH)
            .padding(EdgeInsets(0.0, 0.0, overlayHeight.toDouble(), 0.0))
            .build()

        flyToCamera(camera)
    }

    fun setupCompass() {
        // show compass
        compass.enabled = true

        // load the map_orientation drawable
        var drawable = ResourcesCompat.getDrawable(
            resources, R.drawable.blh_map_orientation, null
        )

        // a drawable set through the theme attribute replaces it
        context.getResourceFromAttribute(
            R.attr.blh_map_orientation
        ) {
            // Reads index 0 of the attribute's typed array, with 0 as the default resource id.
            val resourceId = getResourceId(
                0,
                0
            )
            drawable = ContextCompat.getDrawable(context, resourceId)
        }

        val compassDrawable = drawable
        // Margins are 6 dp on the right and 120 dp at the bottom, converted to pixels by dpToPx.
        if (compassDrawable != null)
        // update the compass
            updateCompassImage(compassDrawable, COMPASS_MARGIN.dpToPx(), 120f.dpToPx())
        else // not found
            Logger.helper.error("Compass drawable not set because the 'blh_map_orientation' drawable was not found")
    }

}

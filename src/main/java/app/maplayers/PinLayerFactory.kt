package app.maplayers

import logging.Logger
import app.mapview.getIntArrayAttr
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.customviews.mapview.BerlinHistoryMapView
import com.draritec.berlinhistory.data.model.PinPriorityVisualisation
import com.mapbox.geojson.Feature
import com.mapbox.maps.extension.style.expressions.dsl.generated.eq
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.expressions.dsl.generated.interpolate
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import java.util.LinkedHashMap
import java.util.SortedMap

class PinLayerFactory(private val mapView: BerlinHistoryMapView) {

    //region [ SymbolLayer ]

    fun createSymbolLayer(layerId: String, iconCode: String, source: String, scaleFactor: Double = 1.0) : SymbolLayer {
        // Icon sizes at zoom 8, 12 and 22. For example, scaleFactor 1.6 gives 0.32, 0.64 and 3.2.
        val list = mutableListOf(0.2f * scaleFactor,0.4f * scaleFactor, 2.0f * scaleFactor)
        // themed icon scales (stored as tenths) replace the computed ones
        mapView.context.getIntArrayAttr(R.attr.poiIconScale)?.let {
            // The themed array holds tenths and must have at least three entries. When present it
            // replaces the computed sizes entirely, so scaleFactor is ignored (4 becomes 0.4).
            list.forEachIndexed { index, _ -> list[index] = it[index] / 10.0 }
        }
        return symbolLayer(layerId, source) {
            iconImage(iconCode)
            iconAnchor(IconAnchor.BOTTOM)
            // Overlap is allowed so that pins are never hidden by collision detection.
            iconAllowOverlap(true)
            iconSize(
                interpolate {
                    linear()
                    zoom()
                    stop {
                        literal(8.0)
                        literal(list[0])
                    }
                    stop {
                        literal(12.0)
                        literal(list[1])
                    }
                    stop {
                        literal(22.0)
                        literal(list[2])
                    }
                }
            )
        }
    }

    //endregion

    //region [ create LineLayer ]

    fun createLineLayer(layerName: String, priority: Int) : LineLayer {
        Logger.log("createLineLayer(): $layerName")
        // The priority suffix gives each priority level its own layer id.
        return lineLayer(layerName + "-" + priority.toString(), "lineSource") {
            lineCap(LineCap.ROUND)
            lineJoin(LineJoin.ROUND)
            lineOpacity(0.7)
            lineWidth(8.0)
            lineColor(get { literal("colorValue") })
        }
    }

    //endregion

    //region [ create POILayers with priority ]
    private fun scaleForPriority(priority: Int): Double {
        return when (priority) {
            1 -> 1.6
            else -> 0.9
        }
    }

    fun createPoiLayer(layerName : String, pinPriorityVisualisation : PinPriorityVisualisation, priority: Int, lowerBorder: Int): SymbolLayer {
        val layerName = layerName + "-" + priority.toString()
        Logger.log("createPOILayers(): $layerName")

        // SCALE shows priority by size and does not fade. Priority 1 draws at 1.6, and every other
        // priority draws at 0.9.
        if (pinPriorityVisualisation == PinPriorityVisualisation.SCALE) {
            // The {color} and {icon} tokens are filled from each feature's properties, so one
            // layer can show many icon images.
            val layer = createSymbolLayer(layerName, "poi-{color}-{icon}", "poiSource", scaleForPriority(priority))
            return applyPriorityFilter(layer, priority, lowerBorder, withFading = false)
        } else {
            val layer = createSymbolLayer(layerName, "poi-{color}-{icon}", "poiSource")
            return applyPriorityFilter(layer, priority, lowerBorder)
        }
    }

    /**
     * Modifies the given layer.
     * Sets a filter to only show features with the given priority.
     * If withFading is true and the priority is positive, the icons fade in between zoom (priority - 1) and zoom priority,
     * and minZoom is set to (priority - 1).
     */
    private fun applyPriorityFilter(layer: SymbolLayer, priority: Int, lowerBorder: Int, withFading: Boolean = true): SymbolLayer {

        if(priority > 0) {
            if (withFading) {
                // Opacity goes from 0 to 1 over one zoom step. For example, priority 3 is
                // invisible at zoom 2 and fully shown at zoom 3.
                layer.iconOpacity(interpolate {
                    linear()
                    zoom()
                    stop {
                        literal(priority - 1.0)
                        literal(0.0)
                    }
                    stop {
                        literal(priority.toDouble())
                        literal(1.0)
                    }
                })
            }
            layer.filter(Expression.all(eq { get { literal("priority") }; literal(priority.toDouble()) }))

            if (withFading) {
                // Below zoom (priority - 1) the icon would be fully transparent anyway, so the
                // layer is not drawn there.
                layer.minZoom((priority - 1).toDouble())
            }
        } else {
            // A priority of zero or below is only filtered, with no fading and no minimum zoom.
            layer.filter(Expression.all(eq { get { literal("priority") }; literal(priority.toDouble()) }))
        }
        return layer
    }

    //endregion // priority visualisation

    //region [ sort features by priority ]
    /**
     * Sorts the grouped features by ascending priority.
     */
    private fun sortByPriority(mappedFeatureCollection: Map<Int, List<Feature>>?) : SortedMap<Int, List<Feature>>? {
        return mappedFeatureCollection?.toSortedMap { key1, key2 -> comparePriority(key1, key2) }
    }

    /**
     * A null key sorts after every number, and two nulls count as equal.
     */
    private fun comparePriority(key1: Number?, key2: Number?) : Int {
        return if (key1 == null && key2 == null) {
            0
        } else if(key1 == null){
            1
        }else if (key2 == null) {
            -1
        } else {
            // Both keys are truncated to Int before comparing.
            key1.toInt().compareTo(key2.toInt())
        }
    }
    //endregion // sort features by priority

    //region [ group features by priority ]
    /*
    * Groups the features by priority, e.g. [(1, [f11, f23, f34]), (3, [f1, f2, f3]), (5, [f7, f38, f45])]
    * */
    private fun groupByPriority(features : List<Feature>?) : Map<Int, List<Feature>>? {
        val mappedFeatureCollection = LinkedHashMap<Int, MutableList<Feature>>()
        // Null input yields null, not an empty map.
        features ?: return null

        for (feature in features) {
            // A stored Float priority such as 3.0 groups under 3.
            val priority = feature.getNumberProperty("priority").toInt()
            // The LinkedHashMap keeps priorities in first-seen order and features in their order.
            // Sorting happens later.
            mappedFeatureCollection.getOrPut(priority) { mutableListOf() }.add(feature)
        }
        return mappedFeatureCollection
    }

    fun groupFeaturesByPriority(features: MutableList<Feature>?) : SortedMap<Int, List<Feature>>? {
        return sortByPriority(groupByPriority(features))
    }
    //endregion // group features by priority

    companion object {

    }
}

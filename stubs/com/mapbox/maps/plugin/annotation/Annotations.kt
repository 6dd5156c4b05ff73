// Stand-in for the Mapbox Maps SDK v10 annotation plugin (not served here): managers keep their annotations and click listeners; a tap reaches the listeners of the annotation under it.
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ScreenCoordinate

data class AnnotationConfig(val belowLayerId: String? = null, val layerId: String? = null)

abstract class Annotation internal constructor(val id: Long) {
    @set:JvmName("changeSelected")
    var selected = false

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    /** Pixel distance from [target] to the annotation's geometry, or null when it has none on screen. */
    internal abstract fun screenDistance(map: MapboxMap, target: ScreenCoordinate): Double?
}

fun interface OnAnnotationClickListener<T : Annotation> {
    fun onAnnotationClick(annotation: T): Boolean
}

abstract class AnnotationManager<T : Annotation, L : OnAnnotationClickListener<T>> internal constructor(
    private val map: MapboxMap,
    val config: AnnotationConfig?
) {
    private var nextId = 0L
    private val items = ArrayList<T>()
    private val clickListeners = ArrayList<L>()

    /** In creation order. */
    val annotations: List<T>
        get() = items.toList()

    protected fun add(create: (Long) -> T): T = create(nextId++).also { items += it }

    /** Stores the changed annotation in place of the one with its id. */
    fun update(annotation: T) {
        val index = items.indexOfFirst { it.id == annotation.id }
        if (index >= 0) items[index] = annotation
    }

    fun deleteAll() {
        items.clear()
    }

    fun addClickListener(listener: L) {
        clickListeners += listener
    }

    /** The annotation nearest [target] within the hit radius goes to the listeners until one consumes it. */
    internal fun dispatchClick(target: ScreenCoordinate): Boolean {
        if (clickListeners.isEmpty()) return false
        val hit = items.asReversed()
            .mapNotNull { item -> item.screenDistance(map, target)?.let { item to it } }
            .filter { it.second <= map.hitRadius }
            .minByOrNull { it.second }?.first ?: return false
        return clickListeners.toList().any { it.onAnnotationClick(hit) }
    }
}

class AnnotationPlugin internal constructor(internal val map: MapboxMap) {
    private val managers = ArrayList<AnnotationManager<*, *>>()

    internal fun <M : AnnotationManager<*, *>> register(manager: M): M = manager.also { managers += it }

    /** The latest manager is on top and gets the tap first. */
    internal fun dispatchClick(target: ScreenCoordinate): Boolean =
        managers.asReversed().any { it.dispatchClick(target) }
}

val MapView.annotations: AnnotationPlugin
    get() = annotationPlugin

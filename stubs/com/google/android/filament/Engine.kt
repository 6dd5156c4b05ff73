// Stands in for Filament's Engine: gives entities their camera components and takes them away (nothing is rendered).
package com.google.android.filament

class Engine {
    private val cameras = HashMap<Int, Camera>()

    fun createCamera(entity: Int): Camera = Camera(entity).also { cameras[entity] = it }

    fun destroyCameraComponent(entity: Int) {
        cameras.remove(entity)
    }
}

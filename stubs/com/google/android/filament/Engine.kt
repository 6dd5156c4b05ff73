// Stands in for Filament's Engine: gives entities their camera components (nothing is rendered).
package com.google.android.filament

class Engine {

    fun createCamera(entity: Int): Camera = Camera(entity)

    /** Nothing is rendered, so there is nothing to free. */
    fun destroyCameraComponent(entity: Int) {}
}

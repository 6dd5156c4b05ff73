// Stands in for Filament's Camera: takes the exposure, model matrix and projection it is given; nothing is rendered.
package com.google.android.filament

class Camera(val entity: Int) {

    fun setExposure(aperture: Float, shutterSpeed: Float, sensitivity: Float) {}

    /** The camera's transform in world space, 16 values column-major. */
    fun setModelMatrix(matrix: FloatArray) {}

    fun setCustomProjection(projection: DoubleArray, near: Double, far: Double) {}
}

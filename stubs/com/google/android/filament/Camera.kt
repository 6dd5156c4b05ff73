// Stands in for Filament's Camera: keeps the exposure, model matrix and projection it is given (nothing is rendered).
package com.google.android.filament

class Camera(val entity: Int) {
    var aperture = 16f
        private set
    var shutterSpeed = 1f / 125f
        private set
    var sensitivity = 100f
        private set
    val modelMatrix = FloatArray(16).also { it[0] = 1f; it[5] = 1f; it[10] = 1f; it[15] = 1f }
    val projectionMatrix = DoubleArray(16)
    var near = 0f
        private set
    var far = 0f
        private set

    fun setExposure(aperture: Float, shutterSpeed: Float, sensitivity: Float) {
        this.aperture = aperture
        this.shutterSpeed = shutterSpeed
        this.sensitivity = sensitivity
    }

    /** The camera's transform in world space, 16 values column-major. */
    fun setModelMatrix(matrix: FloatArray) {
        matrix.copyInto(modelMatrix)
    }

    fun setCustomProjection(projection: DoubleArray, near: Float, far: Float) {
        projection.copyInto(projectionMatrix)
        this.near = near
        this.far = far
    }
}

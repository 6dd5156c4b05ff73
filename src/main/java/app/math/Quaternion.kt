package app.math

/**
 * A rotation as a unit quaternion; the default is no rotation.
 */
data class Quaternion(val x: Float = 0.0f, val y: Float = 0.0f, val z: Float = 0.0f, val w: Float = 1.0f)

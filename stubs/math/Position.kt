// Stands in for SceneView's Position (imported here as math.Position): a point in scene space, in metres.
package math

data class Position(val x: Float = 0f, val y: Float = 0f, val z: Float = 0f)

package app.math

/**
 * Three floats: a position in scene space (metres), the scene's own position type.
 */
typealias Float3 = math.Position

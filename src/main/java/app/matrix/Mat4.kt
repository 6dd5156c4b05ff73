package app.matrix

/**
 * A 4 x 4 matrix of floats in column-major order, as the renderer takes it; a new one is the identity.
 */
class Mat4 {
    val elements = FloatArray(16).also { it[0] = 1.0f; it[5] = 1.0f; it[10] = 1.0f; it[15] = 1.0f }

    companion object {
        fun copy(source: Mat4, destination: Mat4) {
            source.elements.copyInto(destination.elements)
        }
    }
}

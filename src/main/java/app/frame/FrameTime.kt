package app.frame

/**
 * The time of one rendered frame, in nanoseconds on the choreographer's clock.
 */
data class FrameTime(val nanoseconds: Long)

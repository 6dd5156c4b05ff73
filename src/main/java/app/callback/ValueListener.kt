package app.callback

/** Receives values one at a time. */
fun interface ValueListener<T> {
    fun accept(value: T)
}

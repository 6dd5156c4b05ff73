package app.listener

import app.callback.ValueListener

/**
 * Forwards values to a listener that is set later.
 */
class SettableConsumer<T> : ValueListener<T> {
    private var listener: ValueListener<T>? = null

    /**
     * Sets concrete listener.
     */
    fun setListener(listener: ValueListener<T>?) {
        this.listener = listener
    }

    override fun accept(value: T) {
        // Values that arrive before a listener is set, or after it is cleared with null, throw
        // here instead of being dropped.
        val listener = listener ?: throw NullPointerException("Listener is not set.")
        listener.accept(value)
    }
}

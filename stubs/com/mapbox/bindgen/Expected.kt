// Stand-in for the Mapbox bindgen Expected type (not served here): holds either a value or an error.
package com.mapbox.bindgen

class Expected<E, V> private constructor(val error: E?, val value: V?, val isValue: Boolean) {

    override fun toString(): String = if (isValue) "Expected(value=$value)" else "Expected(error=$error)"

    companion object {
        fun <E, V> ofValue(value: V): Expected<E, V> = Expected(null, value, true)
        fun <E, V> ofError(error: E): Expected<E, V> = Expected(error, null, false)
    }
}

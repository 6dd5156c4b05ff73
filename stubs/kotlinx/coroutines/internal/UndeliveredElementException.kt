// Stands in for kotlinx.coroutines' internal UndeliveredElementException, with the same constructor.
package kotlinx.coroutines.internal

class UndeliveredElementException(message: String, cause: Throwable) : RuntimeException(message, cause)

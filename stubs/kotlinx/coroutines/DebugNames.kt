// Stands in for kotlinx.coroutines' internal debug names (class simple name, identity hash in hex).
package kotlinx.coroutines

val Any.classSimpleName: String get() = this::class.java.simpleName

val Any.hexAddress: String get() = Integer.toHexString(System.identityHashCode(this))

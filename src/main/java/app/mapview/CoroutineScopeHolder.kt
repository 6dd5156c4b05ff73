/*
 * Gives CoroutineHolder the DispatcherProvider dispatcher, so subclasses supply only a scope name.
 */
package app.mapview

open class CoroutineScopeHolder(
    scopeName: String,
) : CoroutineHolder(
    dispatcher = DispatcherProvider.dispatcher(),
    scopeName = scopeName,
)

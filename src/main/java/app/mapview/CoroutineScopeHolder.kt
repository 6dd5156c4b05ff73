package app.mapview

import s9.DispatcherProvider

/**
 * Uses the dispatcher from DispatcherProvider; only the scope name differs per holder.
 */
open class CoroutineScopeHolder(
    scopeName: String,
) : CoroutineHolder(
    dispatcher = DispatcherProvider.dispatcher(),
    scopeName = scopeName,
)

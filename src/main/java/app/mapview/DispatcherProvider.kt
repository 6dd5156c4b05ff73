package app.mapview

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Dispatcher of the app's view scopes: their coroutines touch views, so they run on the main thread. */
object DispatcherProvider {
    fun dispatcher(): CoroutineDispatcher = Dispatchers.Main
}

package routing.state

import app.routing.Route

/** Told the current routes each time they change. */
fun interface RoutesObserver {
    fun onRoutesChanged(routes: List<Route>)
}

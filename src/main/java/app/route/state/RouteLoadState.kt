/*
 * Models the states of loading a route: idle, loading, empty, failed with a message plus an
 * optional cause and reasons, or fetched with its router origin.
 */
package app.route.state

import app.routing.RouteReason
import app.routing.RouterOrigin

sealed class RouteLoadState {
    object Idle : RouteLoadState()

    object Loading : RouteLoadState()

    object Empty : RouteLoadState()

    data class Failed(
        val message: String,
        val throwable: Throwable? = null,
        val reasons: List<RouteReason>? = null,
    ) : RouteLoadState()

    data class RouteFetched(val routerOrigin: RouterOrigin) : RouteLoadState()
}

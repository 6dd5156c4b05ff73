/*
 * Private to this file, it describes a route lookup outcome: nothing found, rejected with reasons,
 * or found routes with their router origin.
 */
package app.route.state

import app.routing.Route
import app.routing.RouteReason
import app.routing.RouterOrigin

private sealed class RouteResult {
    object NotFound : RouteResult()
    class Rejected(val reasons: List<RouteReason>) : RouteResult()
    class Found(val routes: List<Route>, val routerOrigin: RouterOrigin) : RouteResult()
}

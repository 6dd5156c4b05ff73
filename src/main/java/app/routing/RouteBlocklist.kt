/*
 * Keeps routes marked as failed in a set; every method locks this instance, so threads share it
 * one call at a time.
 */
package app.routing

import http.Route

/**
 * Tracks routes that failed during connection attempts.
 */
class RouteBlocklist {
    private val failedRoutes = mutableSetOf<Route>()

    @Synchronized
    fun removeRoute(route: Route) {
        failedRoutes.remove(route)
    }

    @Synchronized
    fun addFailedRoute(failedRoute: Route) {
        failedRoutes.add(failedRoute)
    }

    @Synchronized
    fun isFailedRoute(route: Route) = failedRoutes.contains(route)
}

package app.routing

/** Why a router turned a route request down; code is the router's, when it gave one. */
data class RouteReason(val message: String, val code: Int? = null)

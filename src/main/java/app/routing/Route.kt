package app.routing

/** A route found for a request: its id and its encoded line geometry. */
data class Route(val id: String, val geometry: String)

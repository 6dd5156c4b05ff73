package routing.state

import app.routing.Route

/** Reads the routes out of a directions response body. */
fun interface RoutesDataParser {
    fun parse(json: String): List<Route>
}

package app.routing

import http.Route
import java.net.InetSocketAddress
import java.net.Proxy
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RouteBlocklistTest {
    @Test
    fun remembersAFailedRouteUntilItIsRemoved() {
        val blocklist = RouteBlocklist()
        val route = Route(Proxy.NO_PROXY, InetSocketAddress.createUnresolved("example.org", 443))

        blocklist.addFailedRoute(route)
        assertTrue(blocklist.isFailedRoute(Route(Proxy.NO_PROXY, InetSocketAddress.createUnresolved("example.org", 443))))
        assertFalse(blocklist.isFailedRoute(Route(Proxy.NO_PROXY, InetSocketAddress.createUnresolved("example.org", 80))))

        blocklist.removeRoute(route)
        assertFalse(blocklist.isFailedRoute(route))
    }
}

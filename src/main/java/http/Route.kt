package http

import java.net.InetSocketAddress
import java.net.Proxy

/** One way to reach a server: through [proxy] to [socketAddress]. */
data class Route(val proxy: Proxy, val socketAddress: InetSocketAddress)

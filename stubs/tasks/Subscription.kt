// Stand-in for the relocated Mapbox Search SDK subscription handle (not served here).
package tasks

fun interface Subscription {
    fun cancel()
}

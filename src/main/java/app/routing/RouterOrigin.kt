package app.routing

/** Where a route came from: the online router, the on-device router or the app itself. */
enum class RouterOrigin {
    ONLINE,
    ONBOARD,
    CUSTOM,
}

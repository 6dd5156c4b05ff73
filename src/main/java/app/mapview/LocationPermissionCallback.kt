/*
 * Receives location permission results; requestLocationPermission gets the launch action to run.
 */
package app.mapview

interface LocationPermissionCallback {
    fun onPermissionGranted()
    fun onPermissionDenied(isDoNotAskAgainActive: Boolean)
    fun requestLocationPermission(requestLocationPermission: () -> Unit)
}

/*
 * Lets the nearby-POI grid holder check and request location permission, check location services,
 * open settings and fetch nearby POIs through the host.
 */
package app.startpage

import com.draritec.berlinhistory.data.model.POI

interface PoiGridCallback {
    fun shouldShowRationale(): Boolean
    fun hasPermission(): Boolean
    fun requestPermission(callback: (Boolean) -> Unit)
    fun openAppSettings()
    fun isLocationServiceOn(): Boolean
    /**
     * Results and failures come back through the two lambdas, so the host can answer later.
     */
    fun loadNearbyPoiList(
        displayPOIListFunction: (List<Pair<POI, Float>>) -> Unit,
        displayApiRequestFailedFunction: (String) -> Unit
    )
    fun waitForReturnFromSettings(returnedToActivityCallback: () -> Unit)
}

/*
 * Builds a new Location from getDefaultLatitude and getDefaultLongitude on every call to invoke.
 */
package app.mapview

import android.location.Location

object DefaultLocationSupplier : () -> Location {
    override fun invoke(): Location {
        return Location("").apply {
            latitude = getDefaultLatitude()
            longitude = getDefaultLongitude()
        }
    }
}

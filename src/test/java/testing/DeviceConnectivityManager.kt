package testing

import android.net.ConnectivityManager
import android.os.Handler
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager

/**
 * Robolectric's ConnectivityManager as a device has it: a callback registered for the default
 * network hears of the network the host has, as Android reports it at once (Robolectric's only
 * keeps the callback, so the YouTube player waited for a network forever).
 */
@Implements(ConnectivityManager::class)
class DeviceConnectivityManager : ShadowConnectivityManager() {
    @Implementation
    override fun registerDefaultNetworkCallback(networkCallback: ConnectivityManager.NetworkCallback, handler: Handler?) {
        super.registerDefaultNetworkCallback(networkCallback, handler)
        activeNetwork?.let { networkCallback.onAvailable(it) }
    }
}

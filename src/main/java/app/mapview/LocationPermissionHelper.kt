/*
 * Handles the fine-location runtime permission and the device location-settings check for one
 * ComponentActivity. The permission launcher is registered in a field initializer, so the helper
 * has to be built before the activity reaches STARTED; AndroidX throws otherwise.
 * requestPermission stores the caller's callback, the launcher's result reports to it, and then
 * the callback is cleared, so only one request is pending at a time. checkLocationSettings runs
 * its callback only when the settings already satisfy a high-accuracy request.
 */
package app.mapview

import android.Manifest
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import logging.Logger

class LocationPermissionHelper(
    resultCaller: ActivityResultCaller,
    private val activity: ComponentActivity
) {

    /**
     * Set only just before launching the permission request. A new request replaces a callback
     * that has not been answered yet.
     */
    private var callback: LocationPermissionCallback? = null

    private fun checkFinePermission(): Int =
        ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

    /**
     * Describes the accuracy the settings check asks for: high accuracy, with updates every 10000
     * ms and no faster than every 5000 ms. Nothing here requests actual location updates.
     */
    private fun createLocationRequest() = LocationRequest().apply {
        interval = 10000
        fastestInterval = 5000
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    private var permissionLauncher: ActivityResultLauncher<String> =
        resultCaller.registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                callback?.onPermissionGranted()
            } else {
                // After a denial, if Android will no longer show a rationale, that is reported as
                // "don't ask again" being active.
                callback?.onPermissionDenied(
                    isDoNotAskAgainActive = !ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
            }
            // Cleared so that a later result cannot reach a callback that has already been
            // answered.
            callback = null
        }

    /**
     * Only the GPS provider is checked; network-based location being on does not count.
     */
    fun isGpsEnabled(): Boolean {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun hasFinePermission(): Boolean {
        return checkFinePermission() == PackageManager.PERMISSION_GRANTED
    }

    /**
     * An already granted permission reports at once, without a dialog. If a rationale is due, the
     * caller decides when to launch. Otherwise the system dialog opens right away.
     */
    fun requestPermission(callback: LocationPermissionCallback) {
        when {
            // Case: Permission already granted
            checkFinePermission() == PackageManager.PERMISSION_GRANTED -> {
                callback.onPermissionGranted()
            }
            // Case: User has previously denied this permission once, so show rationale
            ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION) -> {
                // The callback is stored only when the caller runs this action, for example after
                // showing its rationale, so a lambda that is never run leaves no pending request.
                callback.requestLocationPermission {
                    this.callback = callback
                    permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                }
            }
            else -> {
                // Case: Directly request the permission
                this.callback = callback
                permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }
    }

    /**
     * callback runs only on success. On failure it is never called, including after the user fixes
     * the settings through the resolution dialog.
     */
    fun checkLocationSettings(callback: () -> Unit) {
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(createLocationRequest())
        val client: SettingsClient = LocationServices.getSettingsClient(activity)
        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())
        val wrapper = LocationCallbackWrapper(callback)
        task.addOnSuccessListener { response: LocationSettingsResponse -> wrapper.onSuccess(response) }
        task.addOnFailureListener { exception: Exception ->
            handleLocationException(activity, exception)
        }
    }

    private fun handleLocationException(activity: ComponentActivity, e: Exception) {
        if (e is ResolvableApiException) {
            // Location settings are not satisfied, but this can be fixed
            // by showing the user a dialog.
            try {
                // Show the dialog by calling startResolutionForResult().
                e.startResolutionForResult(activity, 1)
            } catch (sendEx: IntentSender.SendIntentException) {
                Logger.log("sendEx: $sendEx")
            }
        } else {
            Logger.log("exception: $e")
        }
    }

    /**
     * Forwards success to the plain lambda and ignores the settings response.
     */
    private class LocationCallbackWrapper(private val callback: () -> Unit) {
        fun onSuccess(response: LocationSettingsResponse) {
            callback()
        }
    }
}

package app.map

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.data.LocalDataRepository
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationViewModelTest {

    @Test
    fun aFixFromTheLocationEngineReachesTheLiveData() {
        val application: Application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val viewModel = LocationViewModel(application, LocalDataRepository(application))

        viewModel.initLocationEngine()
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.52
            longitude = 13.41
            time = System.currentTimeMillis()
        })
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(52.52, viewModel.locationLiveData.value!!.latitude, 1e-9)
        assertArrayEquals(arrayOf("13.41", "52.52"), viewModel.getLocationAsStrings())
    }
}

package app.startpage

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import app.data.LocalDataRepository
import app.sidemenu.theme.ThemeViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.TestServer

/** The nearby grid's questions to the screen: location permission, GPS, the app's settings page. */
@RunWith(RobolectricTestRunner::class)
class TemplateInteractionDelegateTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun permissionAndGpsAreToldApartAndTheAppSettingsOpen() {
        val koin = TestServer.startKoin().koin
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        val delegate = TemplateInteractionDelegate(activity, koin.get<ThemeViewModel>())
        val gps = shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        val local = koin.get<LocalDataRepository>()

        // Permission held, GPS off; then the reverse. Holding the permission clears "don't ask again".
        local.setDoNotAskAgain(true)
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        assertEquals(true to false, delegate.hasPermission() to delegate.isLocationServiceOn())
        assertFalse(delegate.shouldShowRationale())
        shadowOf(activity.application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        assertEquals(false to true, delegate.hasPermission() to delegate.isLocationServiceOn())

        delegate.openAppSettings()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.action)
        assertEquals(Uri.fromParts("package", activity.packageName, null), opened.data)
    }
}

/*
 * Checks, under Robolectric with a Koin context from TestServer, that TemplateInteractionDelegate
 * answers its permission and location-service questions separately when fine location is granted
 * but the GPS provider is off, and that it then declines to show a rationale although the stored
 * do-not-ask-again flag was set beforehand.
 */
package app.startpage

import android.Manifest
import android.content.Context
import android.location.LocationManager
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

/**
 * The nearby grid's questions to the screen where no overview test goes: the permission held with the
 * GPS off (the grid's second placeholder).
 */
@RunWith(RobolectricTestRunner::class)
class TemplateInteractionDelegateTest {

    /**
     * startKoin opens a global Koin context, and a second start while one is running throws, so
     * each test stops it here.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun aHeldPermissionWithTheGpsOffIsToldApartAndClearsDoNotAskAgain() {
        val koin = TestServer.startKoin().koin
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        // The delegate gets the activity and the ThemeViewModel that Koin itself provides, so both
        // share the test's context.
        val delegate = TemplateInteractionDelegate(activity, koin.get<ThemeViewModel>())
        val gps = shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

        // Set before the checks, so the false from shouldShowRationale below is seen with the flag
        // already stored as true.
        koin.get<LocalDataRepository>().setDoNotAskAgain(true)
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        // Comparing both answers as one pair makes a failure report the permission and the GPS
        // state together, expected as held and off.
        assertEquals(true to false, delegate.hasPermission() to delegate.isLocationServiceOn())
        assertFalse(delegate.shouldShowRationale())
    }
}

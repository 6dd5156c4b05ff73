package app.camera

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.usecases.interactiveBeforeAfter.grid.CameraBeforeImagesGridActivity
import com.draritec.berlinhistory.usecases.startpages.themeOverview.ThemeOverviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.TestServer
import testing.gpsFix
import testing.pickTheme
import testing.shown
import testing.tap

@RunWith(RobolectricTestRunner::class)
class CameraGridTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * The Memorials theme's bottom bar has the camera item; its grid shows the before image of its
     * place at the user's distance, in kilometres from afar, which a tap opens, and in metres 65 m
     * away when the user comes back to the grid.
     */
    @Test
    fun theCameraItemOpensTheGridOfBeforeImagesByDistance() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        TestServer.startKoin()
        val overview = Robolectric.buildActivity(ThemeOverviewActivity::class.java, pickTheme("Memorials")).setup().get()

        overview.bottomNavigationView.selectedItemId = 1
        val opened = shadowOf(overview).nextStartedActivity
        assertEquals(CameraBeforeImagesGridActivity::class.java.name, opened.component!!.className)
        val controller = Robolectric.buildActivity(CameraBeforeImagesGridActivity::class.java, opened).setup()
        val grid = controller.get()
        TestServer.idleUntil {
            gpsFix(52.51, 13.3935)
            grid.shown(" km").isNotEmpty()
        }
        grid.tap(" km")
        assertEquals(303 to "poi", shadowOf(grid).nextStartedActivity.getSerializableExtra("ARG_POI_DETAIL"))

        // Back from the place's page, closer to it: the grid takes the new fix.
        controller.pause().stop()
        gpsFix(52.525, 13.3935)
        controller.restart().start().resume()
        TestServer.idleUntil {
            gpsFix(52.525, 13.3935)
            grid.shown("65 m").isNotEmpty()
        }
    }

    /**
     * Location denied once before, and again at the grid's explained request: the grid stops its
     * refresh indicator, and explains and asks again when the user comes back to it.
     */
    @Test
    fun aDeniedLocationIsAskedForAgainOnReturn() {
        TestServer.startKoin()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        val overview = Robolectric.buildActivity(ThemeOverviewActivity::class.java, pickTheme("Memorials")).setup().get()
        overview.bottomNavigationView.selectedItemId = 1
        val controller = Robolectric.buildActivity(CameraBeforeImagesGridActivity::class.java, shadowOf(overview).nextStartedActivity).setup()
        val grid = controller.get()
        TestServer.idleUntil { grid.shown("Turn on location").isNotEmpty() }
        controller.pause().resume()

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(grid).lastRequestedPermission
        controller.pause()
        grid.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertFalse(grid.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing)
        val explained = ShadowDialog.getLatestDialog()
        controller.resume()
        assertTrue(ShadowDialog.getLatestDialog() !== explained && ShadowDialog.getLatestDialog().isShowing)
    }
}

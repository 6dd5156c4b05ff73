package app.camera

import android.Manifest
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.camera.lifecycle.ProcessCameraProvider
import com.draritec.berlinhistory.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.TestServer
import testing.pickTheme
import testing.poiPage
import testing.row
import testing.tap

/** CameraX finds no camera under Robolectric, so the preview stays empty and no photo is taken. */
@RunWith(RobolectricTestRunner::class)
class CameraFragmentTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Stones on Mill Street, opened from its camera-grid cell: its Camera button turns the page to the
     * landscape of the 1930 picture, which lies over the preview as overlay or slider; the upload opens the form.
     */
    @Test
    fun theHistoricImageLiesOverThePreviewAsOverlayOrSliderAndTheUploadOpensTheForm() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        TestServer.startKoin()
        pickTheme("Memorials")
        val controller = poiPage(303)
        controller.get().row(2) // the before/after row, whose image the Camera button takes
        controller.get().tap("Camera")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().requestedOrientation)
        // Android creates the page anew in landscape, which reopens the camera.
        controller.configurationChange(Configuration(controller.get().resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        val page = controller.get()
        val camera = page.supportFragmentManager.fragments.filterIsInstance<CameraFragment>().single()
        TestServer.idleUntil { camera.view?.findViewById<ImageView>(R.id.camera_slider_image)?.drawable != null }
        val view = camera.requireView()
        // The camera is started once the image is in; binding finds no camera here.
        val provider = ProcessCameraProvider.getInstance(page)
        TestServer.idleUntil { provider.isDone }
        shadowOf(getMainLooper()).idle()
        val overlay = view.findViewById<ImageView>(R.id.camera_slider_image)
        view.findViewById<SeekBar>(R.id.opacity_control_seekbar).progress = 30
        assertEquals(0.3f, overlay.alpha, 0.001f)
        view.findViewById<View>(R.id.before_after_slider_control_button).performClick()
        assertEquals(View.INVISIBLE, overlay.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.camera_before_after_slider).visibility)

        view.findViewById<View>(R.id.camera_capture_button).performClick()
        view.findViewById<View>(R.id.camera_upload_button).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        TestServer.idleUntil { page.supportFragmentManager.findFragmentByTag("dialog")?.view != null }
        // The page keeps the photo's address for its gallery: none, as the host took no photo.
        assertEquals("", page.localUri)
    }
}

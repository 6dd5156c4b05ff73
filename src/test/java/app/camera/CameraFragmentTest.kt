package app.camera

import android.Manifest
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.lifecycle.ProcessCameraProvider
import app.map.LocationViewModel
import app.network.ContentRepository
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.POI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.TestServer

/** CameraX finds no camera under Robolectric, so the preview stays empty and no photo is taken. */
@RunWith(RobolectricTestRunner::class)
class CameraFragmentTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theHistoricImageLiesOverThePreviewAsOverlayOrSliderAndTheUploadOpensTheForm() {
        val koin = TestServer.startKoin(module { viewModel { LocationViewModel(RuntimeEnvironment.getApplication(), get()) } }).koin
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        val before = TestServer.await<POI> { koin.get<ContentRepository>().getPoi2(103, true, it) }
            .content!!.interactiveGalleries[0].images.first()
        val closed = mutableListOf<String>()
        val receiver = object : CameraFragment.CameraFeedbackReceiver {
            override fun onPhotoSaved(localUri: String) { closed += localUri }
        }

        val view = CameraFragment.show(arrayListOf(before), 501, receiver, activity.supportFragmentManager)!!.let {
            TestServer.idleUntil { it.view?.findViewById<ImageView>(R.id.camera_slider_image)?.drawable != null }
            it.requireView()
        }
        // The camera is started once the image is in; binding finds no camera here.
        val provider = ProcessCameraProvider.getInstance(activity)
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
        TestServer.idleUntil { activity.supportFragmentManager.findFragmentByTag("dialog") != null }

        assertNotNull((activity.supportFragmentManager.findFragmentByTag("dialog") as BeforeAfterDialog).view)
        assertEquals(1, closed.size)
    }
}

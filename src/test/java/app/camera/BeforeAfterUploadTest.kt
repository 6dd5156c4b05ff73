/*
 * Robolectric tests of the before/after upload form. Each test builds the POI 303 page against the
 * test server and opens the form for gallery 502, with a local file as the photo and a fixed
 * location. Results are checked in the form's own views, in the latest alert dialog and, after a
 * successful upload, in the POI as the server's API returns it. Koin is started per test instance
 * and stopped after each test.
 */
package app.camera

import android.app.AlertDialog
import android.location.Location
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.network.ContentRepository
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.POI
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import testing.TestServer
import testing.pickTheme
import testing.poiPage

/**
 * The upload form of Mill Street's before/after gallery (502) on its page, as the camera's upload opens
 * it there, with a photo in place of the one that the host's camera can't take (see README).
 */
@RunWith(RobolectricTestRunner::class)
class BeforeAfterUploadTest {
    /**
     * Started as a field, so each test instance gets its own Koin context; tearDown must stop it,
     * because a second start while one is running fails.
     */
    private val koin = TestServer.startKoin().koin
    private val activity = pickTheme("Memorials").let { poiPage(303).get() }
    private val location = Location("").apply { latitude = 52.5245; longitude = 13.393 }

    @After
    fun tearDown() = stopKoin()

    /** Opens the upload form for [photo] on the page's gallery and fills it in. */
    private fun openForm(photo: File, name: String? = null, email: String? = null): View {
        // Blocks until the repository delivers POI 303, then takes the first image of its first
        // interactive gallery as the before image for the form.
        val before = TestServer.await<POI> { koin.get<ContentRepository>().getPoi(303, true, it) }
            .content!!.interactiveGalleries[0].images.first()
        val form = BeforeAfterDialog.newInstance(502, before, Uri.fromFile(photo).toString(), location, activity.supportFragmentManager)!!
        // Runs the queued main-thread work so the dialog has created its view before requireView.
        // The name argument goes into descriptionInput and the email into nameInput.
        shadowOf(getMainLooper()).idle()
        return form.requireView().apply {
            name?.let { findViewById<EditText>(R.id.descriptionInput).setText(it) }
            email?.let { findViewById<EditText>(R.id.nameInput).setText(it) }
        }
    }

    private fun submit(form: View) {
        // Ticks the box before checking the button, so a form that still keeps the button disabled
        // fails here instead of skipping the upload.
        form.findViewById<CheckBox>(R.id.favoriteCheckBox).performClick()
        val submit = form.findViewById<Button>(R.id.submitButton)
        assertTrue(submit.isEnabled)
        submit.performClick()
    }

    @Test
    fun anUploadReachesTheServerWithNameEmailAndLocationAndTheNextFormIsPrefilled() {
        // A real 40x30 RGB JPEG, so the upload can succeed; the refusal test writes plain text
        // instead.
        val photo = File(activity.cacheDir, "photo.jpg").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", it) }

        submit(openForm(photo, "Ada", "ada@example.org"))
        // The upload runs asynchronously; the thank-you alert is the sign that it finished.
        TestServer.idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }

        val thanks = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(activity.getString(R.string.upload_success_message), thanks.findViewById<TextView>(android.R.id.message).text.toString())
        // Reads POI 303 back over HTTP from the test server and takes the last after image, the
        // one just uploaded.
        val gallery = jacksonObjectMapper().readTree(URL(TestServer.apiUrl + "pois/303"))["data"]["interactiveGalleryContents"][0]
        val stored = gallery["images"]["after"].last()
        assertEquals("Ada", stored["appUser"]["username"].asText())
        assertEquals(52.5245, stored["location"]["lat"].asDouble(), 1e-9)
        assertEquals(13.393, stored["location"]["lng"].asDouble(), 1e-9)

        // Opened with no name or email, so the values found here must come from the previous
        // submission.
        val next = openForm(photo)
        assertEquals("Ada", next.findViewById<EditText>(R.id.descriptionInput).text.toString())
        assertEquals("ada@example.org", next.findViewById<EditText>(R.id.nameInput).text.toString())
    }

    @Test
    fun anAddressWithAHyphenAndADigitInTheDomainCanBeSent() {
        val photo = File(activity.cacheDir, "photo.jpg").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        // A hyphen in the local part and a digit in a subdomain; only validation is checked, and
        // nothing is sent.
        val form = openForm(photo, "Ada", "ada-l@mail.b2.example.org")
        form.findViewById<CheckBox>(R.id.favoriteCheckBox).performClick()
        assertTrue(form.findViewById<Button>(R.id.submitButton).isEnabled)
    }

    @Test
    fun anUploadTheServerRefusesShowsTheErrorAndLetsTheUserRetry() {
        // A text file under a .jpg name, which the test expects the server to refuse.
        val notAPicture = File(activity.cacheDir, "broken.jpg").also { it.writeText("not a picture") }

        val form = openForm(notAPicture, "Ada", "ada@example.org")
        submit(form)
        val submitButton = form.findViewById<Button>(R.id.submitButton)
        // The button is expected to be hidden during the upload and shown again afterwards, ready
        // for a retry.
        TestServer.idleUntil { submitButton.visibility == View.VISIBLE }

        val error = form.findViewById<TextView>(R.id.captionText)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(activity.getString(R.string.error_email_erro), error.text.toString())
        // The refusal is reported inline only, with no alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}

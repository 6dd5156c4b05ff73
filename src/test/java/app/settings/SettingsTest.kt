package app.settings

import android.view.View
import android.webkit.WebView
import app.data.LocalDataRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import web.LoadingWebViewClient

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val application = RuntimeEnvironment.getApplication()

    @Test
    fun languageAndFontScaleAreKeptAndPendingChangesTold() {
        val settings = SettingsViewModel(application, LocalDataRepository(application)).apply { loadSettings() }
        assertFalse(settings.hasPendingChanges())
        settings.setLanguage("fr")
        settings.setSliderValue(4)
        assertTrue(settings.hasPendingChanges())

        val next = SettingsViewModel(application, LocalDataRepository(application)).apply { loadSettings() }
        assertEquals("fr" to 4, next.getLanguage() to next.sliderValue())
        assertFalse(next.hasPendingChanges())
        next.setSliderValue(4)
        assertFalse(next.hasPendingChanges())
    }

    @Test
    fun progressShownWhileAPageLoads() {
        val progress = View(application).apply { visibility = View.GONE }
        val client = LoadingWebViewClient(application, progress)
        val webView = WebView(application)
        client.onPageStarted(webView, "http://127.0.0.1/", null)
        assertEquals(View.VISIBLE, progress.visibility)
        client.onPageFinished(webView, "http://127.0.0.1/")
        assertEquals(View.GONE, progress.visibility)
    }
}

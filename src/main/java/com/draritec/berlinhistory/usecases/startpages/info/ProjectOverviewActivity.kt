/*
 * Shows the project overview web page in a WebView under a toolbar, handing a progress view to the
 * web view client while the page loads. onCreate registers the activity with the injected
 * ActivityTransitionHelper and plays the enter transition before the layout is set, then
 * configures the WebView; onStart sets up the toolbar each time the activity becomes visible. The
 * helper's activity reference is set again in onResume and cleared in onPause and onDestroy, so it
 * points at this activity only while it is in the foreground.
 */
package com.draritec.berlinhistory.usecases.startpages.info

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.draritec.berlinhistory.R
import app.mapview.ActivityTransitionHelper
import app.mapview.PinResources
import org.koin.android.ext.android.inject
import web.LoadingWebViewClient

/**
 * This activity shows the project overview web page.
 *
 */
class ProjectOverviewActivity : AppCompatActivity() {

    private val transitionHelper: ActivityTransitionHelper by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transitionHelper.setActivity(this)
        transitionHelper.applyEnterTransition()
        // The theme is applied before setContentView so that the inflated layout picks up its
        // attributes.
        setTheme(PinResources.getFallbackThemeId())
        setContentView(R.layout.activity_project_overview)
        setupWebView()
    }

    override fun onResume() {
        super.onResume()
        transitionHelper.setActivity(this)
    }

    override fun onStart() {
        super.onStart()
        setupToolbar()
    }

    override fun onPause() {
        super.onPause()
        transitionHelper.clearActivity()
    }

    override fun onDestroy() {
        super.onDestroy()

        transitionHelper.clearActivity()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.appbar_toolbar))

        supportActionBar?.also { actionBar ->
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(false)
        }
    }

    /**
     * Initialize [ProjectOverviewActivity]'s [WebView] to display the project overview page
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        findViewById<View>(R.id.pb_loading).let { loadingProgressBar ->
            findViewById<WebView>(R.id.wv_project_overview)?.also { webView ->
                webView.settings.apply {
                    // Together with useWideViewPort, this starts the page zoomed out to fit the
                    // screen width.
                    loadWithOverviewMode = true
                    useWideViewPort = true
                }
                webView.isHorizontalScrollBarEnabled = false
                webView.settings.javaScriptEnabled = true
                webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                webView.webViewClient =
                    LoadingWebViewClient(
                        webView.context,
                        loadingProgressBar
                    )
                webView.loadUrl(getString(R.string.project_overview_about_anchor_url))
            }
        }
    }

    /**
     * The View parameter matches the signature an XML onClick handler needs; the exit transition
     * is applied after the back navigation.
     */
    fun onBackButtonClicked(view: View) {
        super.onBackPressed()
        transitionHelper.applyExitTransition()
    }
}

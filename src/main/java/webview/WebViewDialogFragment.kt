package webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.navigation.FullScreenDialogFragment

/**
 * Shows a web page full screen inside the app. Opened with directFullscreen, a back press is
 * handed to the activity as a dismissal (see FullScreenDialogFragment).
 */
class WebViewDialogFragment : FullScreenDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            // Links inside the page open in this view, not in a browser.
            webViewClient = WebViewClient()
            loadUrl(requireArguments().getString(ARG_URL).orEmpty())
        }

    companion object {
        private const val ARG_URL = "ARG_URL"
        private const val ARG_FULLSCREEN_FLAG = "ff"
        private const val TAG_DIALOG = "dialog"

        fun show(url: String, fragmentManager: FragmentManager, directFullscreen: Boolean = false): WebViewDialogFragment =
            WebViewDialogFragment().apply {
                arguments = bundleOf(ARG_URL to url, ARG_FULLSCREEN_FLAG to directFullscreen)
                show(fragmentManager, TAG_DIALOG)
            }
    }
}

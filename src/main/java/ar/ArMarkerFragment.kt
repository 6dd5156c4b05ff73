/*
 * Shows a video over a detected marker image in an AR scene. After the view is created, setupAr
 * asks the view model to load a bitmap. The fragment then reacts to string events from loadEvents.
 * On "is_success" it builds a parent node that carries the view model's video node and calls
 * enableARStartButton, but leaves the button unclickable. On "is_detected" it shows that node and
 * clicks the start button in code. onArReady stops media and hides the node and the marker image;
 * onStop runs it, and onDestroy releases media.
 */
package ar

import arnode.ArNode
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.scene.VideoNode
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.ArContent
import com.google.ar.core.Config
import logging.Logger.Companion.log

class ArMarkerFragment(private val content: ArContent) : ArContentFragment(content) {

    /**
     * Assigned only in attachVideoNode, so every reader checks isInitialized first, because
     * detection or a stop can come before a successful load.
     */
    private lateinit var parentNode: ArNode
    private lateinit var videoNode: VideoNode
    private var markerImageView: ImageView? = null

    override fun getContent(): ArContent = content


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        log("ArMarkerFragment.onViewCreated()")
        log("ArMarkerFragment:  marker: ${getContent().markerImage}")

        markerImageView = requireView().findViewById(R.id.markerImage)

        setupAr {
            arViewModel.loadBitmapFromUrl(requireContext())
        }

        arViewModel.loadEvents.observe(viewLifecycleOwner) { event ->
            when (event) {

                "is_success" -> {
                    log("#AR: loaded ar marker")
                    attachVideoNode()
                    enableARStartButton()
                    // Clicking is turned off so the user cannot start before the marker is seen;
                    // the is_detected branch turns it back on.
                    startButton?.isClickable = false
                }

                "is_detected" -> {
                    log("#AR: loaded ar marker detected")
                    if (::parentNode.isInitialized) {
                        parentNode.isVisible = true
                    }

                    startButton?.isClickable = true
                    // Starts the button's action in code as soon as the marker is detected, with
                    // no user tap needed.
                    startButton?.performClick()

                }
            }
        }



        /* setup arsession */
        sceneView?.planeFindingMode = Config.PlaneFindingMode.DISABLED
    }


    private fun attachVideoNode() {

        videoNode = arViewModel.videoNode
        // parent node that carries the video
        parentNode = arViewModel.createArNode()
        parentNode.addChild(videoNode)
        sceneView?.addChildNode(parentNode)
        log("#AR: Start detecting for marker")

    }


    override fun onArReady() {
        super.onArReady()
        log("#AR: closeArEnv")
        if (::parentNode.isInitialized) {
            arViewModel.stopMedia()
            parentNode.isVisible = false
        }
        markerImageView?.visibility = View.GONE
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val v = inflater.inflate(R.layout.fragment_ar_marker, container, false)
        return v
    }


    override fun onDestroy() {
        super.onDestroy()
        // Media is released only here; onStop only stops it through onArReady, so the release
        // waits until the fragment is destroyed.
        arViewModel.releaseMedia()
        log("#AR: marker fragment onDestroy")
    }

    override fun onStop() {
        super.onStop()
        // Reuses onArReady so leaving the screen stops the media and hides the video node and
        // marker image.
        onArReady()
        log("#AR: marker fragment onStop")
    }

    override fun onResume() {
        super.onResume()
        log("#AR: marker fragment onResume")
    }


}

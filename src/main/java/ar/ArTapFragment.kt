/*
 * Anchors the view model's video in the AR scene, either in front of the camera or on a tapped
 * ground plane, depending on the content's attachToGround flag. Without ground attachment, the
 * start button's action detaches any earlier video, builds an anchor from a hit test near the
 * screen centre, then attaches and plays the video. With ground attachment, planes are shown and
 * only the first tap on one anchors the video there. Plane finding, instant placement and plane
 * rendering are set to suit the chosen mode. onArReady removes the video and hides planes and the
 * marker image; onStop pauses media and onDestroy releases it.
 */
package ar

import arnode.AnchorNode
import app.scene.VideoNode
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.ArContent
import com.google.ar.core.Config
import com.google.ar.core.Pose
import logging.Logger.Companion.log

class ArTapFragment(private val content: ArContent) : ArContentFragment(content) {
    private lateinit var videoNode: VideoNode
    /**
     * Set by the start action or by the first ground tap; detaching checks isInitialized, and in
     * ground mode its presence makes later taps do nothing.
     */
    private lateinit var parentNode: AnchorNode

    override fun getContent(): ArContent = content


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        log("ArTapFragment.onViewCreated()")
        log("ArTapFragment: trigger: ${getContent().triggerType}, ground:${getContent().attachToGround}")

        /* setup arsession */
        this.setupAr {
            if (!getContent().attachToGround) {
                this@ArTapFragment.enableARStartButton {
                    detachVideoFromParent()
                    parentNode = createAnchorFromHit()
                    attachVideoToParent()
                }
            } else {
                this@ArTapFragment.enableARStartButton()
                sceneView?.setOnTapAr { hitResult, _ ->
                    if (!::parentNode.isInitialized) {
                        detachVideoFromParent()
                        parentNode = createAnchorNode(hitResult)
                        attachVideoToParent()
                        // Planes are hidden once the video is placed, since no further placement
                        // is accepted.
                        sceneView?.planeRenderer?.isVisible = false
                    }
                }
            }
        }

        if (getContent().attachToGround) {
            sceneView?.planeFindingMode = Config.PlaneFindingMode.HORIZONTAL
            sceneView?.isInstantPlacementEnabled = false
            sceneView?.planeRenderer?.isVisible = true
        } else {
            sceneView?.planeFindingMode = Config.PlaneFindingMode.DISABLED
            sceneView?.isInstantPlacementEnabled = true
            sceneView?.planeRenderer?.isVisible = false
        }
    }


    override fun onArReady() {
        detachVideoFromParent()
        view?.findViewById<View>(R.id.markerImage)?.visibility = View.GONE
        sceneView?.planeRenderer?.isVisible = false
    }


    private fun attachVideoToParent() {
        videoNode = arViewModel.videoNode
        parentNode.addChild(videoNode)
        sceneView?.addChildNode(parentNode)
        arViewModel.playMedia()
    }


    // anchors at the hit point below the screen centre, rotated like the camera
    private fun createAnchorFromHit(): AnchorNode {
        // The position comes from the hit pose and the rotation from the camera's display-oriented
        // pose, so the anchor turns with the camera. For a 1080 by 1920 view the hit test point is
        // (540, 768), since 1920 / 2.5 = 768.
        val anchor = sceneView?.run {
            val pose = currentFrame?.camera?.displayOrientedPose
            val hitPos = currentFrame?.hitTest(width / 2.0f, height / 2.5f)?.hitPose
            if (pose != null && hitPos != null) {
                val anchorPose = Pose(
                    floatArrayOf(hitPos.tx(), hitPos.ty(), hitPos.tz()),
                    floatArrayOf(pose.qx(), pose.qy(), pose.qz(), pose.qw())
                )
                arSession?.createAnchor(anchorPose)
            } else {
                null
            }
        }

        // If there is no frame, no hit or no session, an AnchorNode built without an anchor is
        // returned, and the video is still attached to it.
        return anchor?.run {
            AnchorNode(anchor = anchor).apply {
                isEditable = true
                isSelectable = true
            }
        } ?: AnchorNode()
    }


    private fun detachVideoFromParent() {
        // Stops media and unhooks both nodes only if an anchor has been made; before that it does
        // nothing.
        if (::parentNode.isInitialized) {
            arViewModel.stopMedia()
            parentNode.removeChild(videoNode)
            sceneView?.removeChildNode(parentNode)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_ar_tap, container, false)


    override fun onDestroy() {
        super.onDestroy()
        arViewModel.releaseMedia()
        log("#AR: TapFragment onDestroy")
    }


    override fun onStop() {
        super.onStop()
        // Pauses rather than detaching, so the video and its anchor stay in the scene while the
        // fragment is stopped.
        arViewModel.pauseMedia()
        log("#AR: TapFragment onStop")
    }


    override fun onResume() {
        super.onResume()
        log("#AR: TapFragment onResume")
    }


}

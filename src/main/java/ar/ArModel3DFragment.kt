/*
 * Places a 3D GLB model on an AR surface the user taps. The start button's callback shows the
 * plane renderer, and a tap handler is registered on the scene. While no model is placed, each tap
 * removes the previous anchor, makes a new anchor node at the hit, starts an asynchronous model
 * load and attaches the model node to the anchor at once. The modelPlaced flag turns true only
 * when loading finishes, which hides the planes and blocks further taps. onStop clears the flag so
 * a later tap can replace the model.
 */
package ar

import arnode.AnchorNode
import math.Position
import app.scene.ModelNode
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.ArContent
import logging.Logger.Companion.log
import logging.Logger.Companion.logError

class ArModel3DFragment(private val content: ArContent) : ArContentFragment(content) {

    /**
     * False until the GLB load succeeds; while false, every tap replaces the anchor and starts
     * another load.
     */
    private var modelPlaced = false

    private lateinit var modelNode: ModelNode
    private lateinit var anchorNode: AnchorNode

    override fun getContent(): ArContent = content


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_ar_model, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        log("ArModel3DFragment.onViewCreated()")
        log("ArModel3DFragment: model: ${getContent().arVideo}")

        bindViews()

        modelPlaced = false
        /* setup arsession */
        this.enableARStartButton {
            sceneView?.planeRenderer?.isVisible = true
        }

        sceneView?.apply {

            setOnTapAr { hitResult, _ ->
                if (!modelPlaced) {
                    /* remove attached node first */
                    detachModelNode()

                    /* attach new node when tap */
                    anchorNode = createAnchorNode(hitResult)
                    loadModel()
                    attachModelToAnchor()
                }
            }

        }

    }


    private fun attachModelToAnchor() {
        anchorNode.addChild(modelNode)
        sceneView?.addChildNode(anchorNode)
    }


    private fun loadModel() {
        /* loading model */
        progressBar?.visibility = View.VISIBLE
        // scaleToUnits 0.03 sizes the model, and the origin offset of y = -0.5 shifts it. On error
        // the progress bar is hidden but modelPlaced stays false, so the next tap tries again.
        modelNode = ModelNode().apply {
            loadModelGlbAsync(
                glbFileLocation = "https://sceneview.github.io/assets/models/Halloween.glb",
                scaleToUnits = 0.03f,
                centerOrigin = Position(y = -0.5f),
                onError = { exception ->
                    logError("loadModelGlbAsync(): failed: $exception")
                    progressBar?.visibility = View.GONE
                },
                onLoaded = {
                    modelPlaced = true
                    sceneView?.planeRenderer?.isVisible = false
                    progressBar?.visibility = View.GONE
                }
            )
        }
    }


    private fun detachModelNode() {
        // Before the first tap there is no anchor. The tap handler assigns modelNode right after
        // anchorNode, so this check also covers modelNode.
        if (::anchorNode.isInitialized) {
            anchorNode.removeChild(modelNode)
            sceneView?.removeChildNode(anchorNode)
        }
    }


    override fun onStop() {
        super.onStop()
        modelPlaced = false
    }


}

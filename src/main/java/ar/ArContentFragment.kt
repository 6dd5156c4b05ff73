/*
 * A base fragment for AR content screens that looks up the AR scene view and the activity-level
 * controls, passes the content to the shared ArViewModel, and reacts to its media and node events.
 * setupAr is the entry point and needs the fragment's view to exist, because it uses requireView
 * and viewLifecycleOwner. When the view model reports that the media node has been created, the
 * caller's callback runs at once, or, for geofence-locked content, on the first location update
 * inside the fence. Subclasses supply getContent and onArReady, and enableARStartButton arms the
 * button that clears the overlay.
 */
package ar

import androidx.appcompat.content.res.AppCompatResources
import timber.log.Timber
import android.location.Location
import android.view.View
import android.graphics.drawable.Drawable
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Observer

import app.map.LocationViewModel
import app.mapview.showToastRes

import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.ArContent
import com.google.ar.core.HitResult
import io.github.sceneview.ar.ArSceneView
import arnode.AnchorNode
import org.koin.androidx.viewmodel.ext.android.activityViewModel

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

open class ArContentFragment(
   private val content: ArContent
) : Fragment() {

   /**
    * These are assigned in setupAr, where the !! makes each one non-null or throws.
    */
   open var playingDrawable: Drawable? = null
   open var pausedDrawable: Drawable? = null
   open var completeDrawable: Drawable? = null

   /**
    * The view model is scoped to the activity, so this fragment and the host activity share one
    * instance.
    */
   open val arViewModel: ArViewModel by activityViewModel()
   open val locationViewModel: LocationViewModel by activityViewModel()

   open var sceneView: ArSceneView? = null

   private var mediaIconView: ImageView? = null
   protected var startButton: Button? = null
      private set
   private var arToggleView: ImageView? = null
   private var overlayView: ImageView? = null
   private var infoView: TextView? = null
   private var container: FragmentContainerView? = null
   var progressBar: ProgressBar? = null
      private set

   /**
    * Recomputed on every location update while the geofence observer is attached.
    */
   private var isInGeoFence = false

   // Subclasses supply the content to display.
   open fun getContent() : ArContent {
      // getContent is called in setupAr and checkGeoFence, so a subclass must override it before
      // either of those runs.
      throw NullPointerException()
   }

   /**
    * Hook that the AR toggle calls. It does nothing by default.
    */
   open fun onArReady() {}

   fun createAnchorNode(hitResult: HitResult): AnchorNode {
      val anchor = hitResult.createAnchor()
      val anchorNode = AnchorNode(anchor)
      // The node is returned already marked editable and selectable, and it is not attached to any
      // scene here.
      anchorNode.isEditable = true
      anchorNode.isSelectable = true
      return anchorNode
   }

   /**
    * Hides the progress bar and enables the button. A click hides the overlay, the info text and
    * the button itself, then runs postClick if one was given.
    */
   fun enableARStartButton(postClick: (() -> Unit)? = null) {
      progressBar?.visibility = View.GONE
      startButton?.apply {
         isEnabled = true
         text = requireContext().getString(R.string.ar_start)
         setOnClickListener {
            Timber.d("#AR: clicked start button")
            overlayView?.visibility = View.GONE
            infoView?.visibility = View.GONE
            it.visibility = View.GONE

            postClick?.invoke()
         }
      }
   }

   private fun bindArToggle() {
      arToggleView?.setOnClickListener {
         // For ArMarkerFragment, the toggle calls onArReady and then navigates back. For other
         // fragments, the first tap shows the overlay, start button and info text and calls
         // onArReady, and a tap while the overlay is visible navigates back.
         if (this is ArMarkerFragment) {
            onArReady()
            activity?.onBackPressedDispatcher?.onBackPressed()
         } else {
            if (overlayView?.visibility == View.VISIBLE) {
               activity?.onBackPressedDispatcher?.onBackPressed()
            } else {
               overlayView?.visibility = View.VISIBLE
               startButton?.visibility = View.VISIBLE
               infoView?.visibility = View.VISIBLE

               onArReady()
            }
         }
      }
   }

   // Great-circle distance in metres (haversine formula).
   private fun haversineDistance(
      userLoc: ArGeo,
      contentLoc: ArGeo
   ) : Double {
      // The radius is in kilometres, and the result is scaled to metres at the return. For
      // example, two points 0.001° of latitude apart give dLat ≈ 1.745e-5 rad and c ≈ 1.745e-5, so
      // the distance is 6372.8 × 1.745e-5 ≈ 0.1112 km, or about 111.2 m.
      val earthRadius = 6372.8
      val dLat = Math.toRadians(userLoc.lat - contentLoc.lat)
      val dLng = Math.toRadians(userLoc.lng - contentLoc.lng)
      val originLat = Math.toRadians(contentLoc.lat)
      val destinationLat = Math.toRadians(userLoc.lat)

      val a = sin(dLat / 2).pow(2.toDouble()) + sin(dLng / 2).pow(2.toDouble()) * cos(originLat) * cos(destinationLat)
      val c = 2 * asin(sqrt(a))
      val dist = earthRadius * c
      return dist * 1000
   }

   data class ArGeo(val lat: Double, val lng: Double)

   private fun checkGeoFence(postInitProcess: () -> Unit) {
      /**
       * With no geofence nothing is observed, so postInitProcess is not called from here. Only the
       * warning below is logged.
       */
      val contentLoc = getContent().geoFence
      contentLoc?.also { contentLoc ->
         locationViewModel.initLocationEngine()
         locationViewModel.resumeLocationUpdates()
         // This observer lives with the fragment's view and removes itself at the first location
         // update that falls inside the fence, so postInitProcess runs once.
         locationViewModel.locationLiveData.observe(viewLifecycleOwner, object : Observer<Location> {
            override fun onChanged(userLoc: Location) {
            val userLocPoint = ArGeo(userLoc.latitude, userLoc.longitude)
            val contentLocPoint = ArGeo(contentLoc.lat, contentLoc.lng)
            val dist = haversineDistance(userLocPoint, contentLocPoint)
            // The distance is in metres and is compared strictly against the content's radius.
            isInGeoFence = dist < contentLoc.radius
            Timber.d("#AR: usr: $userLocPoint, con:$contentLocPoint, dis:$dist, in:$isInGeoFence")
            if (isInGeoFence) {
               locationViewModel.locationLiveData.removeObserver(this)
               postInitProcess()
            }
            }
         })
      }
      if (getContent().geoFence == null) {
         Timber.w("#AR: content has not geoFence information")
      }
   }

   fun bindViews() {
      // The scene view and media icon come from this fragment's view, while the remaining controls
      // are looked up in the activity's layout. Any control that is absent stays null, and the
      // safe calls skip it.
      sceneView = requireView().findViewById(R.id.ar_scene_view)
      mediaIconView = requireView().findViewById(R.id.ar_media_control)
      startButton = requireActivity().findViewById(R.id.ar_start_button)
      arToggleView = requireActivity().findViewById(R.id.ar_toggle_view)
      overlayView = requireActivity().findViewById(R.id.ar_overlay_view)
      infoView = requireActivity().findViewById(R.id.ar_info_view)
      container = requireActivity().findViewById(R.id.ar_container_view)
      progressBar = requireActivity().findViewById(R.id.ar_progress)
      bindArToggle()
   }

   fun setupAr(postInitProcess: () -> Unit) {
      bindViews()

      arViewModel.bindContent(getContent())
      // If the media fails to load, the callback logs the URL, shows a toast and leaves the screen
      // by pressing back.
      arViewModel.createMediaPlayer(requireContext()) {
         Timber.e("#AR: video loading error, ${getContent().arVideo?.streamingUrl}")
         requireContext().showToastRes(R.string.loading_media_error, 1)
         requireActivity().onBackPressedDispatcher.onBackPressed()
      }

      playingDrawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_play)!!
      pausedDrawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_pause)!!
      completeDrawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_restart)!!

      // The icon is made visible first. The four known events each set the icon and return early,
      // and "is_media_stopped" hides it again. Any other value falls through and hides the start
      // button.
      arViewModel.mediaEvents.observe(viewLifecycleOwner) { value ->
         mediaIconView?.visibility = View.VISIBLE
         when (value) {
            "is_media_playing" -> {
               mediaIconView?.setImageDrawable(playingDrawable)
               return@observe
            }
            "is_media_paused" -> {
               mediaIconView?.setImageDrawable(pausedDrawable)
               return@observe
            }
            "is_media_stopped" -> {
               mediaIconView?.run { visibility = View.INVISIBLE }
               return@observe
            }
            "is_media_complete" -> {
               mediaIconView?.setImageDrawable(completeDrawable)
               return@observe
            }
            else -> {}
         }

         startButton?.visibility = View.INVISIBLE
      }
      mediaIconView?.setOnClickListener {
         // Only the playing state pauses. Paused, complete, stopped or no event yet all start
         // playback.
         when (arViewModel.mediaEvents.value) {
            "is_media_playing" -> arViewModel.pauseMedia()
            else -> arViewModel.playMedia()
         }
      }

      // Only "is_media_node_created" triggers the callback, and geofence-locked content waits for
      // the fence check instead.
      arViewModel.nodeEvents.observe(viewLifecycleOwner) { nodeEvent ->
         if (nodeEvent == "is_media_node_created") {
            if (getContent().isGeoFenceLocked()) {
               checkGeoFence(postInitProcess)
            } else {
               postInitProcess.invoke()
            }
         }
      }
   }
}

/*
 * Shows the detail page for one POI or collection, named by an id and a type string that come
 * either from a VIEW intent URI or from a Pair extra. A PoiMediaFragment renders the page's media
 * rows and reports user actions back through the feedback callbacks this activity implements. Once
 * the theme listener has settled whether the id belongs to the current theme, POIViewModel loads
 * the item. The item is then either handed to the fragment or opened straight away in a fullscreen
 * dialog or the AR activity. Audio rows play through an AudioPlaybackController that is bound to
 * the audio service once the service is ready. The camera flow for before/after images keeps its
 * state across re-creation through the saved instance state, and location updates start only after
 * a gallery position change.
 */
package com.draritec.berlinhistory.usecases.displaydetail.poi

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.camera.CameraFragment
import com.draritec.berlinhistory.BerlinHistoryApplication
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.ar.ArViewActivity
import com.draritec.berlinhistory.customviews.imagegalleries.BeforeAfterGalleryFragment
import com.draritec.berlinhistory.customviews.imagegalleries.ImageGalleryFragment
import com.draritec.berlinhistory.customviews.imagegalleries.ImageGalleryDialogFragment
import com.draritec.berlinhistory.data.model.Filter
import com.draritec.berlinhistory.data.model.GalleryContent
import com.draritec.berlinhistory.data.model.GalleryContentType
import com.draritec.berlinhistory.data.model.ImageContent
import com.draritec.berlinhistory.data.model.LinkContent
import com.draritec.berlinhistory.data.model.LinkListContentData
import com.draritec.berlinhistory.data.model.LinkType
import com.draritec.berlinhistory.data.model.MapLinkStaticPreviewContent
import com.draritec.berlinhistory.data.model.MediaContent
import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.data.model.VideoContent
import com.draritec.berlinhistory.data.model.WebviewContent
import com.draritec.berlinhistory.usecases.map.PoiMapActivity
import com.draritec.berlinhistory.usecases.playAudio.AudioPlaybackController
import com.draritec.berlinhistory.usecases.playVideo.FullScreenVideoFragment
import com.mapbox.geojson.Point
import app.databinding.MainLayoutBinding
import app.map.LocationViewModel
import app.poi.detail.PoiMediaFragment
import app.navigation.BaseBottomNavActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.poi.POIViewModel
import theme.ThemeSwitchListener
import timber.log.Timber
import ixrovio.TourQuizManager
import app.mapview.ActivityTransitionHelper
import app.mapview.LocationPermissionCallback
import app.mapview.LocationPermissionHelper
import app.mapview.PinMenu
import app.mapview.PinType
import app.mapview.applyHighContrast
import app.mapview.isHighContrast
import app.mapview.openActivity
import app.mapview.handleLink2
import app.mapview.openPoiDetail
import app.mapview.shareText
import app.mapview.extractYoutubeId
import videoplayer.VideoPlayerData
import vimeo.VimeoPlayerDialog
import webview.WebViewDialogFragment

/**
 * The activity itself is the camera, pin menu, permission, media feedback and dialog dismiss
 * listener, so every helper that receives `this` calls straight back into the methods below.
 */
class POIDetailActivity : BaseBottomNavActivity<MainLayoutBinding>(),
    CameraFragment.CameraFeedbackReceiver,
    PinMenu.Listener,
    LocationPermissionCallback,
    PoiMediaFragment.MediaContentFeedback,
    DialogInterface.OnDismissListener
{

    private val detailVm: POIViewModel by viewModel()
    private val locationViewModel: LocationViewModel by viewModel()
    private val activityTransitionHelper: ActivityTransitionHelper by inject()

    // Stays -1 until onImageClicked sets it; it is passed to CameraFragment and saved when a
    // landscape camera is pending.
    private var galleryId: Int = -1
    private var poiActionHandler = PinMenu()
    // Stays -1 until onGalleryPositionChanged; it is sent along with each location the fragment
    // receives.
    private var selectedPosition: Int = -1
    // Filled only when restoring a pending landscape camera, then handed to CameraFragment.show.
    private val beforeImages = ArrayList<ImageContent>()
    private lateinit var locationPermissionUtil: LocationPermissionHelper
    // Set to true by the first gallery position change and never reset. It gates unregistering in
    // onPause, re-registering in onResume and stopping updates in onStop and onDestroy.
    private var locationReceiverRegistered: Boolean = false

    // Written by onPhotoSaved and restored from the saved state; callers outside can read it but
    // not set it.
    var localUri: String? = null
        private set

    // Read in onCreate from the theme's mapboxStyle attribute and copied into the map preview in
    // showPoi; it stays null if the theme has no such attribute.
    private var themeStyleUrl: String? = null

    private var openedFromIndex = false

    private lateinit var themeSwitchListenerImpl: ThemeSwitchListener

    // Set when the before image is landscape. It makes onSaveInstanceState store the camera state
    // so that the page re-created in landscape reopens the camera.
    private var isLandscapeCamera = false
    // Set only by onImageClicked; startCameraMode and onSaveInstanceState read it only after that
    // has happened.
    private lateinit var beforeImage: ImageContent

    private var cameraResultDisplayer: CameraResultDisplayer? = null

    private lateinit var mediaContentFragment: PoiMediaFragment

    // Plays the page's audio rows in the audio service and marks the row that runs. A finished
    // audio hands on to the page's next one; after the last, it is prepared again from its start,
    // so that its row plays it anew.
    private val audioController = AudioPlaybackController(object : AudioPlaybackController.PlaybackCallback {
        override fun setItemRunning(recyclerPosition: Int, isRunning: Boolean) =
            mediaContentFragment.setItemRunning(recyclerPosition, isRunning)
        // Next and previous map to a step of +1 or -1 in playAudioBeside.
        override fun next() = playAudioBeside(1)
        override fun previous() = playAudioBeside(-1)
        // The notification's close: the controller has stopped the audio and cleared its row, and
        // this page has no player bar to hide.
        override fun audioClosed(shouldStop: Boolean) {}
    })
    // Assigned when the view model delivers the item. playAudioBeside and onImageClicked read it,
    // so the item must have loaded before either runs.
    private lateinit var currentPoi: POI
    // The first value is the numeric id. The second is the type string, compared with LinkType.POI
    // and LinkType.COLLECTION to choose the loader and the nav item.
    private lateinit var idAndType: Pair<Int, String>

    // Passed in by the fragment in onImageClicked and told to refresh once onPhotoSaved has stored
    // the new URI.
    interface CameraResultDisplayer {
        fun displayResult()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The helper gets this activity both as host and as LocationPermissionCallback, which
        // routes results to onPermissionGranted and onPermissionDenied.
        locationPermissionUtil = LocationPermissionHelper(this, this)
        activityTransitionHelper.setActivity(this)
        activityTransitionHelper.applyEnterTransition()

        openedFromIndex = intent.getBooleanExtra(ARG_OPENED_FROM_INDEX, false)

        // For a VIEW intent, the URI authority must parse as an Int and the scheme becomes the
        // type. An authority of "42" gives id 42; an authority that is not a number finishes the
        // page at once.
        val isFromIntentUri = Intent.ACTION_VIEW == intent.action
        if (isFromIntentUri) {
            val uri = intent.data
            if (uri!!.authority?.toIntOrNull() == null) {
                finish()
                return
            }

            idAndType = Pair<Int, String>(
                uri.authority!!.toInt(),
                uri.scheme!!
            )
        } else {
            // Otherwise the caller supplies the id and type as a serialized Pair under
            // ARG_POI_DETAIL.
            idAndType = intent?.extras?.getSerializable(ARG_POI_DETAIL) as Pair<Int, String>
        }
        Timber.d("--> onCreate(): POI opened: $idAndType")

        val tourData = TourQuizManager()

        // The theme's filters reach the fragment only when they are an ArrayList; otherwise null
        // is passed.
        val poiFilters = themeManager.currentTheme()?.filters as? ArrayList<Filter>

        mediaContentFragment = PoiMediaFragment.newInstance(
            idAndType,
            isMapLink = true,
            isMediaContentStart = false,
            tourQuizManager = tourData,
            filters = poiFilters
        )

        // The controller is attached before the fragment is added, so audio row clicks drive this
        // page's controller.
        mediaContentFragment.setAudioPlayer(audioController)

        // A re-created page holds the fragment restored with its state: the new one takes its place.
        supportFragmentManager.fragments.filterIsInstance<PoiMediaFragment>().forEach {
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }

        supportFragmentManager.beginTransaction()
        // Add the media content fragment
        supportFragmentManager
            .beginTransaction()
            .apply {
                setReorderingAllowed(true)
                // commit() runs asynchronously, so the fragment's views exist only after this
                // transaction has executed.
                add(R.id.fragmentContainer, mediaContentFragment)
                commit()
            }

        themeSwitchListenerImpl = ThemeSwitchListener(this)
        // The listener receives two paths: one that checks the id against the current theme's
        // collections and then its POIs, and one that loads directly. ThemeSwitchListener decides
        // which one runs.
        themeSwitchListenerImpl.load({ verifyPoiInCollection(idAndType.first) }, { loadPoi() })

        if (savedInstanceState != null) {
            val imageContent = savedInstanceState.getParcelable<ImageContent?>(BEFORE_IMAGE)
            imageContent?.let {
                beforeImages.add(it)
            }
            // RESUME is written only while a landscape camera is pending, so this reopens the
            // camera with the saved before image and gallery id after the orientation change
            // re-created the page.
            if (savedInstanceState.containsKey(RESUME)) {
                CameraFragment.show(beforeImages, savedInstanceState.getInt(GALLERY_ID),this, supportFragmentManager)
            }
            localUri = savedInstanceState.getString(LOCAL_URI)
        }

        // Index 0 of the returned array is mapboxStyle, the only attribute requested; recycle
        // releases the TypedArray once it has been read.
        val a: TypedArray = obtainStyledAttributes(getThemeStyleRes(), intArrayOf(R.attr.mapboxStyle))
        a.getString(0)?.let {
            themeStyleUrl = it
        }
        a.recycle()
    }

    override fun onStart() {
        super.onStart()

        // The click reads poiActionHandler when it happens, so it uses the menu that setupToolbar
        // built for the loaded item.
        toolbarActionIcon?.setOnClickListener {
            poiActionHandler.showMenu(it, supportFragmentManager)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the base class has handled back, then asks the transition helper for the
        // overview.
        activityTransitionHelper.openOverview()
    }

    override fun getCurrentNavItemId(): Int {
        val type = idAndType.second
        // The index tab wins when the page was opened from the index. Otherwise COLLECTION selects
        // collections and any other type selects POIs.
        return if (openedFromIndex) {
            R.id.nav_index
        } else
            when(type) {
                LinkType.COLLECTION.type -> R.id.nav_collections
                else -> R.id.nav_pois
            }
    }

    // Observers are removed before observing again, so repeated loads from reloads or theme checks
    // do not stack callbacks. Each non-null emission renders the item and stores it as currentPoi.
    private fun loadPoi(forceReload: Boolean = true) {
        fun onPoiLoaded(poi: POI) {
            showPoi(poi)
            currentPoi = poi
        }

        if (idAndType.second == LinkType.POI.type) {
            detailVm.poiLiveData.removeObservers(this)
            detailVm.poiLiveData.observe(this) { it?.let(::onPoiLoaded) }
            detailVm.loadPoiById(idAndType.first, forceReload)
        } else {
            detailVm.collectionLiveData.removeObservers(this)
            detailVm.collectionLiveData.observe(this) { it?.let(::onPoiLoaded) }
            detailVm.loadCollectionById(idAndType.first, forceReload)
        }
    }

    // A one-shot check: the observer removes itself after the first list arrives. An id missing
    // from the theme's POIs goes to onPoiNotInTheme; otherwise the item loads.
    private fun verifyPoiInTheme(poiId: Int) {
        detailVm.poiListLiveData.observe(this) { pois ->
            val poi = pois!!.firstOrNull { it.id == poiId }
            if (poi == null) {
                themeSwitchListenerImpl.onPoiNotInTheme()
            } else {
                loadPoi()
            }
            detailVm.poiListLiveData.removeObservers(this)
        }
        detailVm.loadPoiListForTheme(themeManager.currentThemeId())
    }

    // Collections are checked first, then theme POIs. For example, id 7 found in neither list
    // reaches onPoiNotInTheme through verifyPoiInTheme.
    private fun verifyPoiInCollection(poiId: Int) {
        detailVm.collectionListLiveData.observe(this) { pois ->
            val poi = pois!!.firstOrNull { it.id == poiId }
            if (poi == null) {
                verifyPoiInTheme(poiId)
            } else {
                loadPoi()
            }
            detailVm.collectionListLiveData.removeObservers(this)
        }
        detailVm.loadCollectionListForTheme(themeManager.currentThemeId())
    }

    private fun showPoi(poi: POI) {
        updateViews(poi)

        // Items that forward to fullscreen skip the media list and open their first content
        // directly.
        if (poi.shouldForwardToFullscreen()) {
            openMedia(poi)
        } else {
            // Point.fromLngLat takes longitude first. If either coordinate is null, no point is
            // set on the preview.
            val latlng = if (poi.latitude != null && poi.longitude != null) Point.fromLngLat(poi.longitude, poi.latitude) else null
            // Without a map link, an empty preview is created so that the coordinates and style
            // URL still reach the fragment.
            val mapLinkContent =
                poi.mapLink ?: MapLinkStaticPreviewContent()

            mapLinkContent.latLng = latlng
            mapLinkContent.currentThemeStyleUrl = themeStyleUrl
            mediaContentFragment.setupUi(
                poi.mediaContent,
                poi.thumbnail,
                poi.id,
                mapLinkContent,
                poi.getFilterColorName(false),
                pinLabel = if (isHighContrast()) poi.title else null,
                pinLabel2 = if (isHighContrast()) poi.subtitle else null
            )
        }
    }

    private fun updateViews(poi: POI) {
        setupToolbar(poi)
        trackPoiOpened(poi)
    }

    private fun setupToolbar(poi: POI) {
        // The first flag enables the before/after entries when the pin icon is
        // PinInteractiveBeforeAfter.
        poiActionHandler = PinMenu(
            poi.iconType == PinType.PinInteractiveBeforeAfter,
            false,
            poi,
            themeManager.currentThemeId(),
            this
        )
        // Normal mode fills the toolbar. High contrast hides it, shows the separate back and menu
        // buttons, and restyles the title texts.
        if (!isHighContrast()) {
            setSupportActionBar(binding.toolbarLayout.toolbar)
            binding.toolbarLayout.toolbarContent.visibility = View.VISIBLE
            supportActionBar?.let { actionBar ->
                binding.toolbarLayout.toolbar.visibility = View.VISIBLE
                actionBar.setDisplayShowTitleEnabled(false)
                activityTransitionHelper.setupToolbar(binding.toolbarLayout.toolbarAppIcon)
                binding.toolbarLayout.toolbarTitle.text = poi.title
                toolbarActionIcon?.visibility = View.VISIBLE
                toolbarActionIcon?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_more))
                toolbarActionIcon?.contentDescription = getString(R.string.moreOptions)
                binding.toolbarLayout.toolbarSubTitle.text = poi.subtitle
                binding.toolbarLayout.toolbarSubTitle.visibility = View.VISIBLE
            }
        } else {
            with(binding) {
                toolbarLayout.root.visibility = View.GONE
                backButton.visibility = View.VISIBLE
                backButton.setOnClickListener { onBackPressed() }
                menuButton.visibility = View.VISIBLE
                menuButton.setOnClickListener {
                    poiActionHandler.showMenu(it, supportFragmentManager)
                }
                window.statusBarColor = Color.TRANSPARENT
                toolbarLayout.toolbarTitle.applyHighContrast(this@POIDetailActivity)
                toolbarLayout.toolbarSubTitle.applyHighContrast(this@POIDetailActivity)
            }
        }
    }

    // Logs an "open_poi" event with the id, title and theme title; a null title becomes an empty
    // string.
    private fun trackPoiOpened(poi: POI) {
        val bundle = Bundle()
        bundle.putString("poi_id", poi.id.toString())
        bundle.putString("poi_title", poi.title ?: "")
        bundle.putString("theme_title", themeManager.currentTheme()?.title ?: "")
        BerlinHistoryApplication.getApplication().logEvent("open_poi", bundle)
    }

    private fun openMedia(poi: POI) {
        // AR-only items open ArViewActivity with their first AR content and close this page, so
        // back does not return to an empty detail.
        if (poi.hasOnlyAR) {
            openActivity(ArViewActivity::class.java) {
                putParcelable("ARG_AR_CONTENT", poi.getArContents().first())
            }
            finish()
            return
        }
        // Nothing opens while a fragment tagged "dialog" is already present. Only the content at
        // position 0 is shown.
        if (supportFragmentManager.findFragmentByTag("dialog") == null) {
            val content = poi.findContentForPos(0)
            val filters = themeManager.currentTheme()?.filters
            when (content) {
                is VideoContent -> {
                    if (!content.vimeoId.isNullOrEmpty()) {
                        // For Vimeo, the quality-to-URL map and thumbnail load first, then the
                        // title; the player opens only after both callbacks have returned.
                        mediaContentFragment.loadVimeoVideo(content.vimeoId.toInt()) { vimeoVideoQualityToUrlMap, drawable ->
                            mediaContentFragment.loadVimeoTitle(content.vimeoId.toInt()) { title ->
                                VimeoPlayerDialog.show(
                                    supportFragmentManager,
                                    VideoPlayerData(
                                        vimeoVideoQualityToUrlMap = vimeoVideoQualityToUrlMap,
                                        thumbnail = drawable,
                                        title = title
                                    ),
                                    true
                                )
                            }
                        }
                    } else {
                        // Non-Vimeo video goes to the fullscreen fragment with a YouTube id taken
                        // from src and a start of 0f.
                        FullScreenVideoFragment.show(
                            content,
                            supportFragmentManager,
                            content.src?.extractYoutubeId(),
                            0f,
                            null,
                            true
                        )
                    }
                }
                is GalleryContent -> {
                    // A gallery type that matches none of the three branches opens nothing.
                    when (content.type) {
                        GalleryContentType.TIMELINE.type ->
                            ImageGalleryDialogFragment.show(content, filters, supportFragmentManager, true)
                        GalleryContentType.GALLERY.type ->
                            ImageGalleryFragment.show(
                                content.images.toCollection(ArrayList()),
                                0,
                                filters,
                                supportFragmentManager,
                                true,
                                openCaption = content.openCaption,
                                accentColor = poi.getFilterColorName(false)
                            )
                        GalleryContentType.BEFORE_AFTER.type ->
                            BeforeAfterGalleryFragment.show(content, filters, supportFragmentManager, true)
                    }
                }
                is WebviewContent -> {
                    WebViewDialogFragment.show(content.webviewUrl, supportFragmentManager, true)
                }
            }
        }
    }

    // The audio after (step 1) or before (-1) the one the player holds, among the page's audios.
    private fun playAudioBeside(step: Int) {
        val current = audioController.getCurrentContent() ?: return
        // The audios are sorted by position, and the current one is located by equality. indexOf
        // gives -1 when it is missing, so a step of 1 then picks index 0. With three audios and
        // the last one current, a step of 1 finds no entry and goes to the fallback.
        val audios = currentPoi.audios.sortedBy { it.position }
        audios.getOrNull(audios.indexOf(current) + step)?.let { mediaContentFragment.onAudioClicked(it) }
            ?: audioController.playContent(current, false)
    }

    override fun inflateBinding(): (LayoutInflater) -> MainLayoutBinding {
        return { MainLayoutBinding.inflate(layoutInflater) }
    }

    override fun onServiceReady() {
        super.onServiceReady()
        // Until the service is ready, the controller has no service to play through.
        audioController.setService(audioService)
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        // Each time the fragment resumes, it receives this page again as its feedback target.
        mediaContentFragment.shared = contentFeedbackOwner()
    }

    // The page itself answers the media list's feedback.
    private fun contentFeedbackOwner(): PoiMediaFragment.MediaContentFeedback = this

    // Shows a rationale dialog that cannot be dismissed by tapping outside. OK dismisses it and
    // runs the system request; cancel only dismisses it.
    override fun requestLocationPermission(requestLocationPermission: () -> Unit) {
        val alertDialogBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
        alertDialogBuilder.setTitle(resources?.getString(R.string.locationDialogTitle))
        alertDialogBuilder.setMessage(resources?.getString(R.string.locationDialogMsg))
        alertDialogBuilder.setPositiveButton(android.R.string.ok) { dialog, _ ->
            dialog.dismiss()
            requestLocationPermission()
        }
        alertDialogBuilder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
            dialog.dismiss()
        }
        alertDialogBuilder.setCancelable(false)

        alertDialog = alertDialogBuilder.create()
        alertDialog?.show()
    }

    // After permission is granted, the location engine starts, and updates resume once the
    // location settings check passes.
    override fun onPermissionGranted() {
        locationViewModel.initLocationEngine()
        locationPermissionUtil.checkLocationSettings {
            restartLocation()
        }

    }

    override fun onPermissionDenied(isDoNotAskAgainActive: Boolean) {
    }

    // The URI is stored before the displayer is called, so the displayer can read localUri; with
    // no displayer, the URI is only stored.
    override fun onPhotoSaved(localUri: String) {
        this.localUri = localUri
        cameraResultDisplayer?.displayResult() // feed the result back to the fragments that display the camera...
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("onActivityResult(): req: $requestCode, res: $resultCode")
        // Only a successful result for CAMERA_REQUEST is handled, and it is passed to the
        // CameraFragment found by its simple class name. If the cast fails, the failure is logged;
        // either way, location restarts in finally.
        if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST) {
            try {
                val cameraFragment =
                    supportFragmentManager.findFragmentByTag(CameraFragment::class.java.simpleName) as CameraFragment
                if (cameraFragment.isAdded) {
                    cameraFragment.onActivityResult(requestCode, resultCode, data)
                }

            } catch (e: Exception) {
                Timber.d("Camera Fragment casting failed")
            } finally {
                restartLocation()
            }
        }
    }

    // Updates resume before the one-shot observer is attached.
    private fun restartLocation() {
        locationViewModel.resumeLocationUpdates()
        observeLocation()
    }

    // Only the first emission is used, then the observer removes itself. A non-null location is
    // passed on with the selected gallery position.
    private fun observeLocation() {
        locationViewModel.locationLiveData.observe(this) { location ->
            if (location != null) {
                mediaContentFragment.updateUserLocation(location, selectedPosition)
            }
            locationViewModel.locationLiveData.removeObservers(this)
        }
    }

    override fun onFeedbackRefresh() {
        // Rebuilds the pin menu's state after feedback was sent.
        poiActionHandler.refresh(this, supportFragmentManager)
    }

    override fun onFeedbackClosed() {
    }

    // A reload always forces the item from the view model and also refreshes the fragment's
    // content.
    override fun onReloadRequested() {
        loadPoi()
        mediaContentFragment.refreshContent()
    }

    // Interactive galleries are offered only for POI pages, never for collections.
    override fun isInteractiveGalleryActive(): Boolean = idAndType.second == LinkType.POI.type

    // Hides the bottom navigation. The bottom bar's margin is 0 when the first interactive gallery
    // has fewer than two images, and margin17 otherwise.
    override fun showInteractiveGalleries(mediaContent: MediaContent) {
        hideBottomNavigation(bottomNavigationView)
        bottomNavigationView.visibility = View.GONE

        if (mediaContent.interactiveGalleries[0].images.getOrNull(1) == null) {
            (binding.bottomBar.layoutParams as RelativeLayout.LayoutParams).bottomMargin = 0
        } else {
            (binding.bottomBar.layoutParams as RelativeLayout.LayoutParams).bottomMargin =
                resources.getDimensionPixelSize(R.dimen.margin17)
        }
    }

    // Opens the map centred on this id, passing the point to mark.
    override fun onPoiLocation(point: Point) {
        openActivity(PoiMapActivity::class.java) {
            putInt("ARG_CENTER_TO_POI", idAndType.first)
            putSerializable("LOCATION_OF_POI_IN_MAP", point)
        }
    }

    override fun onLinkContent(linkContent: LinkContent) {
        val type = linkContent.link
        type?.let {
            Timber.d("onLinkItemMoreClicked(): type: ${it.type}")

            fun openLink() {
                it.handleLink2(this@POIDetailActivity, linkContent.metadata.ticketLink)
            }

            val typeId = it.typeId
            // A THEME link targets its typeId; any other link, or a THEME link without a typeId,
            // uses its own themeId.
            val themeId = if (it.type == LinkType.THEME.type && typeId != null) typeId else it.themeId
            // A positive theme id that differs from the current one needs confirmation before
            // switching. For example, with current theme 3, a link to theme 5 shows the dialog,
            // while a link to 0 or 3 opens at once.
            if (themeId > 0 && themeId != themeManager.currentThemeId()) {
                showThemeDialog(themeId) {
                    setThemeSwitched(true)
                    openLink()
                }
            } else {
                setThemeSwitched(false)
                openLink()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Closes the page when a dialog reports its dismiss here.
        finish()
    }

    override fun onUrlClicked(url: String) {
        WebViewDialogFragment.show(url, supportFragmentManager)
    }

    override fun onShareLink(shareLink: String) {
        shareText(shareLink)
    }

    override fun onLinkListClicked(linkListContentData: LinkListContentData) {
        // Opens another detail page for the linked id and type.
        openPoiDetail(Pair(linkListContentData.id, linkListContentData.type))
    }


    // Stores the image, gallery id and displayer for the camera flow, shows the container and
    // wires the camera button. Non-collection items also get a map icon that uses the POI's
    // coordinates.
    override fun onImageClicked(
        image: ImageContent,
        galleryId: Int,
        cameraResultDisplayer: CameraResultDisplayer
    ) {
        this.beforeImage = image
        this.galleryId = galleryId
        this.cameraResultDisplayer = cameraResultDisplayer

        binding.fragmentContainer.visibility = View.VISIBLE

        binding.actionButton.setOnClickListener {
            startCameraMode()
        }
        if (!currentPoi.isCollection) {
            binding.iconEnd.visibility = View.VISIBLE
            binding.iconEnd.setOnClickListener {
                onPoiLocation(Point.fromLngLat(currentPoi.longitude!!, currentPoi.latitude!!))
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private fun startCameraMode() {
        Timber.d("StartCameraMode()")
        // A landscape image only requests landscape orientation and sets the flag; the camera
        // opens from onCreate after the re-creation. A portrait image opens the camera
        // immediately.
        if (beforeImage.isLandscape()) {
            isLandscapeCamera = true
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            CameraFragment.show(arrayListOf(beforeImage), galleryId, this, supportFragmentManager)
        }
    }

    // Registers the provider-state receiver, records the position and asks for permission. A grant
    // leads to onPermissionGranted and then to one location fix.
    override fun onGalleryPositionChanged(position: Int) {
        registerReceiver(locationViewModel.providerStateReceiver, IntentFilter("android.location.PROVIDERS_CHANGED"))
        selectedPosition = position
        locationReceiverRegistered = true
        locationPermissionUtil.requestPermission(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the helper's activity and stops updates if they were ever enabled.
        activityTransitionHelper.clearActivity()

        if (locationReceiverRegistered) {
            locationViewModel.stopLocationUpdates()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // The receiver registered for location providers is removed here and added back in
        // onResume while the flag is set.
        activityTransitionHelper.clearActivity()

        if (locationReceiverRegistered) {
            unregisterReceiver(locationViewModel.providerStateReceiver)
        }
    }

    override fun onResume() {
        super.onResume()
        // The helper is given this page again after onPause cleared it.
        activityTransitionHelper.setActivity(this)

        if (locationReceiverRegistered) {
            registerReceiver(locationViewModel.providerStateReceiver, IntentFilter("android.location.PROVIDERS_CHANGED"))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Camera state is stored only while a landscape camera is pending; the photo URI is always
        // stored.
        if (isLandscapeCamera) {
            outState.putBoolean(RESUME, true)
            outState.putParcelable(BEFORE_IMAGE, beforeImage)
            outState.putInt(GALLERY_ID, galleryId)
        }

        outState.putString(LOCAL_URI, localUri)
        super.onSaveInstanceState(outState)
        Timber.d("onSaveInstanceState()")
    }

    companion object {
        /**
         * Public keys for callers starting this page; the private keys are used only by the saved
         * instance state.
         */
        const val ARG_POI_DETAIL = "ARG_POI_DETAIL"
        const val ARG_OPENED_FROM_INDEX = "ARG_OPENED_FROM_INDEX"
        private const val LOCAL_URI = "LOCAL_URI"
        private const val RESUME = "RE"
        private const val BEFORE_IMAGE = "BF"
        private const val GALLERY_ID = "GALLERY_ID"
        /**
         * The request code that onActivityResult matches.
         */
        private const val CAMERA_REQUEST = 1
    }

    // Updates stop whenever the page is no longer visible; restartLocation resumes them after a
    // permission grant or a camera result.
    override fun onStop() {
        super.onStop()
        if (locationReceiverRegistered) {
            locationViewModel.stopLocationUpdates()
        }
    }

}

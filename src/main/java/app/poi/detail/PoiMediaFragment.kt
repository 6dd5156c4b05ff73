package app.poi.detail

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.ContentRepository
import app.poi.POIViewModel
import app.sidemenu.theme.SideMenuActivity
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.AudioContent
import com.draritec.berlinhistory.data.model.Filter
import com.draritec.berlinhistory.data.model.ImageContent
import com.draritec.berlinhistory.data.model.LinkContent
import com.draritec.berlinhistory.data.model.LinkListContentData
import com.draritec.berlinhistory.data.model.LinkType
import com.draritec.berlinhistory.data.model.MapLinkStaticPreviewContent
import com.draritec.berlinhistory.data.model.MediaContent
import com.draritec.berlinhistory.data.model.Metadata
import com.draritec.berlinhistory.data.model.TextContent
import com.draritec.berlinhistory.data.model.VimeoVideoResponse
import com.draritec.berlinhistory.usecases.displaydetail.poi.POIDetailActivity
import com.draritec.berlinhistory.usecases.playAudio.AudioPlaybackController
import com.mapbox.geojson.Point
import ixrovio.QuizSession
import ixrovio.TourQuizManager
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import vimeo.player.state.VideoPlayerStateListener
import vimeo.player.state.VideoState as CustomVideoState
import app.video.state.VideoState

/**
 * The media list of a POI, a collection or a tour step (MediaContentAdapter's rows), as the POI
 * detail, the ticker and the tour screens host it. The host sets the content with
 * setupFragmentContent and hears back through MediaContentFeedback; a tour host also plays audio
 * through its own player (ExternalAudioPlayerFeedback) and takes quiz answers (QuizHandlerInIxroVio).
 */
class PoiMediaFragment : Fragment(), MediaContentAdapter.MediaContentInteractionCallback, MediaContentHost,
    VideoPlayerStateListener {

    interface MediaContentFeedback {
        fun showInteractiveGalleries(mediaContent: MediaContent)
        fun isInteractiveGalleryActive(): Boolean
        fun onPoiLocation(poiLocation: Point)
        fun onLinkContent(linkContent: LinkContent)
        fun onImageClicked(image: ImageContent, galleryId: Int, cameraResultDisplayer: POIDetailActivity.CameraResultDisplayer)
        fun onGalleryPositionChanged(position: Int)
        fun onUrlClicked(url: String)
        fun onShareLink(shareLink: String)
        fun onLinkListClicked(linkListContentData: LinkListContentData)
        fun onFeedbackRefresh()
        fun onFeedbackClosed()
    }

    /**
     * A host that plays the list's audio in a player of its own.
     */
    interface ExternalAudioPlayerFeedback {
        fun isPlaying(): Boolean
        fun showAudioUnavailable()
        fun getPlaybackTitle(): String
    }

    /**
     * A host that submits quiz answers: the submit button follows the answers checked.
     */
    interface QuizHandlerInIxroVio {
        fun setEnabled(isEnabled: Boolean)
    }

    interface QuizHandler : QuizHandlerInIxroVio

    private val poiViewModel: POIViewModel by viewModel()
    private val repository: ContentRepository by inject()

    var mediaContentFeedback: MediaContentFeedback? = null
        @JvmName("feedbackHost") set

    /** mediaContentFeedback, as the POI page names it. */
    var shared: MediaContentFeedback?
        get() = mediaContentFeedback
        set(value) { mediaContentFeedback = value }

    private var externalAudioPlayerFeedback: ExternalAudioPlayerFeedback? = null
    private var quizHandler: QuizHandlerInIxroVio? = null
    private var audioPlayer: AudioPlaybackController? = null

    private val playerVisibleLiveData = MutableLiveData<Boolean>()

    /**
     * Set to whether the host's audio player shows below the list, each time content is set up.
     */
    val playerVisible: LiveData<Boolean> get() = playerVisibleLiveData

    private var recyclerView: RecyclerView? = null
    private var adapter: MediaContentAdapter? = null
    private var shownContent: MediaContent? = null
    private var parentId = -1
    private var bottomSpacing: RecyclerView.ItemDecoration? = null
    private var youtubeState: VideoState? = null
    private var vimeoState = CustomVideoState()

    private val idAndType: Pair<Int, String>
        @Suppress("UNCHECKED_CAST")
        get() = requireArguments().getSerializable(ARG_ID_AND_TYPE) as Pair<Int, String>

    private val quizManager: TourQuizManager?
        get() = arguments?.getSerializable(ARG_QUIZ_MANAGER) as? TourQuizManager

    override val filters: List<Filter>
        get() = arguments?.getParcelableArrayList<Filter>(ARG_FILTERS) ?: emptyList()

    fun setExternalAudioPlayerFeedback(feedback: ExternalAudioPlayerFeedback) {
        externalAudioPlayerFeedback = feedback
    }

    fun setMediaContentFeedback(feedback: MediaContentFeedback) {
        mediaContentFeedback = feedback
    }

    fun setQuizHandler(handler: QuizHandlerInIxroVio) {
        quizHandler = handler
    }

    fun setAudioPlayer(player: AudioPlaybackController) {
        audioPlayer = player
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_poi_media, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById<RecyclerView>(R.id.media_contents_list)!!.apply {
            layoutManager = LinearLayoutManager(context)
            // Content set up before the view existed is shown now.
            this@PoiMediaFragment.adapter?.let { adapter = it }
            // A tour step's last row, the share row's shape, leads on to the next step (onShareClicked).
            if (idAndType.second == LinkType.TOUR.type) addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(row: View) { row.findViewById<TextView>(R.id.shareButton)?.setText(R.string.turn_by_turn_button) }
                override fun onChildViewDetachedFromWindow(row: View) = Unit
            })
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? SideMenuActivity<*>)?.onFragmentResume()
        adapter?.resumeTicker()
    }

    override fun onPause() {
        super.onPause()
        adapter?.pauseTicker()
    }

    override fun onDestroyView() {
        adapter?.releaseAll()
        recyclerView = null
        bottomSpacing = null
        super.onDestroyView()
    }

    /**
     * Shows [mediaContent] of the item [poiId]. A POI or a collection gets the share row at its end;
     * [origin] is the item's thumbnail, shown first when the content starts with text, and
     * [pinLabel] / [pinLabel2] name the item in the gallery captions.
     */
    fun setupUi(
        mediaContent: MediaContent,
        origin: ImageContent?,
        poiId: Int,
        mapLinkStaticPreviewContent: MapLinkStaticPreviewContent,
        accentColor: String?,
        pinLabel: String? = null,
        pinLabel2: String? = null,
    ) {
        parentId = poiId
        val content = if (idAndType.second == LinkType.TOUR.type) mediaContent else mediaContent.withShareRow()
        if (content.interactiveGalleries.isNotEmpty() && mediaContentFeedback?.isInteractiveGalleryActive() == true) {
            mediaContentFeedback?.showInteractiveGalleries(content)
        }
        adapter?.releaseAll()
        shownContent = content
        adapter = MediaContentAdapter(
            content, origin, poiId, mapLinkStaticPreviewContent, this, youtubeState, vimeoState, this,
            audioPlayer, accentColor, pinLabel, pinLabel2,
        ).also { recyclerView?.adapter = it }
        val showsPlayer = externalAudioPlayerFeedback != null && content.audios.isNotEmpty()
        adapter?.setPlayerVisible(showsPlayer)
        playerVisibleLiveData.value = showsPlayer
        // The host's player holds the content's audio (a single one has no row here), started if it says so.
        if (showsPlayer) audioPlayer?.let { player ->
            val audio = content.audioContentToLoadFirst()
            if (player.isDifferentContent(audio)) player.playContent(audio, audio.autoplay == true)
            externalAudioPlayerFeedback?.showAudioUnavailable()
        }
    }

    /**
     * setupUi without the pin labels.
     */
    fun setupFragmentContent(
        mediaContent: MediaContent,
        origin: ImageContent?,
        poiId: Int,
        mapLinkStaticPreviewContent: MapLinkStaticPreviewContent,
        accentColor: String?,
    ) = setupUi(mediaContent, origin, poiId, mapLinkStaticPreviewContent, accentColor)

    /**
     * The content of the item [poiId] changed: it is shown as set up anew.
     */
    fun updateMediaContent(
        mediaContent: MediaContent,
        origin: ImageContent?,
        poiId: Int,
        mapLinkStaticPreviewContent: MapLinkStaticPreviewContent,
    ) = setupFragmentContent(mediaContent, origin, poiId, mapLinkStaticPreviewContent, null)

    fun refreshContent() {
        adapter?.notifyDataSetChanged()
    }

    fun updateUserLocation(location: Location, adapterPosition: Int) {
        adapter?.updateLocation(location, adapterPosition)
    }

    /**
     * The audio row at [recyclerPosition] runs or not: its own flag, which its full bind reads,
     * follows, and its play button is refreshed.
     */
    fun setItemRunning(recyclerPosition: Int, isRunning: Boolean) {
        shownContent?.takeIf { recyclerPosition in 0 until it.getContentCount() }
            ?.let { (it.findContentForPos(recyclerPosition) as? AudioContent)?.isRunning = isRunning }
        adapter?.notifyItemChanged(recyclerPosition, PAYLOAD_PLAY_STATE)
    }

    fun scrollToPosition(position: Int?) {
        position?.let { recyclerView?.scrollToPosition(it) }
    }

    /**
     * Keeps the last row clear of the host's player bar; added once.
     */
    fun addItemDecoration() {
        if (bottomSpacing != null) return
        val space = resources.getDimensionPixelSize(R.dimen.media_list_player_spacing)
        bottomSpacing = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                if (parent.getChildAdapterPosition(view) == state.itemCount - 1) outRect.bottom = space
            }
        }.also { recyclerView?.addItemDecoration(it) }
    }

    /**
     * The quality URLs and the thumbnail of a Vimeo video, from the cache or once loaded.
     */
    fun loadVimeoVideo(vimeoId: Int, onLoaded: (HashMap<String, String>, Drawable?) -> Unit) {
        poiViewModel.loadVideoQualities(vimeoId) { qualities, thumbnail -> onLoaded(qualities ?: HashMap(), thumbnail) }
    }

    /**
     * The title of a Vimeo video as the video API names it; null when the API gives none.
     */
    fun loadVimeoTitle(vimeoId: Int, onLoaded: (String?) -> Unit) =
        repository.getVimeoVideo(vimeoId, object : ContentRepository.ResultCallback<VimeoVideoResponse> {
            override fun onSuccess(content: VimeoVideoResponse?) = onLoaded(content?.name)
            override fun onError(reason: String) = onLoaded(null)
        })

    // MediaContentHost

    override fun showsMapPreview() = requireArguments().getBoolean(ARG_MAP_LINK)

    override fun showsSingleAudioControls() = !requireArguments().getBoolean(ARG_MEDIA_CONTENT_START)

    // MediaContentAdapter.MediaContentInteractionCallback

    override fun loadVimeoVideoData(vimeoId: Int, onVimeoVideoDataLoaded: (HashMap<String, String>, Drawable?) -> Unit) =
        loadVimeoVideo(vimeoId, onVimeoVideoDataLoaded)

    override fun loadVimeoVideoLink(vimeoId: Int, onLinkLoaded: (link: String?) -> Unit) {
        poiViewModel.loadSubtitleUrl(vimeoId, onLinkLoaded)
    }

    /**
     * A playing audio pauses; any other starts (or resumes) in the host's player.
     */
    override fun onAudioClicked(audioContent: AudioContent) {
        val player = audioPlayer ?: return
        if (audioContent.isRunning) {
            player.stopPlayback()
            adapter?.notifyItemChanged(audioContent.recyclerPosition, PAYLOAD_PLAY_STATE)
        } else {
            player.togglePlayback(audioContent) { previous ->
                previous?.let { adapter?.notifyItemChanged(it, PAYLOAD_PLAY_STATE) }
            }
            externalAudioPlayerFeedback?.showAudioUnavailable()
        }
    }

    override fun openWebview(url: String) {
        mediaContentFeedback?.onUrlClicked(url)
    }

    override fun currentAudioSrc(): String? =
        externalAudioPlayerFeedback?.getPlaybackTitle() ?: audioPlayer?.getCurrentContent()?.src

    override fun onShareLinkCreated(shareLink: String) {
        mediaContentFeedback?.onShareLink(shareLink)
    }

    override fun onInteraction() {
        mediaContentFeedback?.onFeedbackRefresh()
    }

    override fun showOnMap(poiLocation: Point?) {
        poiLocation?.let { mediaContentFeedback?.onPoiLocation(it) }
    }

    /**
     * A tour step's last row leads on to the next step; a POI's or a collection's shares its link,
     * the one the detail page opens from (scheme = type, authority = id).
     */
    override fun onShareClicked() {
        val (id, type) = idAndType
        if (type == LinkType.TOUR.type) {
            mediaContentFeedback?.onFeedbackClosed()
        } else {
            mediaContentFeedback?.onShareLink("$type://$id")
        }
    }

    override fun onGalleryImageClicked(
        image: ImageContent,
        galleryId: Int,
        cameraResultDisplayer: POIDetailActivity.CameraResultDisplayer,
    ) {
        mediaContentFeedback?.onImageClicked(image, galleryId, cameraResultDisplayer)
    }

    override fun currentItemPosition(): Int = parentId

    override fun setSubmitEnabled(isEnabled: Boolean) {
        quizHandler?.setEnabled(isEnabled)
    }

    override fun currentQuizSession(): QuizSession? = quizManager?.getQuizSessionForStep(parentId)

    override fun onAnswerSelected(answerId: Int, isSelected: Boolean) {
        quizManager?.setAnswerSelected(answerId, isSelected)
    }

    override fun onLinkClicked(linkContent: LinkContent) {
        mediaContentFeedback?.onLinkContent(linkContent)
    }

    /**
     * A link list sorted by distance asks for the location; it comes back through
     * updateUserLocation for this position.
     */
    override fun onPositionSelected(position: Int) {
        mediaContentFeedback?.onGalleryPositionChanged(position)
    }

    override fun onLinkClicked(linkListContentData: LinkListContentData) {
        mediaContentFeedback?.onLinkListClicked(linkListContentData)
    }

    // VideoPlayerStateListener: one inline video plays at a time.

    override fun onPlaybackReady(position: Int) {
        adapter?.notifyPosition(position)
    }

    override fun onFullscreenRequested(position: Int) {
        adapter?.notifyPosition(position)
    }

    override fun onStateUpdated(videoState: CustomVideoState) {
        vimeoState = videoState
    }

    override fun onVideoStateChanged(videoState: VideoState) {
        youtubeState = videoState
    }

    private fun MediaContent.withShareRow(): MediaContent {
        val shareRow = TextContent(
            Int.MAX_VALUE, "", Metadata(null, "101", null, null, null, null), null
        )
        return copy(texts = texts + shareRow)
    }

    companion object FACTORY {
        private const val ARG_ID_AND_TYPE = "ARG_ID_AND_TYPE"
        private const val ARG_MAP_LINK = "ARG_MAP_LINK"
        private const val ARG_MEDIA_CONTENT_START = "ARG_MEDIA_CONTENT_START"
        private const val ARG_QUIZ_MANAGER = "ARG_QUIZ_MANAGER"
        private const val ARG_FILTERS = "ARG_FILTERS"
        private const val PAYLOAD_PLAY_STATE = "Yo"

        /**
         * [isMapLink]: the list ends with the show-on-map row when the item's map link asks for
         * it. [isMediaContentStart]: the host plays audio in its own player, so a single audio gets
         * no row of its own.
         */
        fun newInstance(
            idAndType: Pair<Int, String>,
            isMapLink: Boolean,
            isMediaContentStart: Boolean,
            tourQuizManager: TourQuizManager,
            filters: ArrayList<Filter>?,
        ) = PoiMediaFragment().apply {
            arguments = bundleOf(
                ARG_ID_AND_TYPE to idAndType,
                ARG_MAP_LINK to isMapLink,
                ARG_MEDIA_CONTENT_START to isMediaContentStart,
                ARG_QUIZ_MANAGER to tourQuizManager,
            ).apply { putParcelableArrayList(ARG_FILTERS, filters) }
        }
    }
}

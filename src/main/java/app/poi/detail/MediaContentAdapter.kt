/*
 * Builds the rows of a detail screen's RecyclerView from one MediaContent object: text, audio,
 * video, gallery, link, link-list, ticker, webview, quiz and AR items, an optional trailing
 * map-point row and an optional trailing spacer for an external player. getItemCount and
 * getItemViewType decide the rows and turn each position into an integer view type,
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder fills it with the content
 * found by findContentForPos and wires clicks to the MediaContentInteractionCallback. Shared
 * mutable state is the list of registered video players, the last bound ticker holder, the last
 * known location and the player-visibility flag. The host drives these from outside through
 * setPlayerVisible, updateLocation, notifyPosition, releaseAll and pauseTicker/resumeTicker, and
 * refreshes audio play icons with the "Yo" payload.
 */
package app.poi.detail

import android.graphics.drawable.Drawable
import android.location.Location
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import app.ticker.TickerInteractionCallback

import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.ar.ArViewActivity
import com.draritec.berlinhistory.data.model.ArContent
import com.draritec.berlinhistory.data.model.AudioContent
import com.draritec.berlinhistory.data.model.Filter
import com.draritec.berlinhistory.data.model.GalleryContent
import com.draritec.berlinhistory.data.model.ImageContent
import com.draritec.berlinhistory.data.model.LinkContent
import com.draritec.berlinhistory.data.model.LinkListContent
import com.draritec.berlinhistory.data.model.LinkListContentType
import com.draritec.berlinhistory.data.model.LinkTemplate
import com.draritec.berlinhistory.data.model.MapLinkStaticPreviewContent
import com.draritec.berlinhistory.data.model.MediaContent
import com.draritec.berlinhistory.data.model.QuizAnswerChoice
import com.draritec.berlinhistory.data.model.QuizContent
import com.draritec.berlinhistory.data.model.TextContent
import com.draritec.berlinhistory.data.model.VideoContent
import com.draritec.berlinhistory.data.model.WebviewContent
import com.draritec.berlinhistory.data.model.convertVimeoVideoToLinkContent
import com.draritec.berlinhistory.data.model.convertYoutubeVideoToLinkContent
import com.draritec.berlinhistory.usecases.displaydetail.poi.POIDetailActivity
import com.draritec.berlinhistory.usecases.linkLists.POILinkListContentsView
import com.draritec.berlinhistory.usecases.linkLists.ticker.TickerLinkListView
import com.draritec.berlinhistory.usecases.playAudio.BerlinHistoryAudioPlayer
import com.draritec.berlinhistory.usecases.tour.ixroVio.AnswerChoiceState
import com.mapbox.geojson.Point

import databinding.BoxTextItemBinding
import databinding.CustomVideoItemBinding
import databinding.GalleryItemBinding
import databinding.LinkListItemBinding
import databinding.PoiArItemBinding
import databinding.PoiAudioItemBinding
import databinding.PoiDetailCommercialLinkItemBinding
import databinding.PoiDetailCustomLinkItemBinding
import databinding.PoiDetailLinkItemBinding
import databinding.PoiDetailLinkboxItemBinding
import databinding.PoiDetailPartnerLinkItemBinding
import databinding.PoiMapPointItemBinding
import databinding.PoiToMapLinkStaticPreviewBinding
import databinding.QuizItemBinding
import databinding.ShareItemBinding
import databinding.TextItemBinding
import databinding.TickerLinkListItemBinding
import databinding.WebviewItemBinding
import databinding.YoutubeVideoItemBinding

import app.mapview.applyAccentColor
import app.mapview.formatSpans
import app.mapview.parseHtml as fromHtml
import app.mapview.scaleTextAfterDelimiter as insertAsNewLineIntoString
import app.mapview.isSamsungKnox
import app.mapview.isTouchExplorationEnabled as isTalkbackEnabled
import app.mapview.buildSpannableTitle as joinWithSeparator
import app.mapview.loadImageInto as loadUrl
import app.mapview.openActivity
import app.mapview.prependLeadingImages
import app.mapview.setBackgroundColorFromName as setFilterIndicatorColor
import app.mapview.spaceToTabForTalkback

import ixrovio.QuizSession

import vimeo.player.VimeoVideoPlayer

import vimeo.player.state.VideoState as CustomVideoState
import vimeo.player.state.PlayerType
import vimeo.player.state.VideoPlayerStateListener
import app.video.state.VideoState

import timber.log.Timber

class MediaContentAdapter(
    private val mediaContent: MediaContent,
    private val mediaContentParentThumbnail: ImageContent?,
    private val mediaContentParentId: Int,
    private val mediaContentParentMapLinkStaticPreview: MapLinkStaticPreviewContent?,
    private val mediaContentInteractionCallback: MediaContentInteractionCallback,
    private val videoState: VideoState?,
    private val customVideoState: CustomVideoState,
    private val videoPlayerStateListener: VideoPlayerStateListener,
    private val audioPlayerInformationProvider: BerlinHistoryAudioPlayer.AudioPlayerState?,
    private val accentColor: String?,
    private val poiTitle: String?,
    private val poiSubtitle: String?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When true, one extra row is appended at the end for the player view; both getItemCount and
     * getItemViewType read this flag, so it must change only through setPlayerVisible, which also
     * notifies the insert or removal.
     */
    private var playerVisible = false
    /**
     * Last location handed in by updateLocation; it is passed to every link-list row on bind and
     * stays null until the first update.
     */
    private var location: Location? = null
    /**
     * Holds the ticker holder bound most recently; pauseTicker and resumeTicker check
     * isInitialized, so they do nothing until a ticker row has been bound at least once.
     */
    private lateinit var tickerLinkListViewHolder: TickerViewHolder
    /**
     * Enables the extra map-point row; it is set only in init from a MediaContentHost callback and
     * is false for any other callback type.
     */
    private var showMapPreview = false
    /**
     * When false, audio items get view type 100 (an empty row) instead of 3, and the "Yo" payload
     * is ignored.
     */
    private var showAudioControls = true

    /**
     * Video players (Vimeo and YouTube views) registered on bind; notifyPosition and releaseAll
     * fan out to them, and onViewRecycled and rebinding remove a player so that it is held only
     * once.
     */
    private val playerListeners: ArrayList<PlayerListener> = ArrayList()

    /**
     * Audio controls stay on unless the callback is a MediaContentHost that does not show single
     * audio controls and the content has a single audio item. For example,
     * showsSingleAudioControls false with hasSingleAudioContent true gives false || false, so
     * controls are off; with two audio items it gives false || true, so they stay on.
     */
    init {
        showAudioControls = true
        if (mediaContentInteractionCallback is MediaContentHost) {
            showMapPreview = mediaContentInteractionCallback.showsMapPreview()
            showAudioControls = mediaContentInteractionCallback.showsSingleAudioControls() ||
                    !mediaContent.hasSingleAudioContent
        }
    }

    /** A text row's body: the HTML with this app's bullets, images on their own lines, and tabs for lined-up spaces. */
    private fun String.toBodyText(): CharSequence =
        SpannableStringBuilder.valueOf(fromHtml()).formatSpans().prependLeadingImages().spaceToTabForTalkback()

    /**
     * Always plays the "SD" entry of the state's quality map through the shared player state
     * listener with the default player type; the state has to be filled before this is called, as
     * the Vimeo branch of onBindViewHolder does.
     */
    private fun playVideoFor(videoPlayer: VimeoVideoPlayer, customVideoState: CustomVideoState) {
        videoPlayer.play(
            Uri.parse(customVideoState.videoQualityToURLMap["SD"]),
            customVideoState,
            videoPlayerStateListener,
            PlayerType.DEFAULT
        )
    }

    /**
     * Only video rows need cleanup: the player is removed from the listener list before release,
     * so later notifyPosition or releaseAll calls no longer reach it.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is VideoViewHolder) {
            Timber.d("exo - onViewRecyled")
            playerListeners.remove(holder.videoPlayer)
            holder.videoPlayer.release()
        }
    }

    /**
     * Tells every currently registered player to release; the list itself is left as it is, and
     * entries go away only on recycling or rebinding.
     */
    fun releaseAll() {
        playerListeners.forEach { it.onRelease() }
    }

    /**
     * Has no effect before a ticker row has been bound; afterwards it always targets the ticker
     * holder bound last.
     */
    fun pauseTicker() {
        if (::tickerLinkListViewHolder.isInitialized) tickerLinkListViewHolder.pause()
    }

    fun resumeTicker() {
        if (::tickerLinkListViewHolder.isInitialized) tickerLinkListViewHolder.resume()
    }

    /**
     * The flag is set before notifying, so itemCount already reflects the new state. Example with
     * 5 content rows: showing makes the count 6 and inserts at index 5; hiding makes the count 5
     * and removes index 5, which was the old last row.
     */
    fun setPlayerVisible(isPlayerVisible: Boolean) {
        playerVisible = isPlayerVisible
        if (playerVisible) {
            notifyItemInserted(itemCount - 1)
        } else {
            notifyItemRemoved(itemCount)
        }
    }

    /**
     * The location is stored for all link-list rows, but only the given position is redrawn, so
     * other link lists pick it up the next time they are bound.
     */
    fun updateLocation(location: Location, adapterPos: Int) {
        this.location = location
        notifyItemChanged(adapterPos)
    }

    /**
     * Broadcasts the position to every registered video player, for example so that players
     * outside the current item can react; with no registered players it does nothing.
     */
    fun notifyPosition(position: Int) = playerListeners.forEach { it.onPositionChanged(position) }

    /**
     * The parent thumbnail is handed to mediaContent on every count query, before the content
     * count is read. The map-point row adds one only when the host shows map previews, there are
     * no interactive galleries and the map link asks to show the map; the player row adds one
     * more. Example: 5 contents with map and player gives 7.
     */
    override fun getItemCount(): Int {
        mediaContent.addHeaderImage(mediaContentParentThumbnail)

        val adjustedItemCount =
            if (showMapPreview && mediaContent.interactiveGalleries.isEmpty()) {
                val mapLinkContent = mediaContent.mapLink
                if (mapLinkContent?.showMap == true) mediaContent.getContentCount() + 1
                else mediaContent.getContentCount()
            } else {
                mediaContent.getContentCount()
            }

        return adjustedItemCount + if (playerVisible) 1 else 0
    }


    /**
     * The spacer occupies the last position whenever the player is visible. Because itemCount is
     * read here, this stays consistent with getItemCount.
     */
    override fun getItemViewType(position: Int): Int {
        if (playerVisible && position == (itemCount - 1)) {
            return 18
        }

        // The map-point row sits just before the spacer, or last when there is no spacer. Example:
        // itemCount 7 with player visible puts the spacer at 6, the map point at 5, and content at
        // 0 to 4.
        if (
            showMapPreview && position == (
                    itemCount - (if (playerVisible) 2 else 1)) &&
            mediaContent.interactiveGalleries.isEmpty() &&
            mediaContent.mapLink?.showMap == true
        ) {
            return 13
        }

        // Every position that is not a trailing extra row is resolved through mediaContent, so
        // content positions run from 0 with no offset.
        val contentForPosition = mediaContent.findContentForPos(position)

        return when (contentForPosition) {
            is MapLinkStaticPreviewContent -> 14
            is TextContent ->
                when {
                    // A text item whose metadata description is exactly "101" becomes the share
                    // row (type 101), checked before the box template.
                    contentForPosition.metadata.description == "101" ->
                        101
                    // Box-template text gets its own layout; every other text template uses the
                    // plain text row (type 1).
                    contentForPosition.getTemplate() == TextContent.TextContentTemplate.BOX ->
                        2
                    else ->
                        1
                }
            is AudioContent -> if (showAudioControls) 3 else 100
            is VideoContent -> when {
                // A video without a Vimeo id gets type 4 (the YouTube player, or a link row on
                // Knox); one with an id gets type 16 (the custom player, or a link row on Knox).
                contentForPosition.vimeoId.isNullOrEmpty() -> 4
                else -> 16
            }
            is GalleryContent -> 5
            is LinkContent -> {
                // Link templates are compared in this order against the LinkTemplate values; a
                // template matching none of them falls back to 100, which renders an empty row.
                when {
                    contentForPosition.template == LinkTemplate.PARTNER.template -> {
                        7
                    }
                    contentForPosition.template == LinkTemplate.CONTENT.template -> {
                        6
                    }
                    contentForPosition.template == LinkTemplate.COMMERCIAL.template -> {
                        8
                    }
                    contentForPosition.template == LinkTemplate.CUSTOM.template -> {
                        9
                    }
                    contentForPosition.template == LinkTemplate.LINKBOX.template -> {
                        10
                    }
                    else -> 100
                }
            }
            is LinkListContent -> when (contentForPosition.getType()) {
                // Category and static link lists share the plain link-list row; the when is
                // exhaustive over the three types handled here, so it has no else.
                LinkListContentType.CATEGORY, LinkListContentType.STATIC -> {
                    11
                }
                // Ticker lists get their own row type, which is the only place where
                // tickerLinkListViewHolder is set.
                LinkListContentType.TICKER -> {
                    12
                }
            }
            is WebviewContent -> 15
            is QuizContent -> 17
            is ArContent -> 19
            else -> 100
        }
    }

    /**
     * Binding runs in two passes. The first handles rows that need no content lookup (spacer, map
     * point, map link) and returns early. It also unregisters a reused video player so it is
     * registered again exactly once below. The second pass looks up the content for the position
     * and casts it to the type that getItemViewType matched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Timber.d("-- onBindViewHolder(): $accentColor")
        when (holder) {
            is SpacerViewHolder -> return // nothing to bind, the row only reserves space for the player view
            is MapPointViewHolder -> {
                // Binds the parent's map-link coordinates, which may be null, so the button then
                // calls showOnMap with null.
                holder.bind(mediaContentParentMapLinkStaticPreview?.latLng, mediaContentInteractionCallback)
                return
            }
            is MapLinkViewHolder -> {
                // Binds the parent preview passed to the constructor, not the content found at
                // this position.
                holder.bind(mediaContentParentMapLinkStaticPreview, accentColor, mediaContentInteractionCallback)
                return
            }
            is VideoViewHolder -> if (playerListeners.contains(holder.videoPlayer)) {
                // A reused video holder still registered from an earlier bind is removed here; the
                // Vimeo branch below adds it back.
                Timber.e("exo: Already have interaction listener")
                playerListeners.remove(holder.videoPlayer)
            }
            else -> null
        }

        // The casts below rely on getItemViewType and onCreateViewHolder having paired each holder
        // class with its content class; a mismatch throws ClassCastException.
        val contentForPosition = mediaContent.findContentForPos(position)
        when (holder) {
            is ShareViewHolder -> holder.bind(mediaContentInteractionCallback)
            is TextViewHolder -> {
                // A smart cast for the rest of this branch; TextViewHolder is created only for
                // type 1, which comes only from TextContent.
                contentForPosition as TextContent
                holder.binding.textItemAuthor.apply {
                    visibility = if (contentForPosition.displayAuthor &&
                        (contentForPosition.metadata.author.isNotEmpty() ||
                                contentForPosition.metadata.copyright.isNotEmpty())
                    ) View.VISIBLE else View.GONE
                }

                // The dash prefix is added only when TalkBack is on. Example: author "A" gives "—
                // A" with TalkBack and "A" without it; a blank author gives "".
                val authorString = if (contentForPosition.metadata.author.isNotBlank()) {
                    "${if (holder.itemView.context.isTalkbackEnabled()) "— " else ""}${contentForPosition.metadata.author}"
                } else ""

                val copyRightAndAuthorListFormatted = if (authorString.isNotEmpty()) listOf(
                    authorString,
                    contentForPosition.metadata.copyright
                ) else listOf("— ${contentForPosition.metadata.copyright}")

                // A null body leaves the text null; otherwise the HTML is converted through
                // toBodyText.
                holder.binding.textItemBody.text = contentForPosition.body?.toBodyText()
                // An explicit accessible description wins; otherwise screen readers get the
                // rendered body text just set above.
                holder.binding.textItemBody.contentDescription = contentForPosition
                    .metadata
                    .accessibleDescription ?: holder.binding.textItemBody.text

                // The list is passed to joinWithSeparator with " | " as the separator.
                holder.binding.textItemAuthor.text = copyRightAndAuthorListFormatted.joinWithSeparator(" | ", 0)

                // LinkMovementMethod makes links inside the spanned HTML text clickable, on both
                // the body and the author line.
                holder.binding.textItemBody.movementMethod = LinkMovementMethod.getInstance()
                holder.binding.textItemAuthor.movementMethod = LinkMovementMethod.getInstance()
            }
            is BoxTextViewHolder -> {
                // Box text shows only the converted body; it has no author line and no
                // accessible-description override.
                holder.binding.textItemBody.text = (contentForPosition as TextContent).body?.toBodyText()
                holder.binding.textItemBody.movementMethod = LinkMovementMethod.getInstance()
            }
            is AudioViewHolder -> {
                // The content receives its adapter position inside bind, which lets the "Yo"
                // payload path look the same item up again by position.
                holder.bind(contentForPosition as AudioContent, mediaContentInteractionCallback, position)
                // Audio holders are kept out of the recycle pool, so each stays tied to its item
                // while its play state changes.
                holder.setIsRecyclable(false)
            }
            is YoutubeViewHolder -> {
                // The YouTube player view itself is the registered listener; the contains check
                // keeps a rebound holder from appearing twice.
                holder.binding
                    .youtubePlayer.apply {
                        if (!playerListeners.contains(this)) playerListeners.add(this)
                        bindVideo(
                            contentForPosition as VideoContent,
                            videoState,
                            videoPlayerStateListener,
                            holder.binding.youtubeVideoItemOverlay
                        )
                        // The player is told its adapter position, which notifyPosition broadcasts
                        // can be compared against.
                        setCurrentAdapterPosition(position)
                        holder.binding.youtubeVideoItemContainer.visibility = View.VISIBLE
                        holder.binding.youtubeVideoItemTitle.text = contentForPosition.metadata.title
                    }
            }
            is VideoViewHolder -> {
                // The player is added unconditionally because the first pass already removed any
                // earlier registration of it.
                holder.videoPlayer
                    .apply {
                        playerListeners.add(this)
                        updateAdapterPosition(position)
                        // The vimeoId must be a non-empty numeric string: type 16 guarantees it is
                        // non-empty, and toInt throws NumberFormatException for anything that is
                        // not an integer.
                        contentForPosition as VideoContent
                        // Two asynchronous loads are chained: quality URLs and thumbnail first,
                        // then the link, and the player starts only after both have returned.
                        contentForPosition.vimeoId!!.let { vimeoId ->
                            mediaContentInteractionCallback.loadVimeoVideoData(vimeoId.toInt()) { videoQualityToUrlMap: HashMap<String, String>, drawable: Drawable? ->
                                mediaContentInteractionCallback.loadVimeoVideoLink(vimeoId.toInt()) { link ->
                                    if (vimeoId == customVideoState.videoId)
                                        // When this is the video the shared state already
                                        // describes, that object is filled in place so its holder
                                        // sees the loaded data; any other video gets a fresh state
                                        // object.
                                        customVideoState.apply {
                                            videoQualityToURLMap = videoQualityToUrlMap
                                            videoThumbnail = drawable
                                            stateAfter = link
                                            playVideoFor(holder.videoPlayer, customVideoState)
                                        }
                                    else
                                        playVideoFor(
                                            holder.videoPlayer, CustomVideoState(
                                                videoId = vimeoId,
                                                videoThumbnail = drawable,
                                                videoQualityToURLMap = videoQualityToUrlMap,
                                                stateAfter = link,
                                            )
                                        )
                                }
                            }
                        }
                        // The filter color is set right away, independent of the asynchronous
                        // loads above.
                        holder.binding.customVideoItemFilterIndicatorColor
                            .setFilterIndicatorColor(contentForPosition.getFilterColorName())
                    }
            }
            is GalleryViewHolder -> {
                // The gallery view receives its position, the callback's filter list, the accent
                // color and the POI title and subtitle for its own binding.
                holder.binding.galleryView.bindGallery(
                    contentForPosition as GalleryContent,
                    position,
                    mediaContentInteractionCallback.filters,
                    mediaContentInteractionCallback,
                    accentColor,
                    poiTitle,
                    poiSubtitle
                )
            }

            is LinkViewHolder -> {
                // A LinkViewHolder can also hold a VideoContent, because on Knox devices types 4
                // and 16 inflate a link row instead of a player.
                val videoContent: VideoContent? =
                    if (contentForPosition is VideoContent) contentForPosition else null
                // Knox videos become link rows. A non-blank src is treated as YouTube and
                // converted directly; otherwise the Vimeo data is loaded and the row is bound only
                // if an "HD" URL exists, so with no id or no HD entry the row stays unbound.
                if (holder.itemView.context.isSamsungKnox() && videoContent != null) {
                    val isYoutubeVideo = !videoContent.src.isNullOrBlank()
                    if (isYoutubeVideo) {
                        val buttonText =
                            holder.itemView.context.getString(R.string.poi_detail_activity_navigate_to_youtube_video)
                        val youtubeNavigationContent =
                            videoContent.convertYoutubeVideoToLinkContent(buttonText)
                        holder.bind(
                            linkContent = youtubeNavigationContent,
                            mediaContentInteractionCallback = mediaContentInteractionCallback
                        )
                    } else {
                        videoContent.vimeoId?.let { vimeoId ->
                            mediaContentInteractionCallback.loadVimeoVideoData(vimeoId.toInt()) { videoQualityToUrlMap: HashMap<String, String>, _: Drawable? ->
                                videoQualityToUrlMap["HD"]?.let { hdUrl ->
                                    val buttonText =
                                        holder.itemView.context.getString(R.string.poi_detail_activity_navigate_to_youtube_video)
                                    val vimeoNavigationContent =
                                        videoContent.convertVimeoVideoToLinkContent(buttonText, hdUrl)
                                    holder.bind(
                                        linkContent = vimeoNavigationContent,
                                        mediaContentInteractionCallback = mediaContentInteractionCallback
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // On other devices this row only ever holds LinkContent, from type 6.
                    holder.bind(
                        linkContent = contentForPosition as LinkContent,
                        mediaContentInteractionCallback = mediaContentInteractionCallback
                    )
                }
            }
            is PartnerLinkViewHolder -> {
                holder.bind(
                    linkContent = contentForPosition as LinkContent,
                    mediaContentInteractionCallback = mediaContentInteractionCallback
                )
            }
            is CommercialLinkViewHolder -> {
                holder.bind(
                    linkContent = contentForPosition as LinkContent,
                    mediaContentInteractionCallback = mediaContentInteractionCallback
                )
            }
            is CustomLinkViewHolder -> {
                holder.bind(
                    linkContent = contentForPosition as LinkContent,
                    mediaContentInteractionCallback = mediaContentInteractionCallback
                )
            }
            is LinkBoxViewHolder -> {
                holder.bind(
                    linkContent = contentForPosition as LinkContent,
                    mediaContentInteractionCallback = mediaContentInteractionCallback
                )
            }
            is LinkListViewHolder -> {
                // Old child views are cleared first so a reused row does not add a second set of
                // entries; the current location is passed in, and it may be null.
                holder.linkListView.removeAllViews()
                holder.linkListView.initialize(
                    (contentForPosition as LinkListContent),
                    mediaContentInteractionCallback,
                    mediaContentParentId,
                    position,
                    location,
                    accentColor
                )
            }
            is TickerViewHolder -> {
                // The holder is remembered so pauseTicker and resumeTicker can reach the visible
                // ticker; binding another ticker replaces it.
                tickerLinkListViewHolder = holder
                holder.tickerView.removeAllViews()
                holder.tickerView.setLinkListContent(
                    (contentForPosition as LinkListContent),
                    mediaContentInteractionCallback,
                    mediaContentParentId,
                    accentColor
                )
            }
            is ArContentViewHolder -> {
                holder.bind(contentForPosition as ArContent)
            }
            is WebviewViewHolder -> holder.bind(contentForPosition as WebviewContent, mediaContentInteractionCallback)
            is QuizViewHolder -> holder.bind(mediaContentInteractionCallback)
        }
    }

    /**
     * With payloads, only the "Yo" refresh runs and any other payload is ignored. Without
     * payloads, the call falls through to the full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) { // the "Yo" payload only refreshes the play state of an audio item
            payloads.forEach { payload ->
                when (payload) {
                    "Yo" -> {
                        // The row must be an audio row here, so the cast and the non-null
                        // findViewById would fail on any other row.
                        if (showAudioControls) {
                            Timber.d("onBindViewHolder(): position to look: $position")
                            val contentForPosition =
                                mediaContent.findContentForPos(position) as AudioContent
                            val view = holder.itemView.findViewById<ImageView>(R.id.mediaPlayerImageView)!!
                            // The icon shows pause only when the player's current content has the
                            // same src as this item and is running; a missing provider or
                            // different content gives play.
                            val res: Int = if (
                                audioPlayerInformationProvider?.getCurrentContent()
                                    ?.takeIf { it.src == contentForPosition.src }?.isRunning == true
                            ) {
                                R.drawable.baseline_pause_24
                            } else {
                                R.drawable.baseline_play_arrow_24
                            }
                            view.setImageResource(res)
                            // The same condition picks the spoken state, so the icon and its
                            // description always agree.
                            val descriptionId: Int =
                                if (audioPlayerInformationProvider?.getCurrentContent()
                                        ?.takeIf { it.src == contentForPosition.src }?.isRunning == true
                                ) {
                                    R.string.media_player_imageview_is_playing_contentdescription
                                } else {
                                    R.string.media_player_imageview_is_not_playing_contentdescription
                                }
                            view.contentDescription = holder.itemView.context.getString(descriptionId)
                            // Sending a focus event makes screen readers announce the new play or
                            // pause description.
                            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                        }
                    }
                }
            }
        } else super.onBindViewHolder(holder, position, payloads)
    }

    // Inflate the view according to the view type
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Timber.d("-- onCreateViewHolder(): $viewType")
        // Share rows are handled before the shared inflater is created; the result is the same as
        // for any other type.
        if (viewType == 101) {
            return ShareViewHolder(
                ShareItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
        }
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> TextViewHolder(TextItemBinding.inflate(inflater, parent, false))
            2 -> BoxTextViewHolder(
                BoxTextItemBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            3 -> AudioViewHolder(PoiAudioItemBinding.inflate(inflater, parent, false))
            // On Knox devices the YouTube type becomes a plain link row, and onBindViewHolder then
            // converts the video into a link.
            4 -> if (parent.context.isSamsungKnox()) {
                LinkViewHolder(
                    PoiDetailLinkItemBinding.inflate(inflater, parent, false)
                )
            } else {
                YoutubeViewHolder(YoutubeVideoItemBinding.inflate(inflater, parent, false))
            }
            5 -> GalleryViewHolder(GalleryItemBinding.inflate(inflater, parent, false))
            6 -> LinkViewHolder(PoiDetailLinkItemBinding.inflate(inflater, parent, false))
            7 -> PartnerLinkViewHolder(PoiDetailPartnerLinkItemBinding.inflate(inflater, parent, false))
            8 -> CommercialLinkViewHolder(PoiDetailCommercialLinkItemBinding.inflate(inflater, parent, false))
            9 -> CustomLinkViewHolder(PoiDetailCustomLinkItemBinding.inflate(inflater, parent, false))
            10 -> LinkBoxViewHolder(PoiDetailLinkboxItemBinding.inflate(inflater, parent, false))
            11 -> LinkListViewHolder(LinkListItemBinding.inflate(inflater, parent, false))
            12 -> TickerViewHolder(TickerLinkListItemBinding.inflate(inflater, parent, false))
            13 -> MapPointViewHolder(PoiMapPointItemBinding.inflate(inflater, parent, false))
            14 -> MapLinkViewHolder(PoiToMapLinkStaticPreviewBinding.inflate(inflater, parent, false))
            15 -> WebviewViewHolder(
                WebviewItemBinding.inflate(inflater, parent, false)
            )
            // Knox also replaces the custom Vimeo player with a link row; the bind path loads the
            // HD URL for it.
            16 -> if (parent.context.isSamsungKnox())
                LinkViewHolder(
                    PoiDetailLinkItemBinding.inflate(inflater, parent, false)
                )
            else VideoViewHolder(
                CustomVideoItemBinding.inflate(inflater, parent, false)
            )
            17 -> QuizViewHolder(QuizItemBinding.inflate(inflater, parent, false))
            // The spacer inflates the player include layout but has nothing to bind.
            18 -> {
                val m =
                    inflater.inflate(R.layout.include_exo_player_view, parent, false)
                SpacerViewHolder(m)
            }
            19 -> ArContentViewHolder(PoiArItemBinding.inflate(inflater, parent, false))
            else -> {
                val m =
                    inflater.inflate(R.layout.include_layout_empty_row, parent, false)
                EmptyViewHolder(m)
            }
        }
    }

    /**
     * Holder for type 100 and unknown types; it has no bind step.
     */
    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)
    /**
     * Holder for the trailing player row; onBindViewHolder returns immediately for it.
     */
    class SpacerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // Viewholders
    class ArContentViewHolder(private val binding: PoiArItemBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The thumbnail URL may be null, in which case loadUrl gets the placeholder section
         * attribute; a click opens ArViewActivity with the whole AR content as a Parcelable.
         */
        fun bind(arContent: ArContent) {
            binding.apply {
                poiArTitle.text = arContent.title
                poiArSubtitle.text = arContent.subtitle
                poiArThumbnail.loadUrl(
                    url = arContent.thumbnail?.thumbnailImage?.url,
                    placeholder = R.attr.placeholder_section
                )

                itemView.setOnClickListener {
                    itemView.context.openActivity(ArViewActivity::class.java) {
                        // ArViewActivity must read the content back under this same
                        // "ARG_AR_CONTENT" key.
                        putParcelable("ARG_AR_CONTENT", arContent)
                    }
                }

            }
        }
    }

    class TextViewHolder(val binding: TextItemBinding) : RecyclerView.ViewHolder(binding.root)

    class BoxTextViewHolder(val binding: BoxTextItemBinding) : RecyclerView.ViewHolder(binding.root)

    class VideoViewHolder(val binding: CustomVideoItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Each video holder creates its own player on its player view; onViewRecycled releases it
         * and removes it from the listener list.
         */
        val videoPlayer: VimeoVideoPlayer = VimeoVideoPlayer(binding.root.context, binding.playerView)
    }

    class ShareViewHolder(private val binding: ShareItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(mediaContentInteractionCallback: MediaContentInteractionCallback?) {
            // On Knox devices the share button is hidden and gets no click listener; elsewhere a
            // click goes to onShareClicked.
            if (binding.shareButton.context.isSamsungKnox().not()) {
                binding.shareButton.setOnClickListener { mediaContentInteractionCallback?.onShareClicked() }
            } else
                binding.shareButton.visibility = View.GONE
        }
    }

    class MapPointViewHolder(private val binding: PoiMapPointItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            mediaContentParentLatLng: Point?,
            mediaContentInteractionCallback: MediaContentInteractionCallback?,
        ) {
            // The coordinates are captured at bind time and passed to showOnMap even when they are
            // null.
            binding.poiMapPointButton.setOnClickListener {
                mediaContentInteractionCallback?.showOnMap(mediaContentParentLatLng)
            }
        }
    }

    class MapLinkViewHolder(private val binding: PoiToMapLinkStaticPreviewBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            mediaContentParentStaticPreviewContent: MapLinkStaticPreviewContent?,
            accentColor: String?,
            mediaContentInteractionCallback: MediaContentInteractionCallback?,
        ) {
            // The static map image URL is built from the preview and the accent color; without a
            // preview the URL is null.
            val mapBoxImageUrl =
                mediaContentParentStaticPreviewContent?.getMapboxStaticImageUrl(
                    itemView.context, accentColor
                )

            binding.poiToMapLinkStaticImageView.loadUrl(
                url = mapBoxImageUrl,
                fitCenter = true,
            )

            // The button keeps its default style when no accent color is given.
            accentColor?.let {
                binding.poiToMapLinkStaticPreviewButton.applyAccentColor(it)
            }

            binding.poiToMapLinkStaticPreviewButton.setOnClickListener {
                mediaContentInteractionCallback?.showOnMap(
                    mediaContentParentStaticPreviewContent?.latLng
                )
            }
        }
    }

    class GalleryViewHolder(val binding: GalleryItemBinding) : RecyclerView.ViewHolder(binding.root)

    class PartnerLinkViewHolder(private val binding: PoiDetailPartnerLinkItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            linkContent: LinkContent?,
            mediaContentInteractionCallback: MediaContentInteractionCallback?,
        ) {
            // A null link leaves the row as it was inflated or last bound.
            if (linkContent != null) binding.apply {
                poiDetailPartnerLinkItemTitle.text = linkContent.metadata.title.fromHtml()
                poiDetailPartnerLinkItemDescription.apply {
                    // A blank description hides the view, so no empty line is left in the layout.
                    if (linkContent.metadata.description.isNotBlank()) {
                        visibility = View.VISIBLE
                        text = linkContent.metadata.description.fromHtml()
                    } else {
                        visibility = View.GONE
                    }
                }

                // The whole row is the click target for partner links.
                root.setOnClickListener { mediaContentInteractionCallback?.onLinkClicked(linkContent) }

                poiDetailPartnerLinkItemImage.loadUrl(
                    url = linkContent.thumbnail?.galleryImage?.url,
                )
            }
        }
    }

    class CommercialLinkViewHolder(private val binding: PoiDetailCommercialLinkItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            linkContent: LinkContent?,
            mediaContentInteractionCallback: MediaContentInteractionCallback?,
        ) {
            if (linkContent != null) binding.apply {
                poiDetailCommercialLinkItemTitle.text = linkContent.metadata.title.fromHtml()
                // Body and button text are set only when present; otherwise the view keeps
                // whatever text it already had.
                linkContent.body?.fromHtml()?.let { poiDetailCommercialLinkItemBody.text = it }
                linkContent.buttonText?.fromHtml()?.let { poiDetailCommercialLinkItemButton.text = it }
                poiDetailCommercialLinkItemDescription.text = linkContent.metadata.description.fromHtml()

                poiDetailCommercialLinkItemButton.setOnClickListener {
                    mediaContentInteractionCallback?.onLinkClicked(linkContent)
                }

                poiDetailCommercialLinkItemImage.loadUrl(
                    url = linkContent.thumbnail?.galleryImage?.url,
                )
            }
        }
    }

    class CustomLinkViewHolder(private val binding: PoiDetailCustomLinkItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            linkContent: LinkContent?,
            mediaContentInteractionCallback: MediaContentInteractionCallback?,
        ) {
            if (linkContent != null) binding.apply {
                poiDetailCustomLinkItemDescription.text = linkContent.metadata.description.fromHtml()
                // The HTML title is flattened to a plain String before being passed to
                // insertAsNewLineIntoString with "\n", 1.6f and true.
                poiDetailCustomLinkItemTitle.text = linkContent.metadata.title.fromHtml()
                    .toString().insertAsNewLineIntoString("\n", 1.6f, true)
                poiDetailCustomLinkItemTitle.setFilterIndicatorColor(linkContent.getFilterColorName())

                linkContent.body?.fromHtml()?.let { poiDetailCustomLinkItemBody.text = it }
                // Custom links show their gallery image circle-cropped; the other link rows load
                // it without cropping.
                poiDetailCustomLinkItemImage.loadUrl(
                    url = linkContent.thumbnail?.galleryImage?.url,
                    circleCrop = true,
                )

                // The raw button text is set directly, without HTML parsing, and may be null.
                poiDetailCustomLinkItemButton.text = linkContent.buttonText
                poiDetailCustomLinkItemButton.setOnClickListener {
                    mediaContentInteractionCallback?.onLinkClicked(linkContent)
                }
            }
        }
    }

    class LinkBoxViewHolder(private val binding: PoiDetailLinkboxItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            linkContent: LinkContent?,
            mediaContentInteractionCallback: MediaContentInteractionCallback?,
        ) {
            if (linkContent != null) binding.apply {
                poiDetailLinkboxItemTitle.text = linkContent.metadata.title.fromHtml()
                // The body is converted with spaceToTabForTalkback; the accessible description, if
                // any, overrides what screen readers read.
                linkContent.body?.fromHtml()?.let { poiDetailLinkboxItemBody.text = it.spaceToTabForTalkback() }
                poiDetailLinkboxItemBody.contentDescription =
                    linkContent.metadata.accessibleDescription ?: poiDetailLinkboxItemBody.text
                linkContent.buttonText?.fromHtml()?.let { poiDetailLinkboxItemButton.text = it }

                poiDetailLinkboxItemImage.loadUrl(
                    url = linkContent.thumbnail?.galleryImage?.url,
                )

                // The button, title, body and image all open the same link, so any part of the box
                // can be tapped.
                poiDetailLinkboxItemButton.setOnClickListener { mediaContentInteractionCallback?.onLinkClicked(linkContent) }
                poiDetailLinkboxItemTitle.setOnClickListener { mediaContentInteractionCallback?.onLinkClicked(linkContent) }
                poiDetailLinkboxItemBody.setOnClickListener { mediaContentInteractionCallback?.onLinkClicked(linkContent) }
                poiDetailLinkboxItemImage.setOnClickListener { mediaContentInteractionCallback?.onLinkClicked(linkContent) }
            }
        }
    }

    /**
     * Also used for Knox video rows, with LinkContent built from the video.
     */
    class LinkViewHolder(private val binding: PoiDetailLinkItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            linkContent: LinkContent?,
            mediaContentInteractionCallback: MediaContentInteractionCallback?,
        ) {
            if (linkContent != null) binding.apply {
                poiDetailLinkItemTitle.text = linkContent.metadata.title.fromHtml()
                linkContent.body?.fromHtml()?.let { poiDetailLinkItemBody.text = it }
                // Falls back to the body text just set, or to the previous text when the body is
                // null.
                poiDetailLinkItemBody.contentDescription =
                    linkContent.metadata.accessibleDescription ?: poiDetailLinkItemBody.text

                poiDetailLinkItemfilterIndicator.setFilterIndicatorColor(linkContent.getFilterColorName())
                linkContent.buttonText?.fromHtml()?.let { poiDetailLinkItemButton.text = it }
                poiDetailLinkItemButton.setOnClickListener { mediaContentInteractionCallback?.onLinkClicked(linkContent) }

                poiDetailLinkItemImage.loadUrl(
                    url = linkContent.thumbnail?.galleryImage?.url,
                )
            }
        }
    }

    class LinkListViewHolder(private val binding: LinkListItemBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The non-null assertion fails at creation if the layout lacks this view id.
         */
        val linkListView: POILinkListContentsView = itemView.findViewById<POILinkListContentsView>(R.id.linkList_poiLinkListContentsView)!!
    }

    class TickerViewHolder(private val binding: TickerLinkListItemBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The non-null assertion fails at creation if the layout lacks this view id.
         */
        val tickerView: TickerLinkListView =
            itemView.findViewById<TickerLinkListView>(R.id.linkList_tickerLinkListContentsView)!!

        /**
         * Only forwards to the ticker view; the adapter reaches these through the ticker holder it
         * stored.
         */
        fun pause() = tickerView.pauseTicker()

        fun resume() = tickerView.resumeTicker()
    }

    class WebviewViewHolder(private val binding: WebviewItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            webviewContent: WebviewContent?,
            mediaContentInteractionCallback: MediaContentInteractionCallback?,
        ) {
            if (webviewContent != null) binding.apply {
                webviewItemIcon.loadUrl(
                    url = webviewContent.thumbnail?.galleryImage?.url,
                )
                // The icon's description is replaced only when a non-blank accessible description
                // exists.
                if (!webviewContent.metadata.accessibleDescription.isNullOrBlank())
                    webviewItemIcon.contentDescription = webviewContent.metadata.accessibleDescription

                webviewItemTitle.text = webviewContent.metadata.title

                // On Knox the icon gets no click listener, and the button is the only way to open
                // the webview.
                if (itemView.context.isSamsungKnox().not())
                    webviewItemIcon.setOnClickListener {
                        mediaContentInteractionCallback?.openWebview(webviewContent.webviewUrl)
                    }

                webviewItemButton.setOnClickListener {
                    mediaContentInteractionCallback?.openWebview(webviewContent.webviewUrl)
                }
                webviewItemFilterIndicatorColor.setFilterIndicatorColor(webviewContent.filterColorName)
            }
        }
    }

    class YoutubeViewHolder(val binding: YoutubeVideoItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Host-side operations the rows call into. The adapter reads the "SD" and "HD" keys from the
     * map that loadVimeoVideoData delivers, the play state from currentAudioSrc, and the quiz
     * state from currentQuizSession.
     */
    interface MediaContentInteractionCallback : LinkContentCallback {
        fun loadVimeoVideoData(
            vimeoId: Int,
            onVimeoVideoDataLoaded: (HashMap<String, String>, Drawable?) -> Unit,
        )

        /**
         * Called only after loadVimeoVideoData has returned, so the link arrives second; it may be
         * null.
         */
        fun loadVimeoVideoLink(vimeoId: Int, onLinkLoaded: (link: String?) -> Unit)
        fun onAudioClicked(audioContent: AudioContent)
        fun openWebview(url: String)
        fun currentAudioSrc(): String?
        fun onShareLinkCreated(shareLink: String)
        fun onInteraction()
        fun showOnMap(poiLocation: Point?)
        fun onShareClicked()
        fun onGalleryImageClicked(
            image: ImageContent,
            galleryId: Int,
            cameraResultDisplayer: POIDetailActivity.CameraResultDisplayer,
        )

        fun currentItemPosition(): Int
        fun setSubmitEnabled(isEnabled: Boolean)
        /**
         * Passed to every gallery row on bind.
         */
        val filters: List<Filter>
        fun currentQuizSession(): QuizSession?
        fun onAnswerSelected(answerId: Int, isSelected: Boolean)
    }

    /**
     * Link clicks from all link rows go through onLinkClicked, which also covers ticker
     * interactions through the inherited interface.
     */
    interface LinkContentCallback : TickerInteractionCallback {
        fun onLinkClicked(linkContent: LinkContent)
        fun onPositionSelected(position: Int)
    }

    /**
     * Implemented by the video players held in playerListeners; the adapter calls
     * onPositionChanged from notifyPosition and onRelease from releaseAll.
     */
    interface PlayerListener {
        fun onPositionChanged(position: Int)
        fun onRelease()
    }

    /**
     * An inner class so it can read the adapter's audioPlayerInformationProvider.
     */
    inner class AudioViewHolder(private val binding: PoiAudioItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            audioContent: AudioContent?,
            mediaContentInteractionCallback: MediaContentInteractionCallback?,
            recyclerPosition: Int,
        ) {
            // Stores the position on the content itself, then decides the icon: the playing src
            // comes from the player service when it is connected, and from the callback otherwise.
            audioContent?.apply {
                this.recyclerPosition = recyclerPosition
                val playingSrc: String? = if (audioPlayerInformationProvider?.hasService() == true) {
                    audioPlayerInformationProvider?.getCurrentContent()?.src
                } else {
                    mediaContentInteractionCallback?.currentAudioSrc()
                }

                binding.mediaPlayerImageView.apply {
                    setImageResource(
                        if (src == playingSrc && isRunning) {
                            R.drawable.baseline_pause_24
                        } else {
                            R.drawable.baseline_play_arrow_24
                        }
                    )
                    val id = if (src == playingSrc && isRunning) {
                        R.string.media_player_imageview_is_playing_contentdescription
                    } else {
                        R.string.media_player_imageview_is_not_playing_contentdescription
                    }
                    contentDescription = itemView.context.getString(id)
                }
                binding.poiAudioItemTitle.apply {
                    text = metadata.title.fromHtml()
                    // The spoken title is the fixed prefix string followed by the parsed title
                    // text.
                    contentDescription = itemView.context.getString(R.string.media_audio_title_description) + text
                }
                binding.poiAudioItemDescription.apply {
                    text = metadata.description.fromHtml()
                    contentDescription = metadata.accessibleDescription ?: text
                }
                binding.poiAudioItemfilterIndicatorColor.setFilterIndicatorColor(filterColorName)

                // A tap passes the whole content to the host, which decides whether to start,
                // pause or switch playback.
                binding.mediaPlayerImageView.setOnClickListener {
                    mediaContentInteractionCallback?.onAudioClicked(this)
                }

            }
        }
    }

    /**
     * An inner class because the quiz helpers use the adapter's non-null callback, while bind
     * receives a nullable one.
     */
    inner class QuizViewHolder(private val binding: QuizItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(mediaContentInteractionCallback: MediaContentInteractionCallback?) {
            // Nothing is drawn without a current quiz session. An unfinished session restores the
            // chosen answers and keeps the buttons active; a finished one locks the buttons and
            // colours the results.
            mediaContentInteractionCallback?.currentQuizSession()?.let {
                binding.quizQuestion.text = it.quizContent.question
                with(createAnswerButtons(it.quizContent.quizAnswerChoice)) {
                    if (it.answerChoiceState == AnswerChoiceState.UNFINISHED) {
                        restoreGivenAnswers(it.givenAnswers, this)
                        setAnswerListeners(this, it.isMultipleChoice)
                    } else {
                        disableAnswerButtons(this)
                        markAnswers(this, it.givenAnswerIds, it.correctAnswerIds)
                    }
                }
            }
        }

        /**
         * A null choice list returns an empty list and leaves old views in place; otherwise the
         * container is cleared and one row is inflated per choice. The row's first CheckBox child
         * is collected, then labelled and tagged with the choice id, keeping list order. Example:
         * 3 choices give 3 checkboxes tagged with their ids.
         */
        private fun createAnswerButtons(quizAnswerChoices: List<QuizAnswerChoice>?): ArrayList<CheckBox> {
            val answerButtons = arrayListOf<CheckBox>()
            if (quizAnswerChoices == null)
                return answerButtons
            if (binding.quizAnswerContainer.childCount > 0)
                binding.quizAnswerContainer.removeAllViews()

            for (item in 1..quizAnswerChoices.size) {
                // The container is passed only as the parent for layout parameters; attach is
                // false, and the view is added explicitly below.
                val newAnswer = LayoutInflater.from(itemView.context)
                    .inflate(
                        R.layout.view_quiz_answer,
                        itemView.findViewById<ViewGroup>(R.id.mediaContentContainer),
                        false
                    )

                (newAnswer as RelativeLayout).apply {
                    binding.quizAnswerContainer.addView(this)
                    // The cast fails if the inflated row has no CheckBox child.
                    answerButtons.add(this.children.find { it is CheckBox } as CheckBox)
                }
            }

            for (item in quizAnswerChoices.indices) {
                answerButtons[item].text = quizAnswerChoices.map { it.label }[item]
                answerButtons[item].tag = quizAnswerChoices.map { it.id }[item]
            }
            return answerButtons
        }

        /**
         * Only clickability is turned off, so the checked states and colours set by markAnswers
         * stay visible.
         */
        private fun disableAnswerButtons(answerButtons: ArrayList<CheckBox>) {
            answerButtons.forEach { it.isClickable = false }
        }

        private fun restoreGivenAnswers(givenAnswers: List<QuizAnswerChoice>, answerButtons: ArrayList<CheckBox>) {
            // With no given answers, submit is disabled and the buttons keep their inflated
            // defaults.
            if (givenAnswers.isEmpty()) {
                mediaContentInteractionCallback.setSubmitEnabled(false)
                return
            }

            // Each button is matched to a given answer by its id tag, and checked only if that
            // answer is selected; checked buttons get elevation 0 and others 1.
            answerButtons.forEach { answerButton ->
                val answer = givenAnswers.find {
                    it.id == answerButton.tag
                }
                answerButton.isChecked = answer?.isSelected == true
                answerButton.elevation = if (answerButton.isChecked) {
                    0.0f
                } else {
                    1.0f
                }
            }
            // Submit is enabled exactly when at least one restored answer is checked.
            mediaContentInteractionCallback.setSubmitEnabled(answerButtons.any { it.isChecked })
        }

        private fun markAnswers(
            answerButtons: ArrayList<CheckBox>,
            givenAnswerIds: List<Int>,
            correctAnswerIds: List<Int>,
        ) {
            // Example with correct [1, 2] and given [2, 3]: id 2 is correct, id 1 is missed, id 3
            // is wrong, and any other id is unmarked. Correct and wrong answers are also flattened
            // to elevation 0.
            answerButtons.forEach {
                when {
                    it.tag in correctAnswerIds -> if (it.tag in givenAnswerIds) {
                        it.setBackgroundResource(R.drawable.view_quiz_answer_correct)
                        it.elevation = 0.0f
                    } else {
                        it.setBackgroundResource(R.drawable.view_quiz_answer_missed)
                    }

                    it.tag in givenAnswerIds -> {
                        it.setBackgroundResource(R.drawable.view_quiz_answer_wrong)
                        it.elevation = 0.0f
                    }

                    else -> it.setBackgroundResource(R.drawable.view_quiz_answer_unmarked)
                }
            }
        }

        /**
         * Each change is reported to the host with the answer id and new state, and the elevation
         * mirrors the checked state.
         */
        private fun setAnswerListeners(answerButtons: ArrayList<CheckBox>, isMultipleChoice: Boolean) {
            answerButtons.forEach { answerButton ->
                answerButton.setOnCheckedChangeListener { button, isSelected ->
                    mediaContentInteractionCallback.onAnswerSelected(
                        button.tag as Int,
                        isSelected
                    )
                    button.elevation = if (isSelected) {
                        0.0f
                    } else {
                        1.0f
                    }

                    // single choice: uncheck every other answer and keep the selected one last
                    if (!isMultipleChoice && isSelected) {
                        // Work happens on a copy. Unchecking the other answers fires their own
                        // listeners, which report them as deselected. The shared list is then
                        // refilled with the selected button moved last.
                        answerButtons
                            .toMutableList()
                            .apply {
                                remove(button)
                                for (answerButton in this) {
                                    if (answerButton.isChecked) {
                                        answerButton.isChecked = false
                                    }
                                }
                                add(button as CheckBox)
                            }.also {
                                answerButtons.clear()
                                answerButtons.addAll(it)
                            }
                    }

                    // Runs after any single-choice unchecking, so submit reflects the final
                    // checked state.
                    mediaContentInteractionCallback.setSubmitEnabled(answerButtons.any { it.isChecked })
                }
            }
        }
    }

    companion object
}

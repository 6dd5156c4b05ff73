package app.mapview

import androidx.activity.result.ActivityResultLauncher
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.LayerLinkLocation
import com.draritec.berlinhistory.data.model.Link
import com.draritec.berlinhistory.data.model.LinkType
import com.draritec.berlinhistory.data.model.TourType
import com.draritec.berlinhistory.usecases.audiotour.list.TourStartActivity
import com.draritec.berlinhistory.usecases.displaydetail.poi.POIDetailActivity
import com.draritec.berlinhistory.usecases.index.IndexActivity
import com.draritec.berlinhistory.usecases.map.PoiMapActivity
import com.draritec.berlinhistory.usecases.startpages.ThemesListActivity
import com.draritec.berlinhistory.usecases.startpages.appOverview.AppOverviewActivity
import com.draritec.berlinhistory.usecases.startpages.info.ProjectOverviewActivity
import com.draritec.berlinhistory.usecases.startpages.themeOverview.ThemeOverviewActivity
import com.draritec.berlinhistory.usecases.ticker.TickerActivity
import com.draritec.berlinhistory.usecases.tour.TourHelperActivity
import com.draritec.berlinhistory.usecases.tour.TurnByTurnNavigationActivity
import com.draritec.berlinhistory.usecases.tour.classicTour.ClassicTourActivity
import com.draritec.berlinhistory.usecases.tour.ixroVio.IxroVioActivity
import logging.Logger
import preferences.ThemePreferences

/**
 * Handle the assigned [Link] of a POI, a MapLayer, etc. The [locationInLayerLink] is used together with
 * the [LinkType.LAYER] type. If the link is internal, the type and typeId will define what
 * Activity will be opened.
 */
fun Link.handleLink2(
    context: Context,
    metadataTicketLink: String? = null,
    locationInLayerLink: LayerLinkLocation? = null
) {
    Logger.debug("handleLink():")
    // Only EXTERNAL is checked here; every other type, including NONE, goes to internal handling.
    if (type == LinkType.EXTERNAL.type) openExternalLink(context, metadataTicketLink) else handleInternalLink2(context, locationInLayerLink)
}

/**
 * Handle the assigned [Link] of a POI, a MapLayer, etc. The type and typeId will define what
 * Activity will be opened.
 */
private fun Link.handleInternalLink2(context: Context, locationInLayerLink: LayerLinkLocation?) {
    Logger.debug("handleInternalLink():")
    // There is no else branch, so a type not listed here (NONE, for example) opens nothing and
    // logs nothing beyond the debug line.
    when (type) {
        LinkType.POI.type, LinkType.COLLECTION.type ->
            if (typeId == null) context.openThemeOverview() else context.openPoiDetail(Pair(typeId, type))
        LinkType.TOUR.type ->
            if (typeId == null) context.openTourStart() else context.openTourHelper(typeId)
        LinkType.LAYER.type ->
            context.openPoiMap(locationInLayerLink, typeId)
        LinkType.THEME.type ->
            context.openThemeOverview()
        LinkType.CATEGORY.type ->
            if (typeId == null) context.openIndex() else context.openIndexCategory(typeId, themeId)
        LinkType.ABOUT.type ->
            startActivityWithExtras(context, ProjectOverviewActivity::class.java, flags = Intent.FLAG_ACTIVITY_SINGLE_TOP)
        LinkType.TICKER.type ->
            context.openTicker()
    }
}

/**
 * Opens the [LinkType.EXTERNAL] [Link] in an external app. The url is either the [metadataTicketLink]
 * of a POI or the [Link]'s [externalLink]. If both are null or empty, an error is logged.
 */
private fun Link.openExternalLink(context: Context, metadataTicketLink: String?) {
    val link = metadataTicketLink?.ifEmpty { null } ?: externalLink ?: ""
    if (link.isNotEmpty()) {
        // If no installed app can handle the URI, startActivity throws ActivityNotFoundException,
        // which is not caught here.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    } else {
        Logger.error(context.getString(R.string.error_link_empty))
    }
}

/**
 * Checks if the [type] is a internal link type.
 */
fun Link.isInternalLink(): Boolean {
    // ABOUT and TICKER count as non-internal here even though handleInternalLink2 has branches
    // that open them.
    return when(type){
        LinkType.ABOUT.type -> false
        LinkType.NONE.type -> false
        LinkType.EXTERNAL.type -> false
        LinkType.TICKER.type -> false
        else -> true
    }
}

/************************ some extension functions to easily communicate with the system for starting activities ************************/

/**
 * Load app and start [IndexActivity].
 */
fun Context.openIndex() {
    Logger.debug("Context.openIndex")
    startActivityWithExtras(
        this, IndexActivity::class.java,
        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK,
        options = ActivityTransitions.makeSlideOptions(this)
    ){
        // Inside the block `this` is the extras receiver, so the labelled this is needed to check
        // the calling Context.
        if(this@openIndex is AppOverviewActivity) putBoolean(
            "ACTIVITY_STARTED_FROM_START_PAGE", true)
    }
}

/**
 * Load app and start [IndexActivity] with the given [categoryId] and [themeId].
 */
fun Context.openIndexCategory(categoryId : Int, themeId: Int) {
    Logger.debug("Context.openIndexCategory")
    // The back stack is cleared only after a theme switch; otherwise null leaves the default
    // launch behaviour.
    val flags = if (isThemeSwitched) Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK else null
    startActivityWithExtras(
        this@openIndexCategory, IndexActivity::class.java,
        flags = flags,
        options = ActivityTransitions.makeFadeOptions(this)
    ) {
        putInt("ARG_CATEGORY_ID", categoryId)
        putInt("ARG_THEME_ID", themeId)
        if(this@openIndexCategory is AppOverviewActivity) putBoolean(
            "ACTIVITY_STARTED_FROM_START_PAGE", true)
    }
}


/**
 * Load app and start [PoiMapActivity] with an optional [LayerLinkLocation].
 * The [layerId] will define, which layer is selected.
 */
fun Context.openPoiMap(layerLinkLocation: LayerLinkLocation? = null, layerId: Int? = null){
    val flags = if (isThemeSwitched) Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK else null
    startActivityWithExtras(this, PoiMapActivity::class.java, flags = flags, options = ActivityTransitions.makeFadeOptions(this)){
        // Always stored, so the receiver reads null when no location was given.
        putParcelable("ARG_LAYER_LINK_LOCATION", layerLinkLocation)
        // The key is left out rather than given a default, so the receiver can tell that no layer
        // was chosen.
        if(layerId != null) putInt("ARG_LAYER_ID", layerId)
        if(this@openPoiMap is AppOverviewActivity) putBoolean(
            "ACTIVITY_STARTED_FROM_START_PAGE", true)
    }
}

/**
 * Load [POIDetailActivity] for the given [poiDetails] (id and link type).
 */
fun Context.openPoiDetail(poiDetails: Pair<Int, String>) {
    // True when called from IndexActivity, or for a POI link from anywhere but the map. For
    // example, a POI from PoiMapActivity gives false, and a COLLECTION from ThemeOverviewActivity
    // also gives false.
    val openedFromIndex = this is IndexActivity || ((this !is PoiMapActivity) && poiDetails.second == LinkType.POI.type)
    val flags = if (isThemeSwitched) Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK else null
    startActivityWithExtras(this, POIDetailActivity::class.java, flags = flags, ActivityTransitions.makeFadeOptions(this)) {
        putSerializable("ARG_POI_DETAIL", poiDetails)
        putBoolean("ARG_OPENED_FROM_INDEX", openedFromIndex)
        if(this@openPoiDetail is AppOverviewActivity) putBoolean(
            "ACTIVITY_STARTED_FROM_START_PAGE", true)
    }
}

/**
 * Load app and start [ThemeOverviewActivity].
 */
fun Context.openThemeOverview() {
    startActivityWithExtras(
        this, ThemeOverviewActivity::class.java,
        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK,
        options = ActivityTransitions.makeFadeOptions(this)
    ) {
        // Set unconditionally, whichever Context starts this screen.
        putBoolean("ACTIVITY_STARTED_FROM_START_PAGE", true)
    }
}

/**
 * Open a list of curated content on the ThemesListActivity.
 */
fun Context.openThemesList(){
    startActivityWithExtras(this, ThemesListActivity::class.java,
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            ActivityTransitions.makeSlideOptions(this))
}

/**
 * Open the [TickerActivity].
 */
fun Context.openTicker(){
    startActivityWithExtras(this, TickerActivity::class.java,
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            ActivityTransitions.makeSlideOptions(this))
}


/**
 * Load a tour with its [tourId] in [IxroVioActivity] or [ClassicTourActivity], depending on [tourType].
 *
 * This function uses Activity intent flags: @see <a href="https://developer.android.com/reference/android/content/Intent">Android documentation</a>
 * [Intent.FLAG_ACTIVITY_CLEAR_TOP] If set, and the activity being launched is already running in
 * the current task, then instead of launching a new instance of that activity, all of the other
 * activities on top of it will be closed and this Intent will be delivered to the (now on top)
 * old activity as a new Intent -> onNewIntent() is called when the activity receives the new intent.
 * The flags are only set if the theme was switched.
 */
fun Context.openTour(tourId: Int, tourType: TourType, startedFromStartPage: Boolean) {
    // Every type other than INTERACTIVE opens the classic tour.
    val activity = if (tourType == TourType.INTERACTIVE) {
        IxroVioActivity::class.java
    } else {
        ClassicTourActivity::class.java
    }
    val flags = if (isThemeSwitched) Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK else null
    startActivityWithExtras(this, activity, flags = flags, ActivityTransitions.makeEnterOptions(this)){
        // The tour id is stored as a Serializable here, while openTourHelper stores it with
        // putInt.
        putSerializable("ARG_TOUR_ID", tourId)
        putBoolean("ACTIVITY_STARTED_FROM_START_PAGE", startedFromStartPage)
    }

}


/**
 * Starting a [TourHelperActivity] for the tour with [tourId]. The enter animation depends on
 * whether it is opened from the [AppOverviewActivity].
 */
fun Context.openTourHelper(tourId: Int) {

    val flags = if (isThemeSwitched) Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK else null
    // Slides up from the bottom when started from the app overview, and in from the right
    // everywhere else.
    val enter = if (this is AppOverviewActivity) R.anim.translate_from_bottom else R.anim.translate_from_right
    val options =  ActivityOptions.makeCustomAnimation(this, enter, android.R.anim.fade_out).toBundle()
    startActivityWithExtras(this, TourHelperActivity::class.java, flags = flags, options = options) {
        putInt("ARG_TOUR_ID", tourId)
        if(this@openTourHelper is AppOverviewActivity) putBoolean(
            "ACTIVITY_STARTED_FROM_START_PAGE", true)
    }
}

/**
 * Open the hub for tour access, the [TourStartActivity]. An optional [tourToken] is passed along.
 */
fun Context.openTourStart(tourToken: String? = null) {
    startActivityWithExtras(
        this, TourStartActivity::class.java,
        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK,
        options = ActivityTransitions.makeSlideOptions(this)
    ){
        // The key is absent rather than null when no token is given.
        if (tourToken != null) putString("TOUR_TOKEN", tourToken)
    }
}

/**
 * Open the [TurnByTurnNavigationActivity] through the given [activityResultLauncher].
 */
fun Context.openTurnByTurnNavigation(
        locationArray: Array<String>,
        activityResultLauncher:  ActivityResultLauncher<Intent>
        ) {
    val turnByTurnIntent = Intent(this, TurnByTurnNavigationActivity::class.java)
    turnByTurnIntent.putExtra("ARG_LOCATION_ARRAY", locationArray)
    // Flags go straight onto the Intent, because this launch goes through the result launcher
    // instead of startActivityWithExtras.
    turnByTurnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    activityResultLauncher.launch(turnByTurnIntent)
}

/**
 * Opens the [TurnByTurnNavigationActivity] from [context] for [locationArray]: the user's position,
 * then the destination, each longitude, then latitude.
 */
@JvmName("openTurnByTurnNavigationFrom")
fun openTurnByTurnNavigation(
        context: Context,
        locationArray: Array<String>,
        activityResultLauncher: ActivityResultLauncher<Intent>
) = context.openTurnByTurnNavigation(locationArray, activityResultLauncher)


/************************ Some theme switch related functions ************************/

/**
 * Global theme switch flag, backed by [ThemePreferences].
 */
private val themePrefs = ThemePreferences()
/**
 * Top-level delegated property, so every read and write goes through themePrefs and is shared by
 * all the open* functions.
 */
var isThemeSwitched: Boolean by themePrefs

/** The flag, as the screens read it. */
@JvmName("themeSwitched")
fun isThemeSwitched(): Boolean = isThemeSwitched

@JvmName("switchTheme")
fun setThemeSwitched(switched: Boolean) {
    isThemeSwitched = switched
}

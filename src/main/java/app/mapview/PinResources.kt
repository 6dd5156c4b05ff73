/*
 * Central lookup for map pin resources: city bounds and center, theme ids, drawable ids for epoch
 * pins, categories and link types, and colours read from pin themes. Colour lookups run as a
 * chain: resolveThemeStyle turns a numeric theme id into a style resource, newThemeWithStyle
 * builds a Theme with that style applied, and one attribute read from it is resolved through
 * getColor. The arrays are built once, when the object is first accessed, and are handed out
 * without copying.
 */
package app.mapview

import android.content.Context
import android.util.Pair
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.LinkType
import com.mapbox.geojson.BoundingBox
import com.mapbox.geojson.Point

object PinResources {

/**
 * Holds the single element 23, since arrayListOf takes elements, not a capacity; isPinSkinId
 * checks membership here.
 */
private val skinIds: ArrayList<Int> = arrayListOf(23)

/**
 * fromLngLat takes longitude first; the box spans 0.5° east-west and 0.3° north-south, and its
 * midpoint, 13.1277020 + 0.25 = 13.3777020 and 52.3663680 + 0.15 = 52.5163680, equals
 * centerLongitude and centerLatitude.
 */
private val southwestPoint = Point.fromLngLat(13.1277020, 52.3663680)
private val northeastPoint = Point.fromLngLat(13.6277020, 52.6663680)
private val cityBounds = BoundingBox.fromPoints(southwestPoint, northeastPoint)

val defaultThemeId = R.style.PinTheme_Default
val fallbackThemeId = R.style.PinTheme_FallbackPink
/**
 * The property getter already compiles to getFallbackThemeId(), so without the JvmName this
 * function would clash with it on the JVM; Java callers reach it as fallbackTheme().
 */
@JvmName("fallbackTheme") fun getFallbackThemeId() = fallbackThemeId
val centerLatitude = 52.5163680
val centerLongitude = 13.3777020

val bounds: BoundingBox
    get() = cityBounds

fun getEpochPinIcon(skinId: Int?, epochPinName: String, context: Context): Int {
    // Skin 6 picks poi_category_gedenktafel_nv for red and poi_category_gedenktafel otherwise;
    // skin 2 builds a name only for olive and otherwise uses poi_category_institution; any other
    // skin, null included, passes epochen_pin_ plus the name to getDrawableResId. Example: skin 2
    // with "red" returns poi_category_institution.
    val districtIcon = when (skinId) {
        6 -> if (epochPinName == ColorName.RED.colorName) R.drawable.poi_category_gedenktafel_nv else R.drawable.poi_category_gedenktafel
        2 -> if (epochPinName == ColorName.OLIVE.colorName) getDrawableResId("epochen_pin_$epochPinName", context) else R.drawable.poi_category_institution
        else -> getDrawableResId("epochen_pin_$epochPinName", context)
    }

    return districtIcon
}

/**
 * Five drawables in the order red, orange, yellow, green, blue; getPinIcons returns this array
 * itself, so a write by one caller is seen by every later caller.
 */
private val pinIcons = intArrayOf(
    R.drawable.epochen_pin_red, R.drawable.epochen_pin_orange,
    R.drawable.epochen_pin_yellow, R.drawable.epochen_pin_green,
    R.drawable.epochen_pin_blue
)

/**
 * Same keys and order as ColorName minus COLORED and CATEGORY, returned uncopied by getColorNames.
 */
private val colorNames = arrayOf(
    ColorName.BLACK.colorName,
    ColorName.BLUE.colorName,
    ColorName.BLUEGREEN.colorName,
    ColorName.CHOC.colorName,
    ColorName.DARKBLUE.colorName,
    ColorName.DARKGRAY.colorName,
    ColorName.GREEN.colorName,
    ColorName.GRAY.colorName,
    ColorName.LIGHTBLUE.colorName,
    ColorName.LIME.colorName,
    ColorName.OLIVE.colorName,
    ColorName.ORANGE.colorName,
    ColorName.RED.colorName,
    ColorName.ROSE.colorName,
    ColorName.SUNYELLOW.colorName,
    ColorName.TURQUISE.colorName,
    ColorName.WHITE.colorName,
    ColorName.WINERED.colorName,
    ColorName.YELLOW.colorName,
    ColorName.PURPLE.colorName,
    ColorName.LILA.colorName,
    ColorName.PINK.colorName,
    ColorName.SAND.colorName,
    ColorName.LIGHTYELLOW.colorName,
    ColorName.MINT.colorName,
    ColorName.DARKRED.colorName,
    ColorName.FIRERED.colorName,
    ColorName.BRIGHTRED.colorName,
    ColorName.NAVY.colorName,
    ColorName.ALLIES.colorName,
)
val pinIconTypes = arrayOf(
    PinType.Pin.iconType,
    PinType.PinTourStart.iconType,
    PinType.PinBeforeAfter.iconType,
    PinType.PinInteractiveBeforeAfter.iconType,
    PinType.PinImage.iconType,
    PinType.PinVideo.iconType,
    PinType.PinText.iconType,
    PinType.PinTimeline.iconType,
    PinType.PinAudio.iconType,
    PinType.Pin360.iconType,
    PinType.PinMapSlider.iconType,
    PinType.PinWebsite.iconType
)


/**
 * Keys use hyphens after poi-category while the drawable names use underscores, and suffixes such
 * as house_blue keep theirs; android.util.Pair exposes the two values as first and second.
 */
private val categoryIconPairs = arrayOf(
    Pair("poi-category-orgelbauer", R.drawable.poi_category_orgelbauer),
    Pair("poi-category-gedenktafel", R.drawable.poi_category_gedenktafel),
    Pair("poi-category-gedenktafel_nv", R.drawable.poi_category_gedenktafel_nv),
    Pair("poi-category-stolperstein", R.drawable.poi_category_stolperstein),
    Pair("poi-category-institution", R.drawable.poi_category_institution),
    Pair("poi-category-fire", R.drawable.poi_category_fire),
    Pair("poi-category-house_blue", R.drawable.poi_category_house_blue),
    Pair("poi-category-house_red", R.drawable.poi_category_house_red),
)

val categoryIcons = categoryIconPairs

fun getPinIcons(): IntArray = pinIcons

fun getColorNames(): Array<String> = colorNames

// Layer links share the POI icon
fun String.getLinkTypeIcon(): Int? {
    // Branches match by string equality and the first match wins; EXTERNAL and THEME share one
    // icon, as do COLLECTION and CATEGORY, and TICKER falls through to null like any unknown
    // string.
    return when (this) {
        LinkType.POI.type -> R.drawable.ic_fab_pin
        LinkType.COLLECTION.type -> R.drawable.ic_menu_theme
        LinkType.TOUR.type -> R.drawable.ic_tours_filled
        LinkType.LAYER.type -> R.drawable.ic_fab_pin
        LinkType.EXTERNAL.type -> R.drawable.open_in_new
        LinkType.THEME.type -> R.drawable.open_in_new
        LinkType.CATEGORY.type -> R.drawable.ic_menu_theme
        else -> null
    }
}

fun String.getLinkTypeTitle(): Int? {
    // Unlike getLinkTypeIcon this covers TICKER, so a ticker link gets a title but no icon.
    return when (this) {
        LinkType.POI.type -> R.string.link_description_poi
        LinkType.COLLECTION.type -> R.string.link_description_collection
        LinkType.TOUR.type -> R.string.link_description_tour
        LinkType.LAYER.type -> R.string.link_description_layer
        LinkType.EXTERNAL.type -> R.string.link_description_external
        LinkType.THEME.type -> R.string.link_description_theme
        LinkType.CATEGORY.type -> R.string.link_description_category
        LinkType.TICKER.type -> R.string.link_description_ticker
        else -> null
    }
}

/**
 * applyStyle with force set to true overwrites any attribute values the theme already holds.
 */
fun newThemeWithStyle(themeId: Int, context: Context) = context.resources.newTheme().apply { applyStyle(themeId, true) }

fun Context.getThemeAccentColor(themeId: Int): Int {
    val themeStyle = resolveThemeStyle(themeId)
    // getResourceId yields 0 when the style gives colorAccent no resource reference, and
    // getColor(0) then throws Resources.NotFoundException.
    val typedValue = newThemeWithStyle(themeStyle, this).obtainStyledAttributes(themeStyle, intArrayOf(R.attr.colorAccent))

    val materialRedColor: Int
    val resourceId = typedValue.getResourceId(0, 0)
    materialRedColor = getColor(resourceId)

    // Returns the TypedArray to the shared pool, so it must not be read after this.
    typedValue.recycle()

    return materialRedColor
}

fun Context.getThemeSurfaceColor(themeId: Int): Int {
    val themeStyle = resolveThemeStyle(themeId)
    // Same steps as getThemeAccentColor, reading colorOnSurface instead.
    val typedValue = newThemeWithStyle(themeStyle, this).obtainStyledAttributes(themeStyle, intArrayOf(R.attr.colorOnSurface))

    val materialRedColor: Int
    val resourceId = typedValue.getResourceId(0, 0)
    materialRedColor = getColor(resourceId)

    typedValue.recycle()

    return materialRedColor
}

fun Context.getThemeBackgroundColor(themeId: Int): Int {
    val themeStyle = resolveThemeStyle(themeId)
    // Same steps again, for colorBackground.
    val typedValue = newThemeWithStyle(themeStyle, this).obtainStyledAttributes(themeStyle, intArrayOf(R.attr.colorBackground))

    val materialRedColor: Int
    val resourceId = typedValue.getResourceId(0, 0)
    materialRedColor = getColor(resourceId)

    typedValue.recycle()

    return materialRedColor
}

/**
 * Ids not listed, such as 19, 20, 24 to 26, 30, anything below 1 or above 42, resolve to
 * defaultThemeId; 23 is also the one id isPinSkinId accepts.
 */
fun resolveThemeStyle(themeId: Int) = when (themeId) {
    1 -> R.style.PinTheme_1_Black
    2 -> R.style.PinTheme_2_BlueGreen
    3 -> R.style.PinTheme_3_Choc
    4 -> R.style.PinTheme_4_Darkblue
    5 -> R.style.PinTheme_5_Darkgray
    6 -> R.style.PinTheme_6_Gray
    7 -> R.style.PinTheme_7_Green
    8 -> R.style.PinTheme_8_Blue
    9 -> R.style.PinTheme_9_Lightblue
    10 -> R.style.PinTheme_10_Lime
    11 -> R.style.PinTheme_11_Olive
    12 -> R.style.PinTheme_12_Orange
    13 -> R.style.PinTheme_13_Red

    14 -> R.style.PinTheme_14_Rose
    15 -> R.style.PinTheme_15_Sunyellow
    16 -> R.style.PinTheme_16_Turquise
    17 -> R.style.PinTheme_17_Winered
    18 -> R.style.PinTheme_18_Yellow
    21 -> R.style.PinTheme_21_Darkred
    22 -> R.style.PinTheme_22_FireRed
    23 -> R.style.PinTheme_23_Gray_Multicolors
    27 -> R.style.PinTheme_27_Lila
    28 -> R.style.PinTheme_28_Allies
    29 -> R.style.PinTheme_29_Pink
    31 -> R.style.PinTheme_31_sand
    32 -> R.style.PinTheme_32_LightYellow
    33 -> R.style.PinTheme_33_Mint
    34 -> R.style.PinTheme_34_SoftBlue
    35 -> R.style.PinTheme_35_Green
    36 -> R.style.PinTheme_36_Mauve
    37 -> R.style.PinTheme_37_Brown
    38-> R.style.PinTheme_38_Gold
    39-> R.style.PinTheme_39_BrightBlue
    40-> R.style.PinTheme_40_Lavender
    41-> R.style.PinTheme_41_soft_silver
    42-> R.style.PinTheme_42_muted_coral
    else -> defaultThemeId
}

/**
 * True only for 23, the single entry in skinIds.
 */
fun Int.isPinSkinId() = skinIds.contains(this)
}

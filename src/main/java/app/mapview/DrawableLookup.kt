package app.mapview

import android.content.Context
import logging.Logger

/**
 * Returns resource id of pin drawable with given color name and pin type.
 *
 * @param colorName Color name used as color for poi categorie.
 * @param pinTypeName Pin type for icon.
 * @param context App context.
 * @return Resource id of drawable for requested pin.
 */
internal fun findPinResId(colorName: String?, pinTypeName: String, context: Context): Int {
    return resolvePinResId(colorName, pinTypeName, context)
}

/**
 * Loads by resource name the drawable from android drawable resources.
 *
 * @param resourceName Android resource name for drawable.
 * @param context App context.
 * @return Resource id of given drawable or 0 if not found.
 */
internal fun getDrawableResId(resourceName: String, context: Context): Int {
    // getIdentifier returns 0 instead of throwing when the name is unknown.
    val drawableId = context.resources.getIdentifier(resourceName, "drawable", context.packageName)

    if (drawableId == 0) {
        Logger.warn("getDrawableResId: $resourceName seems to not exist. Look in drawables folder. Wrong color name?")
    }

    return drawableId
}

// Falls back to the white pin of the same type if no pin exists for the color.
private fun resolvePinResId(colorName: String?, pinTypeName: String, context: Context): Int {
    // A null colorName is concatenated as "null", for example "pin_null_foto". Unless such a
    // drawable exists, this goes to the white fallback.
    var pinId =
        getDrawableResId("pin_" + colorName + "_" + pinTypeName, context)

    // If the white pin is missing as well, the result is 0, and callers must check for it. Each
    // failed lookup logs its own warning.
    if (pinId == 0) {
        pinId =
            getDrawableResId("pin_" + ColorName.WHITE.colorName + "_" + pinTypeName, context)
    }

    return pinId
}

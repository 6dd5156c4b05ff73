package app.mapview

import android.content.Context
import android.graphics.Bitmap
import logging.Logger

/**
 * Responsible for loading all POI, POI marker, drawable, as part for markers on mapview.
 *
 */
internal class PinIcons {

    /**
     * Stateless helpers. Every lookup goes by drawable name, so a missing drawable yields null or
     * 0 rather than an exception.
     */
    companion object {

        /**
         * Loads drawable with given resource name as bitmap.
         *
         * @param context Android context.
         * @param resourceName Resource name of drawable image.
         * @return Bitmap image of given drawable object or null if no drawable exists.
         */
        private fun loadDrawable(context: Context, resourceName: String): Bitmap? {
            // A missing name is logged twice: as a warning by getDrawableResId and as an error
            // here.
            val drawableId: Int =  getDrawableResId(resourceName, context)

            // Android never assigns resource id 0, so 0 means there is no drawable by that name.
            // Returning null lets buildPinBitmaps skip it.
            if (drawableId == 0) {
                Logger.error("No drawable for resourceName $resourceName found!")
                return null
            }

            return context.loadBitmapFromDrawableRes(drawableId)
        }

        /**
         * Returns rgb color for given color name.
         *
         * @param colorName Color name of pin marker.
         * @return Rgb color code for given color name.
         */
        fun getRgbForColorName(colorName: String?): String {
            // Null and every name not listed here, including ColorName.WHITE, fall through to the
            // white rgb.
            return when (colorName) {
                ColorName.BLACK.colorName -> ColorRgb.BLACK.rgb
                ColorName.BLUE.colorName -> ColorRgb.BLUE.rgb
                ColorName.BLUEGREEN.colorName -> ColorRgb.BLUEGREEN.rgb
                ColorName.CHOC.colorName -> ColorRgb.CHOC.rgb
                ColorName.DARKBLUE.colorName -> ColorRgb.DARKBLUE.rgb
                ColorName.DARKGRAY.colorName -> ColorRgb.DARKGRAY.rgb
                ColorName.GREEN.colorName -> ColorRgb.GREEN.rgb
                ColorName.GRAY.colorName -> ColorRgb.GRAY.rgb
                ColorName.LIGHTBLUE.colorName -> ColorRgb.LIGHTBLUE.rgb
                ColorName.LIME.colorName -> ColorRgb.LIME.rgb
                ColorName.OLIVE.colorName -> ColorRgb.OLIVE.rgb
                ColorName.ORANGE.colorName -> ColorRgb.ORANGE.rgb
                ColorName.RED.colorName -> ColorRgb.RED.rgb
                ColorName.ROSE.colorName -> ColorRgb.ROSE.rgb
                ColorName.SUNYELLOW.colorName -> ColorRgb.SUNYELLOW.rgb
                ColorName.TURQUISE.colorName -> ColorRgb.TURQUISE.rgb
                ColorName.WINERED.colorName -> ColorRgb.WINERED.rgb
                ColorName.YELLOW.colorName -> ColorRgb.YELLOW.rgb
                ColorName.PURPLE.colorName -> ColorRgb.PURPLE.rgb
                ColorName.LILA.colorName -> ColorRgb.LILA.rgb
                ColorName.PINK.colorName -> ColorRgb.PINK.rgb
                ColorName.SAND.colorName -> ColorRgb.SAND.rgb
                ColorName.LIGHTYELLOW.colorName -> ColorRgb.LIGHTYELLOW.rgb
                ColorName.MINT.colorName -> ColorRgb.MINT.rgb
                ColorName.DARKRED.colorName -> ColorRgb.DARKRED.rgb
                ColorName.FIRERED.colorName -> ColorRgb.FIRERED.rgb
                ColorName.BRIGHTRED.colorName -> ColorRgb.BRIGHTRED.rgb
                ColorName.NAVY.colorName -> ColorRgb.NAVY.rgb
                ColorName.ALLIES.colorName -> ColorRgb.ALLIES.rgb
                else -> ColorRgb.WHITE.rgb
            }
        }

        /**
         * Builds list of pin icon ids with their bitmaps from drawables.
         */
        fun buildPinBitmaps(context: Context): List<Pair<String, Bitmap>> {
            val result = mutableListOf<Pair<String, Bitmap>>()

            // The result is ordered by color, then by icon type. It holds at most colors × types
            // entries, fewer where drawables are missing, and is empty if none exist.
            for (color in PinResources.getColorNames()) {
                for (iconType in PinResources.pinIconTypes) {
                    val iconId: String
                    val drawableName: String

                    when (iconType) {
                        // Plain pins have no type suffix, so color "red" gives id "poi-red-poi"
                        // from drawable "pin_red". PinWebsite has the same "poi" iconType and also
                        // lands in this branch.
                        PinType.Pin.iconType -> {
                            iconId = "poi-$color-poi"
                            drawableName = "pin_$color"
                        }
                        // Tour starts use the "_rundgang" drawable under their own id. The else
                        // branch builds that same drawable name for PinAudio.
                        PinType.PinTourStart.iconType -> {
                            iconId = "tour-$color-start"
                            drawableName = "pin_${color}_rundgang"
                        }
                        else -> {
                            // For example, "red" with "foto" gives id "poi-red-foto" from drawable
                            // "pin_red_foto".
                            iconId = "poi-$color-$iconType"
                            drawableName = "pin_${color}_$iconType"
                        }
                    }

                    // Only add if drawable actually exists
                    loadDrawable(context, drawableName)?.let { bitmap ->
                        result.add(Pair(iconId, bitmap))
                    }
                }
            }

            return result
        }

        /**
         * Returns resource id for small map pin with given color.
         *
         * @param colorName Color name of pin used as color for poi categorie.
         * @return Resource id for small pin marker.
         */
        fun getSmallPinResId(colorName: String?, context: Context): Int {
            // Like getPinResId, this falls back to the white small pin when the color has none. It
            // returns 0 if that pin is missing too.
            return findPinResId(colorName, PinType.Small.iconType, context)
        }

        /**
         * Finds resource id of pin drawable with given color name and pin type.
         *
         * @param colorName Color name used as color for poi categorie.
         * @param pinType Pin type for icon.
         * @param context App context.
         * @return Resource id of drawable for requested pin.
         */
        fun getPinResId(colorName: String?, pinType: String, context: Context): Int {
            return findPinResId(colorName, pinType, context)
        }
    }
}

package mapstyle

import android.app.Activity

/**
 * Kept by the map screen for the activity it serves; the screen reads its style itself.
 */
class MapStyleHelper(private val activity: Activity)

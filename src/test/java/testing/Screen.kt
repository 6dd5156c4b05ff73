package testing

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The views that show [text] on the activity's screen, half a second on (a drawer slides open, and
 * settles when drawn), laid out and drawn at 1080x1920.
 */
fun Activity.shown(text: String): List<View> {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    val root = window.decorView
    root.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 1920)
    root.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
    return ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.filter { it.isShown }
}

/** Taps the view that shows [text], as a finger does: the view or the nearest parent that takes taps. */
fun Activity.tap(text: String) {
    var view = shown(text).first()
    while (!view.hasOnClickListeners()) view = view.parent as View
    view.performClick()
}

package testing

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import app.network.ContentRepository
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Theme
import com.draritec.berlinhistory.usecases.displaydetail.poi.POIDetailActivity
import com.draritec.berlinhistory.usecases.startpages.ThemesListActivity
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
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

/** Whether a shown view inside this one shows [text]. */
fun View.shows(text: String) = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.any { it.isShown }

/** Taps the view that shows [text], as a finger does: the view or the nearest parent that takes taps. */
fun Activity.tap(text: String) {
    var view = shown(text).first()
    while (!view.hasOnClickListeners()) view = view.parent as View
    view.performClick()
}

/** The overview's intent that a tap on the theme [title] in the theme list starts, the themes loaded as the launcher leaves them. */
fun pickTheme(title: String): Intent {
    TestServer.await<List<Theme>> { KoinJavaComponent.get<ContentRepository>(ContentRepository::class.java).getThemesList(it) }
    val list = Robolectric.buildActivity(ThemesListActivity::class.java).setup().get()
    list.tap(title)
    return shadowOf(list).nextStartedActivity
}

/** A link to the place 303 in theme 3 as a browser hands it on, with the link data that Play services adds. */
fun placeLinkIntent(): Intent {
    val link = "https://example.org/app?themeId=3&type=poi&contentId=303"
    return Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).also {
        SafeParcelableSerializer.serializeToIntentExtra(DynamicLinkData(null, link, 0, 0, null, null), it,
            "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
    }
}

/** The page of the POI or collection [id], as the map or a list opens it. */
fun poiPage(id: Int, type: String = "poi"): ActivityController<POIDetailActivity> {
    val intent = Intent(RuntimeEnvironment.getApplication(), POIDetailActivity::class.java)
        .putExtra(POIDetailActivity.ARG_POI_DETAIL, id to type)
    return Robolectric.buildActivity(POIDetailActivity::class.java, intent).setup()
}

/** The row at [position] of a POI page's media list, once the list is there, scrolled into view. */
fun POIDetailActivity.row(position: Int): View {
    val list = findViewById<RecyclerView>(R.id.media_contents_list)
    TestServer.idleUntil { list.adapter != null }
    list.scrollToPosition(position)
    shadowOf(Looper.getMainLooper()).idle()
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** A fix of the device's GPS at the position, now. */
fun gpsFix(latitude: Double, longitude: Double) {
    val locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
    shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
        it.latitude = latitude
        it.longitude = longitude
        it.time = System.currentTimeMillis()
        it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })
}

package testing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.navigation.BaseBottomNavActivity
import com.draritec.berlinhistory.usecases.audiotour.list.TourStartActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The activity that the app started last, built from its intent and brought up as the system does. */
@Suppress("UNCHECKED_CAST")
fun startedActivity(): ActivityController<Activity> {
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
}

/** The tour list, as the bottom bar's tours item opens it. */
fun tourList(): TourStartActivity {
    val extras = Bundle().also(BaseBottomNavActivity.TourStartExtras::applyExtras)
    val intent = Intent(RuntimeEnvironment.getApplication(), TourStartActivity::class.java).putExtras(extras)
    return Robolectric.buildActivity(TourStartActivity::class.java, intent).setup().get()
}

/**
 * Taps the tour [title] in the tour [list]; the tour helper loads it, opens its screen, which is returned,
 * and leaves, so that leaving the tour returns to the [list].
 */
fun openTour(list: Activity, title: String): ActivityController<Activity> {
    TestServer.idleUntil { list.shown(title).isNotEmpty() }
    list.tap(title)
    val helper = startedActivity().get()
    TestServer.idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
    return startedActivity().also { assertTrue("the tour helper stays below the tour", helper.isFinishing) }
}

/*
 * Starts the app as a launcher would and checks the onboarding dialog that the launcher activity
 * shows over its home rows. Each start calls TestApplication.nextStart and then resolves and
 * builds the launcher activity from the package manager's launch intent. The tests page through
 * the dialog, tick its do-not-show-again box, or recreate the activity while it is open.
 */
package app.onboarding

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.startpage.StartPageAdapter
import com.draritec.berlinhistory.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testing.TestApplication
import testing.TestServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Set on each start, so the rotation test can recreate the same controller.
     */
    private lateinit var launched: ActivityController<FragmentActivity>

    /** Starts the app anew and its launcher activity ([launched]); the onboarding dialog, once the home rows show, or null. */
    private fun startFromLauncher(): OnboardingDialogFragment? {
        TestApplication.nextStart()
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<FragmentActivity>
        launched = Robolectric.buildActivity(launcher, launch).setup()
        val activity = launched.get()
        // The dialog is looked up only once the home list has its StartPageAdapter, so a null
        // result means no dialog, not an early check.
        TestServer.idleUntil { activity.findViewById<RecyclerView>(R.id.list).adapter is StartPageAdapter }
        return activity.supportFragmentManager.findFragmentByTag(OnboardingDialogFragment.getLogTag()) as OnboardingDialogFragment?
    }

    @Test
    fun onboardingShowsAgainWithAllItsPagesWithoutDoNotShowAgain() {
        // Run twice: without the checkbox ticked, the second start shows every page again.
        repeat(2) {
            val dialog = startFromLauncher()!!
            val pager = dialog.requireView().findViewById<ViewPager>(R.id.view_pager)
            val titles = ArrayList<CharSequence>()
            // Each page's Continue, as the user taps it; the last page's button closes the dialog.
            repeat(pager.adapter!!.count) {
                // ViewPager keeps neighbouring pages as children, so the current one is found by
                // position; for item 2 on a 1080 px pager, that is the child whose left is 2160.
                val page = (0 until pager.childCount).map(pager::getChildAt).first { it.left == pager.currentItem * pager.width }
                titles += page.findViewById<TextView>(R.id.title).text
                page.findViewById<View>(R.id.btn_continue).performClick()
                // Idling a second lets the page change settle, so currentItem points at the next
                // page.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            }
            assertEquals(listOf("History by theme", "Places near you", "Listen and look", "Pass it on"), titles)
            assertFalse(dialog.isAdded)
        }
    }

    @Test
    fun noOnboardingAtTheNextStartAfterDoNotShowAgain() {
        // Ticking the box alone, with no page finished, must suppress the dialog at the next
        // start.
        startFromLauncher()!!.requireView().findViewById<CheckBox>(R.id.do_not_show_again_btn).performClick()
        assertNull(startFromLauncher())
    }

    /** Turned while the onboarding shows, the launcher comes back with its home rows and the onboarding closed. */
    @Test
    fun aTurnWithTheOnboardingOpenClosesIt() {
        startFromLauncher()!!
        // recreate() tears the activity down and rebuilds it, as a rotation does.
        val turned = launched.recreate().get()
        TestServer.idleUntil { turned.findViewById<RecyclerView>(R.id.list).adapter is StartPageAdapter }
        assertNull(turned.supportFragmentManager.findFragmentByTag(OnboardingDialogFragment.getLogTag()))
    }
}

package app.onboarding

import android.os.Looper
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import app.data.LocalDataRepository
import com.draritec.berlinhistory.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.TestServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    @After
    fun tearDown() = stopKoin()

    /** Starts an activity, shows the onboarding dialog in it and returns its first page's checkbox. */
    private fun showOnboarding(): CheckBox {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val controller = OnboardingController.getInstance()
        controller.show(activity, activity.supportFragmentManager, controller) {}
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val dialog = activity.supportFragmentManager
            .findFragmentByTag(OnboardingDialogFragment.getLogTag()) as OnboardingDialogFragment
        return dialog.requireView().findViewById(R.id.do_not_show_again_btn)
    }

    @Test
    fun doNotShowAgainIsKeptForTheNextStart() {
        TestServer.startKoin()
        val first = showOnboarding()
        assertFalse(first.isChecked)

        first.performClick()

        assertTrue(LocalDataRepository(RuntimeEnvironment.getApplication()).getDoNotShowOnboardingAgain())
        assertTrue(showOnboarding().isChecked)
    }
}

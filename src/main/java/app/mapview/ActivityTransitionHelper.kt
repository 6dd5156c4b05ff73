/*
 * Keeps one activity and picks its window animations and toolbar style from how it was launched.
 * The launch source comes from two boolean extras on the activity's intent. Call setActivity
 * before anything reads intent, isFromStartPage or isFromBottomNav: these are lazy, so the first
 * read caches its result for the helper's lifetime, and a read while activity is null caches null
 * and false. openOverview starts the next screen and passes the same extra on, then plays the exit
 * animation and finishes. setupToolbar requires an AppCompatActivity.
 */
package app.mapview

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.usecases.startpages.appOverview.AppOverviewActivity
import com.draritec.berlinhistory.usecases.startpages.themeOverview.ThemeOverviewActivity

class ActivityTransitionHelper {

    var activity: Activity? = null
        /**
         * The setter gets a different JVM name because, without it, the property setter and
         * setActivity(Activity) would have the same JVM signature and clash.
         */
        @JvmName("assignActivity") set

    /** Sets [activity], in the form most screens call. */
    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * Cached on first access, so replacing or clearing activity later does not change it.
     */
    val intent by lazy {
        activity?.intent
    }

    val isFromStartPage by lazy {
        // In Kotlin the elvis operator binds tighter than &&, so each side falls back to false on
        // its own. The result is true only when the extra exists and is true.
        intent?.hasExtra("ACTIVITY_STARTED_FROM_START_PAGE") ?: false &&
                intent?.getBooleanExtra("ACTIVITY_STARTED_FROM_START_PAGE", false) ?: false
    }
    private val isFromBottomNav by lazy {
        intent?.hasExtra("ACTIVITY_STARTED_FROM_BOTTOM_NAV") ?: false &&
            intent?.getBooleanExtra("ACTIVITY_STARTED_FROM_BOTTOM_NAV", false) ?: false
    }

    /**
     * The checks run in priority order: start page slides up, bottom nav fades,
     * ThemeOverviewActivity drops from the top, and anything else slides in from the right.
     */
    fun applyEnterTransition() {
        activity?.apply {
            if (isFromStartPage) {
                overridePendingTransition(R.anim.bottom_up, 0)
            } else if (isFromBottomNav) {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            } else if (activity is ThemeOverviewActivity) {
                overridePendingTransition(R.anim.top_down, R.anim.hold)
            } else {
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        }
    }

    /**
     * Each branch plays the closing animation that pairs with its enter case, except that the
     * default case uses top_down with hold.
     */
    fun applyExitTransition() {
        if (isFromStartPage) {
            activity?.overridePendingTransition(0, R.anim.bottom_down)
        } else if (isFromBottomNav) {
            activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        } else {
            activity?.overridePendingTransition(R.anim.top_down, R.anim.hold)
        }
    }

    /**
     * Opening from the start page goes to AppOverviewActivity, and from anywhere else to
     * ThemeOverviewActivity. The origin flag is forwarded, so the next screen's helper picks its
     * animations from it.
     */
    fun openOverview() {
        val intent = if (isFromStartPage) {
            Intent(activity, AppOverviewActivity::class.java)
        } else {
            Intent(activity, ThemeOverviewActivity::class.java)
        }
        // CLEAR_TOP brings an existing instance of the target in this task to the front and
        // finishes the activities above it.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra(
            if (isFromStartPage) "ACTIVITY_STARTED_FROM_START_PAGE" else "ACTIVITY_STARTED_FROM_BOTTOM_NAV",
            true,
        )
        activity?.apply {
            ContextCompat.startActivity(this, intent, null)
            // The transition is overridden after startActivity and before finish so that Android
            // applies it to this switch.
            applyExitTransition()
            finish()
        }
    }

    /**
     * When opened from the start page, the toolbar shows an up arrow drawn from the themed
     * backGroundImg attribute and the app name. Otherwise, toolbarAppIcon is shown as a clickable
     * overview button.
     */
    fun setupToolbar(toolbarAppIcon: ImageView) {
        activity?.apply {
            (this as AppCompatActivity).supportActionBar?.apply {
                if (isFromStartPage) {
                    toolbarAppIcon.visibility = View.GONE
                    setDisplayHomeAsUpEnabled(true)
                    getResourceFromAttribute(R.attr.backGroundImg) {
                        val appLogoResource = getResourceId(0, 0)
                        // this@apply points at the ActionBar, because inside this lambda the
                        // receiver is a different object.
                        this@apply.setHomeAsUpIndicator(appLogoResource)
                        this@apply.setTitle(R.string.app_name)
                    }
                } else {
                    setDisplayHomeAsUpEnabled(false)

                    toolbarAppIcon.apply {
                        contentDescription = getString(R.string.overview_content_description)
                        visibility = View.VISIBLE
                        setOnClickListener { onToolbarClick(it) }
                    }
                }
            }
        }
    }

    private fun onToolbarClick(view: View) {
        // Either way of leaving, the up arrow or the toolbar icon, ends in a back press.
        activity?.onBackPressed()
    }

   /**
    * Only the reference is released; the cached intent and launch flags stay as they are.
    */
   fun clearActivity() {
       activity = null
   }
}

package app.startpage

import android.app.Activity
import androidx.viewpager2.widget.ViewPager2

class AutoScrollRegistry {
    companion object {
        /**
         * Entries are removed on the next start once their activity is destroyed; until then each
         * pager and its activity stay referenced by this map.
         */
        private val autoScrollers = mutableMapOf<ViewPager2, AutoScroller>()

        fun startFor(viewPager: ViewPager2, pagerWidth: Int, activity: Activity) {
            autoScrollers.values.removeAll { scroller ->
                scroller.activity.isDestroyed.also { if (it) scroller.stop() }
            }
            // A second call for the same pager is ignored, even if it passes a different width.
            if (autoScrollers.containsKey(viewPager))
                return

            val autoScroller = AutoScroller(activity)
            autoScroller.start(viewPager, pagerWidth)
            autoScrollers[viewPager] = autoScroller
        }

        fun resumeAll() {
            autoScrollers.forEach {
                it.value.scheduleNextSlide()
            }
        }

        fun stopAll(activity: Activity) {
            autoScrollers.forEach {
                if (it.value.activity == activity) it.value.stop()
            }
        }
    }
}

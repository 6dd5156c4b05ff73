package app.startpage

import android.app.Activity
import androidx.viewpager2.widget.ViewPager2

class AutoScrollRegistry {
    companion object {
        /**
         * Entries are never removed here, so each pager and its activity stay referenced by this
         * map.
         */
        private val autoScrollers = mutableMapOf<ViewPager2, AutoScroller>()

        fun startFor(viewPager: ViewPager2, pagerWidth: Int, activity: Activity) {
            // A second call for the same pager is ignored, even if it passes a different width.
            if (autoScrollers.containsKey(viewPager))
                return

            val autoScroller = AutoScroller(activity)
            autoScroller.start2(viewPager, pagerWidth)
            autoScrollers[viewPager] = autoScroller
        }

        fun resumeAll() {
            autoScrollers.forEach {
                it.value.scheduleNextSlide()
            }
        }

        fun stopAll() {
            autoScrollers.forEach {
                it.value.stop()
            }
        }
    }
}

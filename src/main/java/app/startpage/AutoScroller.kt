/*
 * Drives timed auto-advance for one pager. start builds a ValueAnimator running from 0 to the
 * pager width and wires its listeners, then scheduleNextSlide posts a delayed startSliding.
 * startSliding begins a fake drag, and the update listener feeds that drag pixel deltas. When the
 * animation ends, the listener either schedules the next slide or, on the last page, waits and
 * jumps back to page 0. The generation counter is the shared state that lets stop and each
 * reschedule cancel callbacks already posted on the pager.
 */
package app.startpage

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.viewpager2.widget.ViewPager2
import logging.Logger
import app.mapview.isTouchExplorationEnabled
import kotlin.properties.Delegates

/**
 * Slides a ViewPager2 forward one page every five seconds by faking a drag. When touch exploration
 * is on, start sets nothing and every public method returns early, because the not-null delegates
 * would throw if read unset.
 */
class AutoScroller(val activity: Activity) {
    private var viewPager: ViewPager2 by Delegates.notNull()
    private var viewPagerWidth: Int by Delegates.notNull()
    /**
     * Its values are pixel offsets, because start creates it as ofInt(0, viewPagerWidth).
     */
    private var animator: ValueAnimator by Delegates.notNull()
    private var started = false
    // Bumped by stop and by each new schedule, so that callbacks posted before do nothing.
    private var generation = 0

    /**
     * Must run only after start has assigned animator, because reading the not-null delegate
     * earlier throws.
     */
    private fun setupAnimator() {
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                viewPager.endFakeDrag()
                // After the last page, wait and jump back to the first one
                if (viewPager.isAttachedToWindow && viewPager.isShown && viewPager.currentItem == (viewPager.adapter?.itemCount ?: 1) - 1) {
                    // Captured so that a stop or reschedule during the five-second wait turns the
                    // reset into a no-op.
                    val gen = generation
                    viewPager.postDelayed({
                        if (gen == generation) resetAndSchedule()
                    }, 5000)
                } else
                    scheduleNextSlide()
            }

            override fun onAnimationCancel(animation: Animator) {
                viewPager.endFakeDrag()
            }

            override fun onAnimationRepeat(animation: Animator) {}

            private fun resetAndSchedule() {
                Logger.log(";;; setupAnimator")
                viewPager.endFakeDrag()
                viewPager.setCurrentItem(0)
                scheduleNextSlide()
            }
        })
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            private var lastValue = 0
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val currentValue = animation.animatedValue as Int
                // Turns absolute animated values into per-frame steps. Values 0, 120, 300 yield
                // drags of -120 and then -180, and the negative offset pulls toward the next page.
                val delta = currentValue - lastValue
                lastValue = currentValue
                if (delta > 0) {
                    viewPager.fakeDragBy(-delta.toFloat())
                }
            }
        })
    }

    fun scheduleNextSlide() {
        if (started && !activity.applicationContext.isTouchExplorationEnabled()) {
            animator.duration = 500
            // The pre-increment makes any callback posted earlier see a mismatched generation and
            // skip startSliding.
            val gen = ++generation
            viewPager.postDelayed({ if (gen == generation) startSliding() }, 5000)
        }
    }

    private fun startSliding() {
        Logger.log(";;; slide startSliding")
        viewPager.beginFakeDrag()
        animator.start()
    }
    fun start(pager: ViewPager2, viewPagerWidth: Int) {
        if (!activity.applicationContext.isTouchExplorationEnabled()) {
            this.viewPager = pager
            this.viewPagerWidth = viewPagerWidth
            animator = ValueAnimator.ofInt(0, viewPagerWidth)
            setupAnimator()
            started = true
            scheduleNextSlide()
        }
    }
    fun stop() {
        if (started && !activity.applicationContext.isTouchExplorationEnabled()) {
            // cancel triggers onAnimationCancel, which ends the fake drag. The bump then voids any
            // pending slide or reset.
            animator.cancel()
            generation++
        }
    }
}

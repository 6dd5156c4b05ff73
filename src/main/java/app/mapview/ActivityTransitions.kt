package app.mapview

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.Group
import com.draritec.berlinhistory.R

class ActivityTransitions {
    companion object {
        /**
         * Enter animation without an exit animation
         */
        fun makeEnterOptions(context: Context) = ActivityOptions.makeCustomAnimation(
            context,
            R.anim.nothing,
            0
        ).toBundle()

        /**
         * A generic transition animation
         * with ids from [android.R.anim]
         */
        fun makeFadeOptions(context: Context) = ActivityOptions.makeCustomAnimation(
            context,
            android.R.anim.fade_in,
            android.R.anim.fade_out
        ).toBundle()

        /**
         * A slide transition animation
         * with the app's own animation resources
         */
        fun makeSlideOptions(context: Context) = ActivityOptions.makeCustomAnimation(
            context,
            R.anim.rslide_node_back_in,
            R.anim.rslide_node_back_out
        ).toBundle()

        /**
         * With the defaults the view moves from 0 to 0 over 300 ms, so callers pass at least one
         * end value. The animator starts before it is returned.
         */
        fun animateTranslation(
            activity: Activity,
            view: View,
            initialValue: Float = 0f,
            finalValue: Float = 0f,
            animDuration: Long = 300,
            animatorListener: Animator.AnimatorListener
        ): ValueAnimator {
            // Each call builds its own animator and keeps it only in a local. A second call
            // does not cancel the first.
            val valueAnimator = ValueAnimator.ofFloat(initialValue, finalValue).apply {
                addUpdateListener { translateViews(view, activity, it) }
                duration = animDuration
                addListener(animatorListener)
                start()
            }
            return valueAnimator
        }

        private fun translateViews(view: View, activity: Activity, animator: ValueAnimator) {
            // The cast holds because the animator is always built with ofFloat.
            val translation = animator.animatedValue as Float

            // a Group translates every view it references
            if (view is Group) view.referencedIds.forEach {
                // Each referenced id is looked up from the activity, so the Group's members must
                // be in that activity's layout.
                activity.findViewById<View>(it)?.translationX = translation
            } else view.translationX = translation
        }
    }
}

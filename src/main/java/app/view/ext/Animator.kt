/*
 * Provides extensions that build a width-animating ValueAnimator for a view and play an animator
 * inside a one-off AnimatorSet with optional start and end callbacks.
 */
package app.view.ext

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

fun ValueAnimator.playWithCallbacks(
    onStart: (() -> Unit)? = null,
    onEnd: (() -> Unit)? = null,
) {
    // The animator is wrapped in a new set, and the set carries the interpolator and the listener.
    AnimatorSet().apply {
        play(this@playWithCallbacks)
        interpolator = AccelerateDecelerateInterpolator()
        addListener(object : Animator.AnimatorListener {
            // A null callback is skipped and the listener returns Unit.
            override fun onAnimationStart(animation: Animator) = onStart?.invoke() ?: Unit
            override fun onAnimationEnd(animation: Animator) = onEnd?.invoke() ?: Unit
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
        })
        start()
    }
}

fun View.slideWidth(fromWidth: Int, toWidth: Int, duration: Long): ValueAnimator =
    ValueAnimator.ofInt(fromWidth, toWidth).apply {
        this.duration = duration
        addUpdateListener { valueAnimator ->
            applyAnimatedWidth(valueAnimator)
        }
    }

private fun View.applyAnimatedWidth(valueAnimator: ValueAnimator) {
    val animatedWidth = valueAnimator.animatedValue as Int
    layoutParams.width = animatedWidth
    // Setting layoutParams.width alone does not resize the view, so requestLayout applies the new
    // width on the next layout pass.
    requestLayout()
}

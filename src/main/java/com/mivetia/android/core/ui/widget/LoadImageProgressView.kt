/*
 * Wraps a RingProgressBar and animates it toward the latest requested progress, hiding the whole
 * widget once the ring reaches 100. While a run is active, new targets are only stored. When the
 * run ends, ensureMinProgress starts another run if the stored target is further ahead.
 */
package com.mivetia.android.core.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout

class LoadImageProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    private var progressBar: RingProgressBar? = RingProgressBar(context).also { addView(it) }
    /**
     * False while an animation runs; setProgress then only records the new target in progress.
     */
    private var canAnimate = true

    private var progress = 0f

    private var animator: ValueAnimator? = null

    fun setProgress(progress: Float) {
        this.progress = progress
        if (progress == 0f) {
            progressBar!!.progress = 0f
            cancelAnimation()
            return
        }
        // Equal or lower values are ignored, so the ring only moves backwards through the reset to
        // 0.
        if (progress <= progressBar!!.progress) {
            return
        }
        if (canAnimate) {
            animateProgress(progress)
        }
    }

    private fun animateProgress(targetProgress: Float) {
        cancelAnimation()
        val progress = progressBar!!.progress
        canAnimate = false
        animator = ObjectAnimator.ofFloat(progressBar, "progress", progress, targetProgress).apply {
            interpolator = LinearInterpolator()
            // Allows half a second per 100 units, so going from 20 to 70 takes 500 * 50 / 100 =
            // 250 ms.
            duration = (500 * ((targetProgress - progress) / 100)).toLong()
            addListener(object : AnimatorListenerAdapter() {
                // Also called after cancel, so canAnimate is restored when setProgress(0) or
                // detaching stops a run.
                override fun onAnimationEnd(animation: Animator) {
                    canAnimate = true
                    ensureMinProgress(targetProgress)
                    if (progressBar!!.progress == 100f) {
                        // This resolves to the enclosing view's visibility, so it hides the whole
                        // widget rather than just the ring.
                        visibility = View.GONE
                    }
                }
            })
            start()
        }
    }

    /**
     * 动画结束后若期间进度已更新，则继续推进到最新进度
     */
    private fun ensureMinProgress(progress: Float) {
        if (progress < this.progress) {
            setProgress(this.progress)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimation()
    }

    private fun cancelAnimation() {
        animator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
    }
}

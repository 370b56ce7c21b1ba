/*
 * Hides a Lottie view when its animation ends or is cancelled, then runs the optional onEnd
 * callback. Callers use it to restore whatever the animation had covered.
 */
package com.mivetia.android.biz.feed.video.vo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView

class LottieEndListener(
    private val view: LottieAnimationView,
    private val folder: String,
    @RawRes private val resId: Int,
    private val onEnd: (() -> Unit)?
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
        onEnd?.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {
        view.visibility = View.GONE
        onEnd?.invoke()
    }
}

/*
 * Removes a double-tap like burst view once its animation ends or is cancelled. It detaches itself
 * from the view first, then takes the view out of the owner's gesture layout, if the owner still
 * holds a view holder.
 */
package com.mivetia.android.biz.feed.video.vo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.airbnb.lottie.LottieAnimationView

class LikeAnimEndListener(
    private val view: LottieAnimationView,
    private val owner: VideoViewObject
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        view.removeAnimatorListener(this)
        // If holder is null the view is left where it is, and only the listener is removed.
        owner.holder?.let {
            it.gestureLayout.removeView(view)
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        view.removeAnimatorListener(this)
        owner.holder?.let {
            it.gestureLayout.removeView(view)
        }
    }
}

/*
 * Plays a follow-guide animation on a video item's ViewHolder and undoes it when the owning
 * lifecycle pauses. showGuide picks one of two paths. With isUser it fades in the holder's
 * followGuideView and hides it later. Otherwise it inflates a badge beside followView and chains
 * bounceIn, two pulseIcon runs and fadeOutView through animator end callbacks. Every animation
 * started is stored in animators, which cancelAnimIfNeeded cancels and clears on ON_PAUSE; cancel
 * callbacks remove the badge and restore followView through removeViewFromParent and resetIcon.
 */
package com.mivetia.android.biz.feed.video.helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.video.vo.VideoViewObject.ViewHolder

/**
 * Registers itself on the given lifecycle at construction, so the owner never calls
 * cancelAnimIfNeeded directly; its only state is the animators list.
 */
class FollowGuideAnimHelper(lifecycle: Lifecycle) : LifecycleObserver {
    companion object {
        /**
         * Read by the PatchProxy checks in the helper's methods and listeners; each returns early
         * when the check reports isSupported.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Holds both Animator and ViewPropertyAnimator instances, hence the Any element type. Entries
     * are added as each animation starts and removed only by cancelAnimIfNeeded, so finished
     * animators stay here until the next pause.
     */
    private val animators: ArrayList<Any>

    init {
        AppMethodBeat.i(16912)
        lifecycle.addObserver(this)
        animators = ArrayList()
        AppMethodBeat.o(16912)
    }

    /**
     * A null holder is accepted and makes either path do nothing, since both work inside
     * holder?.apply.
     */
    fun showGuide(context: Context, holder: ViewHolder?, isUser: Boolean) {
        AppMethodBeat.i(16903)
        // When the proxy reports isSupported, the body is skipped after its matching
        // AppMethodBeat.o; the Boolean is passed as byte 1 or 0. Each method below opens with the
        // same early return.
        if (PatchProxy.proxy(arrayOf(context, holder, (if (isUser) 1 else 0).toByte()), this, changeQuickRedirect, false, 2794, arrayOf(Context::class.java, ViewHolder::class.java, java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(16903)
            return
        }
        if (isUser) {
            fadeInIcon(holder)
        } else {
            //用户主页的角标
            addGuideView(context, holder)
        }
        AppMethodBeat.o(16903)
    }

    /**
     * Makes followGuideView visible at alpha 0 and fades it to 1 linearly over 2000 ms.
     */
    private fun fadeInIcon(holder: ViewHolder?) {
        AppMethodBeat.i(16904)
        if (PatchProxy.proxy(arrayOf(holder), this, changeQuickRedirect, false, 2795, arrayOf(ViewHolder::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16904)
            return
        }
        holder?.apply {
            followGuideView.run {
                visibility = View.VISIBLE
                alpha = 0f
                val animator = animate()
                animator
                    .alpha(1f)
                    .setInterpolator(LinearInterpolator())
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationCancel(animation: Animator) {
                            AppMethodBeat.i(16917)
                            if (PatchProxy.proxy(arrayOf(animation), this, changeQuickRedirect, false, 2803, arrayOf(Animator::class.java), Void.TYPE).isSupported) {
                                AppMethodBeat.o(16917)
                                return
                            }
                            super.onAnimationCancel(animation)
                            resetIcon(holder)
                            AppMethodBeat.o(16917)
                        }
                    })
                    .setDuration(2000)
                    .start()
                // The hide runs on the view's handler 5000 ms after this call, about 3000 ms after
                // an uninterrupted fade ends. It is not stored in animators, so a pause does not
                // stop it.
                handler.postDelayed(HideViewRunnable(this), 5000)
                animators.add(animator)
            }
        }
        AppMethodBeat.o(16904)
    }

    /**
     * Builds the badge used when isUser is false and hands it to bounceIn, which starts the
     * chained sequence.
     */
    private fun addGuideView(context: Context, holder: ViewHolder?) {
        AppMethodBeat.i(16905)
        if (PatchProxy.proxy(arrayOf(context, holder), this, changeQuickRedirect, false, 2796, arrayOf(Context::class.java, ViewHolder::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16905)
            return
        }
        holder?.apply {
            val guideView = View.inflate(context, R.layout.layout_follow_guide_in_user_home_page, null)
            // Centres the badge vertically on followView and ends it 8 dp before followView's
            // start edge; these constraints only apply when root is a ConstraintLayout.
            val layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToTop = followView.id
                bottomToBottom = followView.id
                endToStart = followView.id
                marginEnd = ScreenUtils.dpToPx(8f)
            }
            // Starting at alpha 0 and scale 0 keeps the badge invisible until bounceIn's first
            // frame, whose keyframes also begin at 0.
            guideView.alpha = 0f
            guideView.scaleX = 0f
            guideView.scaleY = 0f
            root.addView(guideView, layoutParams)
            bounceIn(guideView, holder)
        }
        AppMethodBeat.o(16905)
    }

    /**
     * Grows the badge from nothing with an overshoot over 400 ms while fading it in, then starts
     * the follow-button pulses.
     */
    private fun bounceIn(view: View, holder: ViewHolder) {
        AppMethodBeat.i(16906)
        if (PatchProxy.proxy(arrayOf(view, holder), this, changeQuickRedirect, false, 2797, arrayOf(View::class.java, ViewHolder::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16906)
            return
        }
        // Scale is 0 at fraction 0, overshoots to 1.2 at 0.7, returns to 1.0 at 0.8, dips to 0.8
        // at 0.9 and settles at 1 at the end, roughly 280, 320 and 360 ms into the run before
        // easing. The same keyframes drive scaleX and scaleY, so the badge scales evenly.
        val keyframe1 = Keyframe.ofFloat(0f, .0f)
        val keyframe2 = Keyframe.ofFloat(0.7f, 1.2f)
        val keyframe3 = Keyframe.ofFloat(0.8f, 1.0f)
        val keyframe4 = Keyframe.ofFloat(0.9f, 0.8f)
        val keyframe5 = Keyframe.ofFloat(1f, 1f)
        ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofKeyframe("scaleX", keyframe1, keyframe2, keyframe3, keyframe4, keyframe5),
            PropertyValuesHolder.ofKeyframe("scaleY", keyframe1, keyframe2, keyframe3, keyframe4, keyframe5),
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
        ).apply {
            addListener(object : AnimatorListenerAdapter() {
                // Android reports onAnimationEnd after onAnimationCancel, so this flag stops a
                // cancelled bounce from starting pulseIcon. That also keeps cancelAnimIfNeeded's
                // loop from adding to animators while it iterates.
                private var cancelled = false

                override fun onAnimationEnd(animation: Animator) {
                    AppMethodBeat.i(16921)
                    if (PatchProxy.proxy(arrayOf(animation), this, changeQuickRedirect, false, 2807, arrayOf(Animator::class.java), Void.TYPE).isSupported) {
                        AppMethodBeat.o(16921)
                        return
                    }
                    super.onAnimationEnd(animation)
                    // times = 1 gives two pulses: one after 160 ms, then, with times 0, one after
                    // 320 ms, followed by the fade. Whole run: 400 + 160 + 280 + 320 + 280 + 2000
                    // + 360 = 3800 ms.
                    if (!cancelled) pulseIcon(view, holder, 1, 160)
                    AppMethodBeat.o(16921)
                }

                override fun onAnimationCancel(animation: Animator) {
                    AppMethodBeat.i(16922)
                    if (PatchProxy.proxy(arrayOf(animation), this, changeQuickRedirect, false, 2808, arrayOf(Animator::class.java), Void.TYPE).isSupported) {
                        AppMethodBeat.o(16922)
                        return
                    }
                    super.onAnimationCancel(animation)
                    cancelled = true
                    // A cancelled bounce discards the badge and restores followView rather than
                    // leaving either half-animated.
                    removeViewFromParent(view)
                    resetIcon(holder)
                    AppMethodBeat.o(16922)
                }
            })
            setDuration(400)
            start()
            animators.add(this)
        }
        AppMethodBeat.o(16906)
    }

    /**
     * Scales followView, not the badge passed as view, up to 1.3 and back over 280 ms after
     * startDelay. view is only carried along for the final fade and cleanup, and times counts how
     * many more pulses follow this one.
     */
    private fun pulseIcon(view: View, holder: ViewHolder, times: Int, startDelay: Long) {
        AppMethodBeat.i(16907)
        if (PatchProxy.proxy(arrayOf(view, holder, times, startDelay), this, changeQuickRedirect, false, 2798, arrayOf(View::class.java, ViewHolder::class.java, Integer.TYPE, java.lang.Long.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(16907)
            return
        }
        // Seven evenly spaced values put the 1.3 peak at the midpoint of the 280 ms pulse.
        val scaleXValueHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f, 1.2f, 1.3f, 1.2f, 1.1f, 1f)
        val scaleYValueHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f, 1.2f, 1.3f, 1.2f, 1.1f, 1f)
        ObjectAnimator
            .ofPropertyValuesHolder(holder.followView, scaleXValueHolder, scaleYValueHolder)
            .apply {
                addListener(object : AnimatorListenerAdapter() {
                    private var cancelled = false

                    override fun onAnimationEnd(animation: Animator) {
                        AppMethodBeat.i(16919)
                        if (PatchProxy.proxy(arrayOf(animation), this, changeQuickRedirect, false, 2805, arrayOf(Animator::class.java), Void.TYPE).isSupported) {
                            AppMethodBeat.o(16919)
                            return
                        }
                        super.onAnimationEnd(animation)
                        // Same guard as in bounceIn: after a cancel, end must start neither
                        // another pulse nor the fade.
                        if (cancelled) {
                            AppMethodBeat.o(16919)
                            return
                        }
                        // The recursion stops when times reaches 0; zero or a negative value goes
                        // straight to the fade.
                        if (times > 0) {
                            pulseIcon(view, holder, times - 1, 320)
                        } else {
                            fadeOutView(view, holder, 2000)
                        }
                        AppMethodBeat.o(16919)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        AppMethodBeat.i(16920)
                        if (PatchProxy.proxy(arrayOf(animation), this, changeQuickRedirect, false, 2806, arrayOf(Animator::class.java), Void.TYPE).isSupported) {
                            AppMethodBeat.o(16920)
                            return
                        }
                        super.onAnimationCancel(animation)
                        cancelled = true
                        removeViewFromParent(view)
                        resetIcon(holder)
                        AppMethodBeat.o(16920)
                    }
                })
                duration = 280
                setStartDelay(startDelay)
                start()
                animators.add(this)
            }
        AppMethodBeat.o(16907)
    }

    /**
     * Fades the badge from alpha 1 to 0 over 360 ms after startDelay, then detaches it and
     * restores followView.
     */
    private fun fadeOutView(view: View, holder: ViewHolder, startDelay: Long) {
        AppMethodBeat.i(16908)
        if (PatchProxy.proxy(arrayOf(view, holder, startDelay), this, changeQuickRedirect, false, 2799, arrayOf(View::class.java, ViewHolder::class.java, java.lang.Long.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(16908)
            return
        }
        ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
        ).apply {
            addListener(object : AnimatorListenerAdapter() {
                // End and cancel share the same cleanup with no flag. removeViewFromParent does
                // nothing once the badge has no ViewGroup parent, and resetIcon only sets fixed
                // values, so running both after a cancel changes nothing more.
                override fun onAnimationEnd(animation: Animator) {
                    AppMethodBeat.i(16923)
                    if (PatchProxy.proxy(arrayOf(animation), this, changeQuickRedirect, false, 2809, arrayOf(Animator::class.java), Void.TYPE).isSupported) {
                        AppMethodBeat.o(16923)
                        return
                    }
                    super.onAnimationEnd(animation)
                    removeViewFromParent(view)
                    resetIcon(holder)
                    AppMethodBeat.o(16923)
                }

                override fun onAnimationCancel(animation: Animator) {
                    AppMethodBeat.i(16924)
                    if (PatchProxy.proxy(arrayOf(animation), this, changeQuickRedirect, false, 2810, arrayOf(Animator::class.java), Void.TYPE).isSupported) {
                        AppMethodBeat.o(16924)
                        return
                    }
                    super.onAnimationCancel(animation)
                    removeViewFromParent(view)
                    resetIcon(holder)
                    AppMethodBeat.o(16924)
                }
            })
            duration = 360
            setStartDelay(startDelay)
            start()
            animators.add(this)
        }
        AppMethodBeat.o(16908)
    }

    /**
     * Returns false when no animation was stored since the last clear, and true after cancelling
     * and clearing them; the patched path returns the patch's Boolean instead.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun cancelAnimIfNeeded(): Boolean {
        AppMethodBeat.i(16909)
        val isSupported = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 2800, arrayOf(), java.lang.Boolean.TYPE)
        if (isSupported.isSupported) {
            val booleanValue = isSupported.result as Boolean
            AppMethodBeat.o(16909)
            return booleanValue
        }
        if (animators.size <= 0) {
            AppMethodBeat.o(16909)
            return false
        }
        // Cancelling fires each listener's onAnimationCancel, so a paused sequence removes its
        // badge and resets followView. cancel is also called on entries that already finished.
        animators.forEach {
            if (it is Animator) {
                it.cancel()
            } else if (it is ViewPropertyAnimator) {
                it.cancel()
            }
        }
        // Clearing after the loop means a later pause only touches animations started after this
        // one.
        animators.clear()
        AppMethodBeat.o(16909)
        return true
    }

    /**
     * Detaches view only when its parent is a ViewGroup; a null or other parent leaves it as is,
     * so repeated calls do no harm.
     */
    private fun removeViewFromParent(view: View) {
        AppMethodBeat.i(16910)
        if (PatchProxy.proxy(arrayOf(view), this, changeQuickRedirect, false, 2801, arrayOf(View::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16910)
            return
        }
        val parent = view.parent
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
        AppMethodBeat.o(16910)
    }

    /**
     * Restores followView to scale 1 and alpha 1, undoing pulseIcon's scaling. Every cancel path
     * and the fade's end call it.
     */
    private fun resetIcon(holder: ViewHolder) {
        AppMethodBeat.i(16911)
        if (PatchProxy.proxy(arrayOf(holder), this, changeQuickRedirect, false, 2802, arrayOf(ViewHolder::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16911)
            return
        }
        holder.followView.apply {
            scaleX = 1f
            scaleY = 1f
            alpha = 1f
        }
        AppMethodBeat.o(16911)
    }

    /**
     * Sets the given ImageView to GONE when run; fadeInIcon posts it with a 5000 ms delay. As a
     * nested rather than inner class, it holds only the view and no reference to the helper.
     */
    class HideViewRunnable internal constructor(private val view: ImageView) : Runnable {
        /**
         * Separate from the helper's redirect; run consults only this one.
         */
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun run() {
            AppMethodBeat.i(16918)
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 2804, arrayOf(), Void.TYPE).isSupported) {
                AppMethodBeat.o(16918)
                return
            }
            view.visibility = View.GONE
            AppMethodBeat.o(16918)
        }
    }

}

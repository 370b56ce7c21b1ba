/*
 * Shows one of three gesture guides (slide up, double tap, slide left) as a Lottie animation
 * inside a FrameLayout container, chosen by the constructor's type. show() checks the instance
 * flag, then the persisted GuideStore flag, then the shared busy flag, and only if all pass
 * inflates the guide, starts the animation, persists the shown flag and returns just(true). All
 * view work runs synchronously inside show(), not on subscription. The busy flag is set in
 * showGuideView and cleared by GuideAnimatorListener, so only one guide is on screen at a time.
 */
package com.mivetia.android.biz.feed.video.guide

import android.animation.Animator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.airbnb.lottie.LottieAnimationView
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.video.data.GuideStore
import com.mivetia.android.core.ui.animation.LottieAnimationHelper
import com.mivetia.android.core.ui.shape.ShapeTextView

import io.reactivex.rxjava3.core.Observable

/**
 * 手势引导策略
 * - [type] 为 0：上滑引导；1：双击引导；2：左滑引导（仅 feed 页）
 * - 引导以 Lottie 动画展示，动画结束或取消后移除
 */
class GestureGuideStrategy(private val type: Int) : GuideStrategy {

    /**
     * Companion state is shared by every instance, so a guide from one type blocks the other types
     * until its animation ends or is cancelled.
     */
    companion object {

        /**
         * 是否有引导正在展示（展示引导时置 true，动画结束或取消时置 false）
         */
        private var GuideVisibility = false
    }

    /**
     * Set only after GuideStore reports the slide-up guide as shown, so later calls skip the store
     * read.
     */
    private var slideUpShown = false

    private var doubleClickShown = false

    private var slideLeftShown = false

    /**
     * 展示引导
     * @return 引导已展示发射 true，被跳过发射 false
     */
    override fun show(parentView: ViewGroup, isFeedPage: Boolean): Observable<Boolean> {
        // Each branch returns just(false) early on skip. An unknown type falls to else and emits
        // true without showing anything.
        return when (type) {
            // 上滑引导
            0 -> {
                if (slideUpShown) {
                    return Observable.just(false)
                }
                // 已全局展示过上滑引导 → 标记类内变量跳过
                if (GuideStore.getHasShownSlideUpGuide()) {
                    slideUpShown = true
                    return Observable.just(false)
                }
                // guardian：已有引导正在展示
                if (GuideVisibility) return Observable.just(false)
                val tips = parentView.context.getString(R.string.video_gesture_guide_slide_up)
                showGuideView(parentView, tips, "anim_guide_slideup/", R.raw.anim_guide_slideup)
                // 标记上滑引导已展示
                GuideStore.setHasShownSlideUpGuide(true)
                Observable.just(true)
            }
            // 双击引导
            1 -> {
                if (doubleClickShown) {
                    return Observable.just(false)
                }
                // 已全局展示过双击引导 → 标记类内变量跳过
                if (GuideStore.getHasShownDoubleClickGuide()) {
                    doubleClickShown = true
                    return Observable.just(false)
                }
                // guardian：已有引导正在展示
                if (GuideVisibility) return Observable.just(false)
                val tips = parentView.context.getString(R.string.video_gesture_guide_double_click)
                showGuideView(parentView, tips, "anim_guide_doubleclick/", R.raw.anim_guide_doubleclick)
                // 标记双击引导已展示
                GuideStore.setHasShownDoubleClickGuide(true)
                Observable.just(true)
            }
            // 左滑引导
            2 -> {
                // 左滑引导仅在 feed 页上展示
                if (!isFeedPage) return Observable.just(false)
                if (slideLeftShown) {
                    return Observable.just(false)
                }
                // 已展示过左滑引导则直接跳过
                if (GuideStore.getHasShownSlideLeftGuide()) {
                    return Observable.just(false)
                }
                // guardian：已有引导正在展示
                if (GuideVisibility) return Observable.just(false)
                val tips = parentView.context.getString(R.string.video_gesture_guide_slide_left)
                showGuideView(parentView, tips, "anim_guide_slideleft/", R.raw.anim_guide_slideleft)
                // 标记左滑引导及全部手势引导已展示
                GuideStore.setHasShownSlideLeftGuide(true)
                // Setting the all-guides flag makes GuideManager.showGuide return false at once on
                // every later call.
                GuideStore.setHasShownAllGestureGuide(true)
                Observable.just(true)
            }
            else -> Observable.just(true)
        }
    }

    /**
     * 展示引导视图并播放 Lottie 动画
     */
    private fun showGuideView(parentView: ViewGroup, tips: String, assetsFolder: String, animRows: Int) {
        // Set before any view work, so strategies called later in the same GuideManager loop see
        // the guide as busy and skip.
        GuideVisibility = true
        val layoutInflater = LayoutInflater.from(parentView.context)
        // Inflated with no parent, so the XML root's layout params are dropped and addView gives
        // it the FrameLayout defaults.
        val view = layoutInflater.inflate(R.layout.gesture_guide_layout, null)
        val guideView = view as ViewGroup
        // 通过 ShapeTextView 设置文案
        val tipsTv = guideView.findViewById<ShapeTextView>(R.id.tips_tv)
        tipsTv.text = tips

        // 先隐藏提示文案，200ms 后显示
        tipsTv.visibility = View.GONE
        guideView.postDelayed(ShowTipsRunnable(guideView), 200)

        // parentView must be a FrameLayout, or the cast on the next line throws
        // ClassCastException. The listener hides it again.
        parentView.visibility = View.VISIBLE
        (parentView as android.widget.FrameLayout).addView(guideView)

        val lottieView = guideView.findViewById<LottieAnimationView>(R.id.lottie_view)
        lottieView.visibility = View.VISIBLE
        lottieView.imageAssetsFolder = assetsFolder
        // A repeat count of 2 plays the animation three times in total before onAnimationEnd
        // fires.
        lottieView.repeatCount = 2
        LottieAnimationHelper.setAnimation(lottieView, animRows)
        lottieView.enableMergePathsForKitKatAndAbove(true)
        val listener = GuideAnimatorListener(lottieView, assetsFolder, animRows, parentView, guideView)
        lottieView.addAnimatorListener(listener)
        if (!lottieView.isAnimating) {
            lottieView.playAnimation()
        }
    }

    /** 显示提示文案 */
    class ShowTipsRunnable(private val guideView: ViewGroup) : Runnable {

        override fun run() {
            val tipsTv = guideView.findViewById<ShapeTextView>(R.id.tips_tv)
            tipsTv.visibility = View.VISIBLE
        }
    }

    /** Lottie 动画监听：动画结束或取消后移除引导并隐藏容器 */
    class GuideAnimatorListener(
        private val lottieView: LottieAnimationView,
        private val assetsFolder: String,
        private val animRows: Int,
        private val parentView: ViewGroup,
        private val guideView: ViewGroup
    ) : android.animation.AnimatorListenerAdapter() {

        override fun onAnimationEnd(animator: Animator) {
            // Removing itself first keeps this listener from running again if the same view is
            // replayed.
            lottieView.removeAnimatorListener(this)
            // 移除引导视图并隐藏容器
            parentView.removeView(guideView)
            // Hides the whole container, so any other children it holds become invisible too.
            parentView.visibility = View.GONE
            // 清除引导展示中标记
            GuideVisibility = false
        }

        /**
         * Same cleanup as onAnimationEnd, so a cancelled animation also frees the busy flag for
         * the next guide.
         */
        override fun onAnimationCancel(animator: Animator) {
            lottieView.removeAnimatorListener(this)
            parentView.removeView(guideView)
            parentView.visibility = View.GONE
            // 清除引导展示中标记
            GuideVisibility = false
        }
    }
}

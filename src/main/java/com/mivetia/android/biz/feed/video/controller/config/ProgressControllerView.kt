/*
 * Bottom progress strip for a video player that switches between a large draggable seek bar, a
 * small seek bar and a buffering indicator. Progress pushed through setProgressBarValue goes to
 * both bars unless the user is dragging, and drags on either bar keep the two in step and are
 * forwarded to MediaController. After a drag ends, the large bar stays for 3 seconds before a
 * runnable on the view's handler switches to the small bar. hasUnFocusSeekBarMsg blocks
 * non-immediate small-bar requests while that runnable is pending.
 */
package com.mivetia.android.biz.feed.video.controller.config

import android.content.Context
import android.view.View
import android.widget.SeekBar
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.xiaomi.bn.utils.coreutils.ViewUtils
import com.xiaomi.bn.videoplayer.controller.BaseProgressControlView
import com.xiaomi.bn.videoplayer.controller.MediaController
import com.mivetia.android.biz.feed.R
import com.mivetia.android.core.ui.widget.VideoLoadingView

class ProgressControllerView : BaseProgressControlView {
    private var largeProgressBar: SeekBar
    private var smallProgressBar: SeekBar
    private var bufferingView: VideoLoadingView
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch; while set, pushed progress and
     * small-bar switches are ignored so they don't fight the drag.
     */
    private var isTrackingTouch: Boolean = false
    private var hasUnFocusSeekBarMsg: Boolean = false // seekBar 延时切回小进度条的过程中，不允许别的消息插入

    constructor(context: Context, mediaController: MediaController) : super(context, mediaController)

    override fun getLayoutId(): Int = R.layout.progress_controller_view

    init {
        largeProgressBar = findViewById(R.id.large_seek_bar)
        smallProgressBar = findViewById(R.id.small_seek_bar)
        bufferingView = findViewById(R.id.buffering_view)
        // Progress for this bar is on a 0 to 1000 scale, so 500 puts the thumb midway.
        largeProgressBar.max = 1000
        // 拖动时不让父容器拦截触摸事件
        setOnTouchListener { view, motionEvent ->
            view.parent?.requestDisallowInterceptTouchEvent(true)
            // Returning false leaves the touch for normal handling; the listener only stops the
            // parent from intercepting it.
            false
        }
        ViewUtils.expandTouchArea(largeProgressBar, ScreenUtils.dpToPx(50f))
        smallProgressBar.setOnSeekBarChangeListener(SeekBarChangeListener())
        largeProgressBar.setOnSeekBarChangeListener(SeekBarChangeListener())
        // Starts with every bar and the buffering view hidden until the controller asks for one.
        hideProgressControllerView()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // When the progress container becomes GONE, any pending delayed switch is dropped and the
        // flag reset, so a stale runnable can't show a bar later.
        if (changedView == mediaController.progressContainer && visibility == View.GONE) {
            hideProgressControllerView()
            handler.removeCallbacksAndMessages(null)
            hasUnFocusSeekBarMsg = false
        }
    }

    override fun setProgressBarValue(progress: Int, secondaryProgress: Int) {
        // A negative value skips that part, e.g. (-1, 300) updates only the large bar's secondary
        // progress.
        if (!isTrackingTouch) {
            if (progress >= 0) {
                largeProgressBar.progress = progress
                smallProgressBar.progress = progress
            }
            if (secondaryProgress >= 0) {
                largeProgressBar.secondaryProgress = secondaryProgress
            }
        }
    }

    override fun showBottomBufferingView(isShow: Boolean) {
        // Showing buffering hides both bars, but stopping it doesn't bring them back; callers pick
        // a bar afterwards.
        if (isShow) {
            bufferingView.start()
            largeProgressBar.visibility = View.GONE
            smallProgressBar.visibility = View.GONE
        } else {
            bufferingView.stop()
        }
    }

    override fun showBottomLargeSeekBar() {
        showBottomBufferingView(false)
        largeProgressBar.visibility = View.VISIBLE
        smallProgressBar.visibility = View.GONE
    }

    override fun showBottomSmallSeekBar(immediate: Boolean) {
        if (!isTrackingTouch) {
            // A non-immediate request is dropped while the delayed switch is pending, so the large
            // bar stays for its full 3 seconds.
            if (!immediate && hasUnFocusSeekBarMsg) {
                return
            }
            showBottomBufferingView(false)
            largeProgressBar.visibility = View.GONE
            smallProgressBar.visibility = View.VISIBLE
        }
    }

    override fun hideProgressControllerView() {
        showBottomBufferingView(false)
        largeProgressBar.visibility = View.GONE
        smallProgressBar.visibility = View.GONE
    }

    /**
     * focus=true cancels pending switches and shows the large bar; focus=false with immediate=true
     * posts the small-bar switch 3000 ms later; focus=false otherwise switches at once.
     */
    private fun focusProgressBar(focus: Boolean, immediate: Boolean = false) {
        if (focus) {
            hasUnFocusSeekBarMsg = false
            handler.removeCallbacksAndMessages(null)
            showBottomLargeSeekBar()
        } else if (immediate) {
            hasUnFocusSeekBarMsg = true
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(unFocusProgressBarRunnable, 3000L)
        } else {
            showBottomSmallSeekBar(true)
        }
    }

    /**
     * Clears the pending flag, then switches to the small bar.
     */
    private val unFocusProgressBarRunnable: () -> Unit = {
        hasUnFocusSeekBarMsg = false
        showBottomSmallSeekBar(true)
    }

    inner class SeekBarChangeListener : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Only user drags are copied to the other bar, since setProgressBarValue already sets
            // both for pushed progress.
            if (fromUser) {
                if (seekBar == smallProgressBar) {
                    largeProgressBar.progress = progress
                } else {
                    smallProgressBar.progress = progress
                }
            }
            mediaController.onProgressChanged(seekBar, progress, fromUser)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            isTrackingTouch = true
            // The large bar is shown as soon as a drag begins, even if the drag started on the
            // small bar.
            focusProgressBar(true, false)
            mediaController.onSeekStart(seekBar)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Cleared first, so the later small-bar switch isn't blocked by the tracking check.
            isTrackingTouch = false
            largeProgressBar.progress = seekBar.progress
            smallProgressBar.progress = seekBar.progress
            focusProgressBar(false, true)
            mediaController.stopPlayback()
            mediaController.onSeekStop(seekBar)
            AopAutoTrackHelper.trackViewOnClick(seekBar)
        }
    }


}

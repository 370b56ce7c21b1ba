/*
 * Shows an error overlay for the community player and restarts playback when a finger lifts
 * anywhere on it. The tip text is picked once in init from the network state, so it stays the same
 * if connectivity changes while the overlay is shown. Each accepted touch-up restarts a spinning
 * animation on the retry icon and calls onPlayStart on the media controller. The spin keeps
 * looping until the view is detached.
 */
package com.mivetia.android.biz.feed.video.controller.config

import android.animation.ObjectAnimator
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.xiaomi.bn.utils.coreutils.ThrottleUtils
import com.xiaomi.bn.videoplayer.controller.MediaController
import com.xiaomi.bn.videoplayer.util.NetworkUtils
import com.xiaomi.bn.videoplayer.widget.StatusView
import com.mivetia.android.biz.feed.R

class CommunityPlayerError(context: Context, mediaController: MediaController) : StatusView(context, mediaController)  {

    private val retryIv: View
    private val animator: ObjectAnimator

    init {
        val tips: TextView = findViewById(R.id.tips_tv)
        if (NetworkUtils.isWiredOrNoNetwork(context)) {
            tips.setText(R.string.community_player_net_error_tip)
        } else {
            tips.setText(R.string.community_player_error_tip)
        }
        retryIv = findViewById(R.id.retry_iv)
        // One full turn takes 300 ms and starts over from 0 degrees with no end, so only cancel
        // stops it.
        animator = ObjectAnimator.ofFloat(retryIv, "rotation", 0f, 360f).apply {
            duration = 300
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.community_player_error_tip
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // 在任意位置抬起时，重新开始播放
        if (event?.action == MotionEvent.ACTION_UP && !ThrottleUtils.isTooFrequent(300)) {
        // Cancelling first makes a repeated tap start the spin again from zero instead of leaving
        // it mid-turn.
        if (animator.isRunning){
            animator.cancel()
        }
        animator.start()
                mediaController.onPlayStart()
        }

        // The event still goes to the base class, so child views receive it as well.
        return super.dispatchTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (animator.isRunning){
            animator.cancel()
        }
    }

    private fun touchEventInView(view: View?, x: Float, y: Float): Boolean {
        if (view == null) {
            return false
        }
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight
        return y >= top && y <= bottom && x >= left && x <= right
    }
}

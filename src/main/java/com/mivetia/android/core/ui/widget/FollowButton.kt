/*
 * Follow button that swaps between a text label and a spinning loading icon according to an
 * integer state. Styling is read once from XML attributes, then setState dispatches to one show
 * method per state. Each non-loading method sets label, color and background and re-enables the
 * view, while showLoading disables it, starts the spin and timestamps it. Through lastClickTime
 * and currentState, a click result arriving within one second of loading is deferred, so the
 * spinner stays visible a little longer.
 */
package com.mivetia.android.core.ui.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.mivetia.android.core.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class FollowButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr
) {

    private val followedText: String?
    private val unfollowText: String?
    private val followedBgResId: Int
    private val unfollowBgResId: Int
    private val followedTextColor: Int
    private val unfollowTextColor: Int
    /**
     * One pixel size used for the label in every state, defaulting to 12 dp converted to pixels.
     */
    private val followedTextSize: Int
    private val textStyle: Int
    private val statusView: TextView
    private val refreshingView: View
    private val rotateAnimator: ObjectAnimator

    // 记录当前状态
    private var currentState = 0
    // 上次设置为 loading 的时间
    private var lastClickTime = 0L

    init {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.FollowButton, defStyleAttr, 0)
        followedText = typedArray.getString(R.styleable.FollowButton_followed_text)
        unfollowText = typedArray.getString(R.styleable.FollowButton_unfollow_text)
        followedBgResId = typedArray.getResourceId(
            R.styleable.FollowButton_followed_bg_res_id,
            R.drawable.bg_follow
        )
        unfollowBgResId = typedArray.getResourceId(
            R.styleable.FollowButton_unfollow_bg_res_id,
            R.drawable.bg_unfollow
        )
        followedTextColor =
            typedArray.getColor(R.styleable.FollowButton_followed_text_color, Color.WHITE)
        unfollowTextColor =
            typedArray.getColor(R.styleable.FollowButton_unfollow_text_color, Color.BLACK)
        followedTextSize = typedArray.getDimensionPixelSize(
            R.styleable.FollowButton_followed_text_size,
            ScreenUtils.dpToPx(12.0f)
        )
        textStyle = typedArray.getInt(R.styleable.FollowButton_text_style, Typeface.BOLD)
        typedArray.recycle()
        // Attaching to this makes the layout's views children of the button, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.layout_follow_button, this)
        statusView = findViewById(R.id.tv_follow_status)
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, followedTextSize.toFloat())
        refreshingView = findViewById(R.id.iv_follow_refreshing)
        statusView.setTypeface(statusView.typeface, textStyle)

        // One full turn per 500 ms, restarting forever with linear timing, gives a steady two
        // turns per second until cancelled.
        rotateAnimator = ObjectAnimator.ofFloat(refreshingView, "rotation", 0f, 360f)
        rotateAnimator.repeatCount = ObjectAnimator.INFINITE
        rotateAnimator.repeatMode = ObjectAnimator.RESTART
        rotateAnimator.interpolator = LinearInterpolator()
        rotateAnimator.duration = 500
    }

    /**
     * Only a paused animator is resumed, so one cancelled by a final state stays stopped when
     * focus returns.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            if (rotateAnimator.isPaused) {
                rotateAnimator.resume()
            }
        } else {
            if (rotateAnimator.isRunning) {
                rotateAnimator.pause()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        rotateAnimator.cancel()
    }

    /**
     * Returns true when a click result lands under 1000 ms after showLoading, and schedules
     * setState(currentState) 500 ms later on the main thread instead. That replay passes isClick
     * as false, so it is never throttled again. Example: loading at t=0, result at t=300, drawn at
     * t=800.
     */
    private fun shouldThrottle(isClick: Boolean): Boolean {
        if (isClick && System.currentTimeMillis() - lastClickTime < 1000) {
            AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                    setState(currentState)
                }, 500, TimeUnit.MILLISECONDS)
            return true
        }
        return false
    }


    // -1: loading, 1: followed, 2: followed each other, 3: follow return, other: unfollow
    fun setState(state: Int, isClick: Boolean = false) {
        // Stored before dispatch so a deferred replay from shouldThrottle reads whichever state
        // was requested last.
        currentState = state
        when (state) {
            1 -> showFollowed(isClick)
            2 -> showFollowedEachOther(isClick)
            3 -> showFollowReturn(isClick)
            -1 -> showLoading()
            else -> showUnfollow(isClick)
        }
    }

    /**
     * Reached for every state not matched above, including 0; missing or empty unfollowText falls
     * back to R.string.follow.
     */
    private fun showUnfollow(isClick: Boolean) {
        if (shouldThrottle(isClick)) return
        cancelRotation()
        statusView.visibility = VISIBLE
        refreshingView.visibility = GONE
        if (unfollowText.isNullOrEmpty()) {
            statusView.setText(R.string.follow)
        } else {
            statusView.text = unfollowText
        }

        // 设置状态颜色
        statusView.setTextColor(unfollowTextColor)


        // 设置 FollowButton 的背景
        if (unfollowBgResId > 0) {
            // Ids above 0 are drawables; otherwise the background is cleared to transparent, a
            // rule repeated in every show method.
            setBackgroundResource(unfollowBgResId)
        } else {
            setBackgroundColor(Color.TRANSPARENT)
        }
        this.setEnabled(true)
    }

    /**
     * Mirrors showUnfollow with the followed text, color and background, falling back to
     * R.string.followed.
     */
    private fun showFollowed(isClick: Boolean) {
        if (shouldThrottle(isClick)) return
        cancelRotation()
        statusView.visibility = VISIBLE
        refreshingView.visibility = GONE
        if (followedText.isNullOrEmpty()) {
            statusView.setText(R.string.followed)
        } else {
            statusView.text = followedText
        }
        statusView.setTextColor(followedTextColor)


        if (followedBgResId > 0) {
            setBackgroundResource(followedBgResId)
        } else {
            setBackgroundColor(Color.TRANSPARENT)
        }
        this.setEnabled(true)
    }

    /**
     * Ignores followedText and always shows followed_each_other, but keeps the followed color and
     * background.
     */
    private fun showFollowedEachOther(isClick: Boolean) {
        if (shouldThrottle(isClick)) return
        cancelRotation()
        statusView.visibility = VISIBLE
        refreshingView.visibility = GONE
        statusView.setText(R.string.followed_each_other)

        // 设置状态颜色
        statusView.setTextColor(followedTextColor)


        // 设置 FollowButton 的背景
        if (followedBgResId > 0) {
            setBackgroundResource(followedBgResId)
        } else {
            setBackgroundColor(Color.TRANSPARENT)
        }
        this.setEnabled(true)
    }

    private fun showFollowReturn(isClick: Boolean) {
        if (shouldThrottle(isClick)) return
        cancelRotation()
        statusView.visibility = VISIBLE
        refreshingView.visibility = GONE
        statusView.setText(R.string.follow_return)
        // Fixed white here rather than followedTextColor, while the background still comes from
        // followedBgResId.
        statusView.setTextColor(Color.WHITE)


        // 设置 FollowButton 的背景
        if (followedBgResId > 0) {
            setBackgroundResource(followedBgResId)
        } else {
            setBackgroundColor(Color.TRANSPARENT)
        }
        this.setEnabled(true)
    }

    /**
     * Not throttled; it disables the button and records lastClickTime, which opens the one-second
     * throttle window.
     */
    private fun showLoading() {
        statusView.visibility = GONE
        refreshingView.visibility = VISIBLE
        if (followedBgResId > 0) {
            setBackgroundResource(followedBgResId)
        } else {
            setBackgroundColor(Color.TRANSPARENT)
        }
        this.setEnabled(false)
        rotateAnimator.start()
        lastClickTime = System.currentTimeMillis()
    }

    /**
     * Called by each non-loading state once past the throttle check, stopping the spin before its
     * icon is hidden.
     */
    private fun cancelRotation() {
        if (rotateAnimator.isRunning) {
            rotateAnimator.cancel()
        }
    }
}

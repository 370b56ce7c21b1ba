/*
 * Builds a small in-feed video control overlay on the player library's BaseControlView. initView
 * inflates a fixed layout and binds the play button, the two time texts and the time row. Button
 * clicks and video taps both go to one toggle, which asks the MediaController to start, resume or
 * stop playback and then shows or hides the panel with an argument of 200. Time updates flow from
 * updatePlayTime into setPlayTimeContent, which shows the time row only once the duration reaches
 * the controller's minimum. The other overrides read the lateinit views, so they throw if they run
 * before initView.
 */
package com.mivetia.android.biz.feed.video.controller.config

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xiaomi.bn.videoplayer.controller.BaseControlView
import com.xiaomi.bn.videoplayer.controller.MediaController
import com.xiaomi.bn.videoplayer.util.TimeFormatter
import com.mivetia.android.biz.feed.R

/**
 * The nullable parameter is force-unwrapped here, so passing null throws a NullPointerException
 * while the object is being constructed.
 */
open class VideoFlowPlayerControllerView(context: Context, controller: MediaController?) :
    BaseControlView(context, controller!!) {
    private lateinit var controlPanel: FrameLayout
    private lateinit var tvDuration: TextView
    private lateinit var tvStartTime: TextView
    private lateinit var playBtn: ImageView
    private lateinit var timeLayout: LinearLayout

    override fun getLayoutId(): Int {
        return R.layout.layout_small_video_controller
    }

    override fun initView() {
        controlPanel =
            findViewById(R.id.fl_control_panel)
        playBtn = findViewById(R.id.iv_play_pause_image)
        tvStartTime = findViewById(R.id.tv_play_time)
        tvDuration = findViewById(R.id.tv_video_duration)
        timeLayout = findViewById(R.id.ll_video_time)
        // Each call creates its own Typeface from the asset, so the same font file is loaded
        // twice.
        tvStartTime.setTypeface(Typeface.createFromAsset(context.assets, "fonts/Mitype2018-80.otf"))
        tvDuration.setTypeface(Typeface.createFromAsset(context.assets, "fonts/Mitype2018-80.otf"))
    }

    override fun getControlPanel(): View {
        return controlPanel
    }

    override fun initListener() {
        playBtn.setOnClickListener { playOrPause() }
    }

    /**
     * Status views are cleared first. Idle or error is checked before the playing state, so a
     * failed player restarts through onPlayStart. A playing player goes to resumePlayer. Any other
     * state stops playback and hides the panel.
     */
    private fun playOrPause() {
        mediaController.clearStatusViews()
        if (mediaController.isIdle() || mediaController.isError()) {
            mediaController.onPlayStart()
            showControllerView(200)
        } else if (mediaController.isPlaying()) {
            mediaController.resumePlayer()
            showControllerView(200)
        } else {
            mediaController.stopPlayback()
            hideControllerView(200)
        }
    }

    override fun showTimeLayout(show: Boolean) {
        timeLayout.visibility = if (show) VISIBLE else GONE
    }

    override fun setPlayTimeContent(playTime: Long, duration: Long) {
        Log.d("wlm", "setPlayTimeContent " + duration)
        // Example: if showProgressMinDuration is 10000 and duration is 5000, the row is hidden and
        // neither text is updated.
        if (duration >= mediaController.showProgressMinDuration) {
            timeLayout.visibility = VISIBLE
            // A zero value is written as "00:00" directly rather than passed to the formatter.
            tvStartTime.text =
                if (playTime == 0L) "00:00" else TimeFormatter.formatDuration(
                    playTime
                )
            tvDuration.text =
                if (duration == 0L) "00:00" else TimeFormatter.formatDuration(
                    duration
                )
        } else {
            timeLayout.visibility = GONE
        }
    }

    override fun updateControllerView(visible: Boolean) {

    }

    /**
     * Returning true tells the base class that this tap was handled.
     */
    override fun onVideoClick(): Boolean {
        playOrPause()
        return true
    }

    override fun updatePlayTime(playTime: Long, duration: Long) {
        Log.d(
            "wlm",
            "updatePlayTime $playTime , $duration"
        )
        setPlayTimeContent(playTime, duration)
    }

    /**
     * When playing, only the panel is hidden and the icon keeps its current image. When not
     * playing, only the icon changes and the panel's visibility is left as it is.
     */
    override fun setPlayImage(playing: Boolean) {
        if (playing) hideControllerView(200) else playBtn.setImageResource(
            R.drawable.svg_feed_play
        )
    }

    override fun setViewData(author: String, channel: String) {


    }
}

/*
 * Lets the user switch the player into a zoomed mode from an icon in the community small-video
 * layout. The scaleUp flag is the only state: initView first syncs the icon and the media
 * controller with it without animation, then each tap flips it and syncs again with animation.
 * isScaleUp reports the same flag back to the base class.
 */
package com.mivetia.android.biz.feed.video.controller.config

import android.content.Context
import android.util.Log
import android.widget.ImageView

import com.xiaomi.bn.videoplayer.controller.MediaController
import com.mivetia.android.biz.feed.R

/**
 * A null controller throws NullPointerException here, because it is asserted non-null before it
 * reaches the base class.
 */
open class CommunityPlayerControllerView(context: Context, controller: MediaController?) : VideoFlowPlayerControllerView(context, controller!!) {
    private var scaleUp = false
    private lateinit var zoomIv: ImageView

    override fun getLayoutId(): Int {
        return R.layout.layout_community_small_video_controller
    }

    override fun isScaleUp(): Boolean {
        return scaleUp
    }

    override fun supportScale(): Boolean {
        return true
    }

    override fun showScaleIcon(show: Boolean) {}

    override fun initView() {
        super.initView()
        zoomIv = findViewById(R.id.zoom_iv)
        toggleZoomScreen()
        zoomIv.setOnClickListener {
            scaleUp = !scaleUp
            toggleZoomScreen(animated = true)
        }
    }

    private fun toggleZoomScreen(animated: Boolean = false) {
        Log.d("wulala", "CommunityPlayerControllerView -> toggleZoomScreen: isScaleUp=$scaleUp")
        zoomIv.setImageResource(if (scaleUp) R.drawable.player_scale_down else R.drawable.player_scale_up)
        mediaController.toggleZoomScreen(scaleUp, animated)
    }
}

/*
 * Shows a playback-complete screen. It uses Glide to load the controller's cover URL into the
 * cover image, and tapping the restart view calls onPlayStart to play again. The cover is loaded
 * once in init, so a later change to the URL does not show here.
 */
package com.mivetia.android.biz.feed.video.controller.config

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.xiaomi.bn.videoplayer.controller.MediaController
import com.xiaomi.bn.videoplayer.widget.StatusView
import com.mivetia.android.biz.feed.R
import com.bumptech.glide.Glide

class CustomPlayerComplete(context: Context, mediaController: MediaController) : StatusView(context, mediaController) {
    init {
        val coverIv: ImageView = findViewById(R.id.video_cover)
        Glide.with(context).load(mediaController.getCoverUrl()).into(coverIv)
        val repeatView: View = findViewById(R.id.player_compete_restart)
        repeatView.setOnClickListener { mediaController.onPlayStart() }
    }

    override fun getLayoutId(): Int {
        return R.layout.custom_player_compelete
    }
}

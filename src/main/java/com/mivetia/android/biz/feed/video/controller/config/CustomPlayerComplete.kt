package com.mivetia.android.biz.feed.video.controller.config

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.xiaomi.bn.videoplayer.controller.MediaController
import com.xiaomi.bn.videoplayer.widget.StatusView
import com.mivetia.android.biz.feed.FeedResources
import com.mivetia.android.core.utils.GlideHelper

/**
 * Shown when playback finishes; displays the video cover and offers a replay.
 */
class CustomPlayerComplete(context: Context, mediaController: MediaController) : StatusView(context, mediaController) {
    init {
        val coverIv: ImageView = findViewById(FeedResources.FeedResourceIds.video_cover)
        // The cover is loaded once at construction, so a coverUrl changed later is not reflected.
        GlideHelper.with(context).load(mediaController.coverUrl).into(coverIv)
        val repeatView: View = findViewById(FeedResources.FeedResourceIds.player_compete_restart)
        // Replay starts playback again through the controller.
        repeatView.setOnClickListener { mediaController.onPlayStart() }
    }

    override fun getLayoutId(): Int {
        return FeedResources.LayoutRes.custom_player_compelete
    }
}

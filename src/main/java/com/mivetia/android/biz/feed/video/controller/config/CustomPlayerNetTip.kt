/*
 * A player status overlay whose retry button toggles play and pause on the shared MediaController,
 * then reports the click to the tracking helper.
 */
package com.mivetia.android.biz.feed.video.controller.config

import android.content.Context
import android.view.View
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.videoplayer.controller.MediaController
import com.xiaomi.bn.videoplayer.widget.StatusView
import com.mivetia.android.biz.feed.R

class CustomPlayerNetTip(context: Context, mediaController: MediaController) : StatusView(context, mediaController) {

    init {
        // The listener captures the constructor's controller, so it acts on the same player this
        // overlay belongs to.
        findViewById<View>(R.id.player_mobile_net_retry).setOnClickListener({ v ->
            mediaController.togglePlayPause()
            AopAutoTrackHelper.trackViewOnClick(v)
        })
    }

    override fun getLayoutId() = R.layout.custom_player_mobile_net_tip


}

/*
 * Shows a network-error tip with a fixed message, using the same layout as the community error
 * overlay. Playback restarts through the media controller only when the retry icon is tapped.
 */
package com.mivetia.android.biz.feed.video.controller.config

import android.content.Context
import android.view.View
import android.widget.TextView

import com.xiaomi.bn.videoplayer.controller.MediaController
import com.xiaomi.bn.videoplayer.widget.StatusView
import com.mivetia.android.biz.feed.R

class CommunityPlayerNetTip(context: Context, mediaController: MediaController) : StatusView(context, mediaController)  {
    init {
        findViewById<TextView>(R.id.tv_error_tips).setText(
            R.string.community_player_net_error_tip
        )

        val retryBtn: View = findViewById(R.id.retry_iv)
        retryBtn.setOnClickListener { mediaController.onPlayStart() }
    }

    override fun getLayoutId(): Int {
        return R.layout.community_player_error_tip
    }
}

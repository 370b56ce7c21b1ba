/*
 * Shows a generic data-error screen with a fixed tip string and a refresh button that calls
 * onPlayStart on the media controller to retry. The tip and the listener are set once in init, and
 * the view keeps no state of its own.
 */
package com.mivetia.android.biz.feed.video.controller.config

import android.content.Context
import android.view.View
import android.widget.TextView

import com.xiaomi.bn.videoplayer.controller.MediaController
import com.xiaomi.bn.videoplayer.util.ViewUtils
import com.xiaomi.bn.videoplayer.widget.StatusView
import com.mivetia.android.biz.feed.R

class CustomPlayerError(context: Context, mediaController: MediaController) : StatusView(context, mediaController) {

    init {
        val tipTv: TextView = findViewById(R.id.tv_error_tips)
        val errorMsg = resources.getString(R.string.player_data_error_tip)
        ViewUtils.setTextOrHide(tipTv, errorMsg)

        val retryBtn: View = findViewById(R.id.tv_refresh_btn)
        retryBtn.setOnClickListener { mediaController.onPlayStart() }
    }

    override fun getLayoutId(): Int {
        return R.layout.custom_player_error_tip
    }
}

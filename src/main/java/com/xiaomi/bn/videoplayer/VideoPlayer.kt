/*
 * Defines the contract for a player that renders onto a TextureView, takes its source as
 * VideoData, and reports to PlayerListener observers and a single RendererListener.
 */
package com.xiaomi.bn.videoplayer

import android.view.TextureView
import com.xiaomi.bn.videoplayer.config.VideoData
import com.xiaomi.bn.videoplayer.listener.PlayerListener
import com.xiaomi.bn.videoplayer.holder.RendererListener

interface VideoPlayer {

    /**
     * 创建exo-player
     * */
    fun prepare()

    fun setVideoView(view: TextureView)

    fun setPlayWhenReady(playWhenReady: Boolean)

    fun pause()

    fun stop()

    /**
     * 准备exo-player
     * */
    fun setVideoData(videoData: VideoData)

    fun release()

    fun setMuted(mute: Boolean)

    fun addPlayerListener(listener: PlayerListener)

    fun removePlayerListener(listener: PlayerListener)

    fun setLooping(looping: Boolean)

    fun setRendererListener(listener: RendererListener)
}

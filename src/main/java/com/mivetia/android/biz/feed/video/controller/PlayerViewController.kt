/*
 * Holds one VideoPlayer at a time, attaching it to a shared texture view and renderer listener and
 * re-attaching a stored list of player listeners each time a new player is bound. bindVideo
 * releases the previous video when a different one arrives, adds the stored listeners before
 * setVideoData, then prepares the player. release detaches the listeners and drops the current
 * player and video but keeps the list, while destroy stops the player, empties the list and
 * releases the renderer's player. When a lifecycle is given, the controller observes it so that
 * onPause runs on the lifecycle's pause event.
 */
package com.mivetia.android.biz.feed.video.controller

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.JsonObject
import com.xiaomi.bn.utils.coreutils.NetworkUtils
import com.xiaomi.bn.videoplayer.PlayerException
import com.xiaomi.bn.videoplayer.VideoPlayer
import com.xiaomi.bn.videoplayer.cache.PreCacheManager
import com.xiaomi.bn.videoplayer.config.VideoData
import com.xiaomi.bn.videoplayer.listener.ListenerAdapter
import com.xiaomi.bn.videoplayer.listener.PlayerListener
import com.xiaomi.bn.videoplayer.holder.RendererListener
import com.xiaomi.bn.videoplayer.widget.CustomTextureView

open class PlayerViewController(context: Context, lifecycle: Lifecycle?) :
        LifecycleObserver {
    /**
     * The player set by the last successful bindVideo; it is null before any binding and after
     * release.
     */
    private var playerView: VideoPlayer? = null
    var video: VideoData? = null
        private set
    private val textureView: CustomTextureView = CustomTextureView(context)
    private val playerManager: RendererListener
    private var paused = false
    /**
     * Kept apart from any player so that every later bindVideo can add these listeners to the new
     * player; addListener stores each listener once.
     */
    private val listeners: MutableList<PlayerListener> = ArrayList()

    init {
        playerManager = RendererListener(context)
        if (lifecycle != null) {
            lifecycle.addObserver(this)
        }

        addListener(object : ListenerAdapter() {
            override fun onPause() {
            }
            override fun onError(exception: PlayerException) {
                // The details are gathered only while the network is available; if no video is
                // bound, the object stays empty.
                if (NetworkUtils.isNetworkAvailable()) {
                    val additionalInfo = JsonObject()
                    video?.run {
                        additionalInfo.addProperty("docId", videoId ?: "")
                        additionalInfo.addProperty("cp", cp ?: "")
                        additionalInfo.addProperty("reason", exception.code.name)
                        additionalInfo.addProperty("original_url", playUrl)
                    }
                }
            }
        })
    }

    /**
     * If a player is bound, the listener is added to it at once; the contains check keeps the
     * stored list free of duplicates.
     */
    fun addListener(playerListener: PlayerListener) {
        playerView?.addPlayerListener(playerListener)
        if (!listeners.contains(playerListener)) {
            listeners.add(playerListener)
        }
    }

    fun removeListener(playerListener: PlayerListener) {
        playerView?.removePlayerListener(playerListener)
        listeners.remove(playerListener)
    }

    open fun bindVideo(videoPlayer: VideoPlayer, video: VideoData) {
        // A null or empty URL returns before any state changes, so the current binding stays as it
        // was.
        if (video.playUrl.isNullOrEmpty()) {
            return
        }

        textureView.setKeepSurface(false)
        // The URL cannot be null here because of the check above; any pending pre-cache for it is
        // cancelled before playback.
        PreCacheManager.cancelCacheAsync(video.playUrl!!)

        // Release happens only for a different video (compared with equals); on the first bind
        // this.video is null, so nothing is released.
        if (this.video != null && video != this.video) {
            release()
        }
        this.video = video

        // 在调用setVideoData方法之前设置listener
        addPlayerListeners(videoPlayer)

        videoPlayer.setVideoData(video)
        videoPlayer.setRendererListener(playerManager)
        videoPlayer.setVideoView(textureView)
        videoPlayer.prepare()
        // The player is stored last, so the release above still acts on the previous player.
        playerView = videoPlayer
    }

    private fun addPlayerListeners(videoPlayer: VideoPlayer?) {
        for (listener in listeners) {
            videoPlayer?.addPlayerListener(listener)
        }
    }

    fun release() {
        playerView?.release()
        playerView?.pause()
        playerView?.setMuted(false)
        // This must run before playerView is set to null because it needs that reference; the
        // listeners stay in the list for the next bind.
        removePlayerListeners(playerView)
        playerView = null
        video = null
    }

    private fun removePlayerListeners(videoPlayer: VideoPlayer?) {
        for (listener in listeners) {
            videoPlayer?.removePlayerListener(listener)
        }
    }

    open fun resume() {
        paused = true
        textureView.setKeepSurface(false)

        playerView?.setLooping(true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
        paused = false
        textureView.setKeepSurface(true)

        playerView?.setPlayWhenReady(true)
    }

    /**
     * Unlike release, this empties the stored listener list, so listeners have to be added again
     * before the next bind.
     */
    fun destroy() {
        playerView?.setMuted(true)
        playerView?.stop()
        listeners.clear()
        val player = playerManager.getPlayer()
        // The renderer's player is detached from the texture view before the renderer releases it.
        player?.clearVideoTextureView(textureView)
        playerManager.releasePlayer()
        video = null
    }
}

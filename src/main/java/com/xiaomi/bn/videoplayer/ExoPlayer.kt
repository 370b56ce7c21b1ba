/*
 * Hosts a TextureView inside an aspect-ratio frame and drives a SimpleExoPlayer taken from a
 * RendererListener, turning ExoPlayer callbacks into PlayerState values and ListenerGroup
 * notifications. bindPlayer registers this view as listener, setTextureView connects the video
 * surface, and setVideoData only stores the video and arms pendingStart. Playback begins when
 * start or restart calls prepare, which builds the media source through VideoCache, and the
 * player's state changes flow back through onPlayerStateChanged. Audio focus is requested and
 * abandoned along with playback, and focus changes call resume or pause. unbindPlayer detaches the
 * listeners and resets the per-video counters.
 */
package com.xiaomi.bn.videoplayer

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.video.VideoListener
import com.xiaomi.bn.utils.logger.LogManager
import com.xiaomi.bn.videoplayer.config.VideoData
import com.xiaomi.bn.videoplayer.holder.RendererListener
import com.xiaomi.bn.videoplayer.listener.ListenerGroup
import com.xiaomi.bn.videoplayer.listener.PlayerListener
import com.xiaomi.bn.videoplayer.widget.AspectRatioFrameLayout
import com.xiaomi.bn.videoplayer.widget.CustomTextureView

class ExoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AspectRatioFrameLayout(context, attrs), Player.EventListener, VideoListener {

    private var textureView: TextureView? = null
    private var videoData: VideoData? = null
    private var videoEvent: ListenerGroup? = null
    private var player: SimpleExoPlayer? = null
    /**
     * Last nonzero player volume. It starts at full volume and is restored whenever silence ends.
     */
    private var savedVolume = 1f
    /**
     * Counts auto transitions that stay in the same window, which is what a looping single-item
     * source produces, so it rises by one on each loop.
     */
    private var stallCount = 0
    /**
     * Armed by setVideoData and cleared on the first playing READY, by restart and by
     * unbindPlayer. It gates the one-time resume seek.
     */
    private var pendingStart = false
    /**
     * Set when READY is reached while paused, so the next playing READY reports RESUME instead of
     * PLAY.
     */
    private var wasPaused = false
    private var lastWindowIndex = 0
    /**
     * Added and removed as an analytics listener together with the player binding.
     */
    private val eventListener = EventLogger(null)
    /**
     * Listeners are notified only on a real change, so repeated READY callbacks with the same
     * flags do not re-notify.
     */
    var state: PlayerState = PlayerState.IDLE
        set(value) {
            if (value != field) {
                field = value
                onStateChanged(field)
            }
        }

    /**
     * Puts the view at child index 0, under any other children. Passing the already bound view
     * does nothing. Any previous view is unbound first.
     */
    fun setTextureView(textureView: TextureView) {
        val index = 0
        val oldTextureView = getChildAt(index)
        if (this.textureView == textureView) {
            return
        }
        if (this.textureView != null) {
            unbindSurface()
        }

        textureView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        attachChildView(textureView, index)
        this.textureView = textureView
        this.textureView?.surfaceTextureListener = surfaceTextureListener
        // If the surface already exists, onSurfaceTextureAvailable will not fire for it again, so
        // it is handed over here. Otherwise the player gets no surface until the callback runs.
        player?.setVideoSurface(if (textureView.isAvailable) Surface(textureView.surfaceTexture) else null)
    }

    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            player?.setVideoSurface(Surface(surface))
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

        }

        // Returning true lets the TextureView release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }

    }
    /**
     * Calls holdSurface when the view is a CustomTextureView. It then clears the listener so later
     * surface callbacks no longer reach the player, and detaches the view from its parent.
     */
    fun unbindSurface() {
        LogManager.warn("ExoPlayer # unbindSurface: ")
        (textureView as? CustomTextureView)?.holdSurface()
        textureView?.surfaceTextureListener = null
        (textureView?.parent as? ViewGroup)?.removeView(textureView)
        textureView = null
    }

    /**
     * progress is in thousandths of the duration. For example, a duration of 120000 ms with
     * progress 250 seeks to 120000*250/1000 = 30000 ms. Multiplying first keeps the precision.
     */
    fun seekToProgress(progress: Int) {
        player?.seekTo(player!!.duration * progress / 1000)
    }

    fun seekTo(position: Long){
        player?.seekTo(position)
    }

    /**
     * Resets the per-video counters. Nothing is prepared until start or restart runs.
     */
    fun setVideoData(videoData: VideoData) {
        wasPaused = false
        stallCount = 0
        lastWindowIndex = 0
        this.videoData = videoData
        setResizeMode(videoData.config.resizeMode)
        pendingStart = true
    }

    /**
     * Returns false when no player is bound or the URL is null or empty, and callers then skip
     * playWhenReady. playWhenReady is cleared first so playback waits for the caller.
     */
    private fun prepare(videoData: VideoData): Boolean {
        if (player == null) {
            return false
        }
        val url = videoData.playUrl
        if (url.isNullOrEmpty()) {
            return false
        }
        player!!.apply {
            playWhenReady = false
            repeatMode =
                if (videoData.config.isRepeat) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF   //是否循环播放
            // A nonzero volume is captured before silent mode zeroes it, so setVideoSilence(false)
            // and later audible videos can restore the level the player had.
            if (volume > 0) {
                savedVolume = volume
            }
            // Silent play neither restores the volume nor requests audio focus.
            if (videoData.config.isSilencePlay) {
                volume = 0f
            } else {
                volume = savedVolume
                setAudioFocus(true)
            }
            prepare(VideoCache.createMediaSource(url, videoData.mediaConfig.sourceOptions))
        }
        // Fired only after a successful prepare.
        videoEvent?.notifyPlayClicked()
        return true
    }

    fun getPlayerState(): PlayerState {
        return state
    }

    fun getDuration(): Long {
        // Returns 0 when no player is bound.
        return player?.duration ?: 0
    }

    fun getCurrentPosition(): Long {
        return player?.currentPosition ?: 0
    }

    fun getBufferedPosition(): Long {
        return player?.bufferedPosition ?: 0
    }

    /**
     * Ignored until setVideoEvent has supplied a ListenerGroup.
     */
    fun addListener(listener: PlayerListener) {
        videoEvent?.addListener(listener)
    }

    fun removeListener(listener: PlayerListener) {
        videoEvent?.removeListener(listener)
    }

    /**
     * Leaves playWhenReady and the player untouched. It only gives up focus and notifies.
     */
    fun stop() {
        setAudioFocus(false)
        videoEvent?.notifyStop()
    }

    fun start() {
        videoData?.let { videoData ->
            if (prepare(videoData)) {
                player?.playWhenReady = true
            }
            // Logged even when prepare fails.
            Log.d("wlm", "ExoPlayer start, playWhenReady = true")
        }
    }

    /**
     * Also reached from audioFocusListener on any focus gain. It requests focus again each time.
     */
    fun resume() {
        setAudioFocus(true)
        player?.playWhenReady = true
        Log.d("wlm", "ExoPlayer resume, playWhenReady = true")
    }

    fun pause() {
        Log.d("wlm", "ExoPlayer pause, playWhenReady = false")
        setAudioFocus(false)
        player?.playWhenReady = false
    }

    /**
     * Clearing pendingStart skips the resume-position seek and notifyPause on the next READY.
     * playWhenReady is set whatever prepare returns.
     */
    fun restart() {
        Log.d("wlm", "ExoPlayer restart, playWhenReady = true")
        pendingStart = false
        videoData?.let {
            prepare(it)
            player?.playWhenReady = true
        }
    }

    /**
     * Changes only the volume; audio focus is not touched.
     */
    fun setVideoSilence(isSilence: Boolean) {
        player?.apply {
            if (isSilence) {
                if (volume > 0) {
                    savedVolume = volume
                }
                volume = 0f
            } else {
                volume = savedVolume
            }
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        setKeepScreenOn(false)
        state = PlayerState.ERROR
        videoEvent?.notifyError(toPlayerException(error))
    }

    /**
     * Trace of a pause and resume: pause() makes READY arrive with playWhenReady false, giving
     * PAUSE and wasPaused=true. resume() then gives READY with true, so the state is RESUME and
     * wasPaused is cleared. BUFFERING and ENDED are reported only while playWhenReady is true.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> {
                setKeepScreenOn(false)
            }
            Player.STATE_BUFFERING -> {
                if (playWhenReady) {
                    state = PlayerState.BUFFERING
                    videoEvent?.notifyReset()
                    setKeepScreenOn(true)
                }
            }
            Player.STATE_READY -> {
                videoEvent?.notifyReady()

                if (playWhenReady) {
                    if (wasPaused) {
                        state = PlayerState.RESUME
                        wasPaused = false
                        videoEvent?.notifyEnd()
                    } else {
                        state = PlayerState.PLAY
                        // The resume seek makes the player buffer and reach READY again.
                        // pendingStart is already false by then, so the seek is not repeated.
                        if (pendingStart) {
                            if (videoData?.config?.isPlayResumePosition == true) {//视频播放恢复进度的开关
                                player!!.seekTo(videoData!!.resumePosition)
                            }
                            videoEvent?.notifyPause()
                            pendingStart = false
                        }
                        videoEvent?.notifyBuffering()
                    }
                    setKeepScreenOn(true)
                } else {
                    state = PlayerState.PAUSE
                    wasPaused = true
                    videoEvent?.notifyBufferingEnd()
                    setKeepScreenOn(false)
                }
            }
            Player.STATE_ENDED -> {
                if (playWhenReady) {
                    state = PlayerState.END
                    videoEvent?.notifyCompletion()
                    setKeepScreenOn(false)
                }
            }
        }
    }

    fun onStateChanged(state: PlayerState) {
        videoEvent?.notifyStateChanged(state)
    }

    override fun onPositionDiscontinuity(reason: Int) {
        trackPositionChange(reason)
    }

    /**
     * Only auto transitions are counted, but lastWindowIndex is updated for every reason, so seeks
     * also move the reference window.
     */
    private fun trackPositionChange(reason: Int) {
        val player = player ?: return
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            if (lastWindowIndex == player.currentWindowIndex) {
                stallCount += 1
                videoEvent?.notifyBufferProgress(stallCount)
            }
        }

        lastWindowIndex = player.currentWindowIndex
    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        // For example, 1920x1080 gives about 1.778. Height 0 falls back to 1.0 to avoid dividing
        // by zero. Rotation and the pixel ratio are ignored.
        val ratio = if (height == 0) 1.0 else width / height.toDouble()
        setAspectRatio(ratio)
    }

    override fun onRenderedFirstFrame() {
        videoEvent?.notifyPrepared()
    }

    /**
     * With silent play configured, gain requests return early but abandoning still runs. The
     * application context avoids holding this view's context.
     */
    private fun setAudioFocus(gain: Boolean) {
        val context = this.context.applicationContext
       videoData?.config?.let {
           if (gain && it.isSilencePlay) {
               return
           }
       }

        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        if (gain) {
            // Requests transient focus on the music stream, using the same listener that
            // abandonAudioFocus later removes.
            audioManager?.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        } else {
            audioManager?.abandonAudioFocus(audioFocusListener)
        }
    }

    /**
     * Every gain type resumes and every loss type pauses, including the duckable loss.
     */
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK -> resume()

            AudioManager.AUDIOFOCUS_LOSS,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> pause()
        }
    }

    /**
     * addView throws if the view still has a parent, so the view is removed from its old parent
     * first.
     */
    private fun attachChildView(view: View, index: Int = 0) {
        (view.parent as? ViewGroup)?.removeView(view)
        addView(view, index)
    }

    fun setVideoEvent(videoEvent: ListenerGroup) {
        this.videoEvent = videoEvent
    }

    /**
     * A RendererListener without a player is ignored, and any earlier binding stays in place.
     */
    fun bindPlayer(player: RendererListener) {
        val simplePlayer = player.getPlayer()
        if (simplePlayer != null) {
            LogManager.warn("ExoPlayer # bindPlayer: ")
            this.player = simplePlayer
            this.player?.addAnalyticsListener(eventListener)
            this.player?.addListener(this)
            this.player?.addVideoListener(this)
        }
    }

    /**
     * With release false the player stays alive for its owner and only loses this view's
     * listeners. STOP is set before the listeners are removed, so state listeners still see it.
     * pendingStart and the player reference are cleared even when nothing was bound.
     */
    fun unbindPlayer(release: Boolean) {
        if (player != null) {
            LogManager.warn("ExoPlayer # unbindPlayer: ")
            if (release) {
                player?.release()
            }
            wasPaused = false
            stallCount = 0
            lastWindowIndex = 0
            setKeepScreenOn(false)
            state = PlayerState.STOP
            videoEvent?.notifySpeedChanged()
            this.player?.removeListener(this)
            this.player?.removeVideoListener(this)
            this.player?.removeAnalyticsListener(eventListener)
        }
        pendingStart = false
        player = null
    }
}

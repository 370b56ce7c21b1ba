/*
 * Hosts an inflated player view and a media controller in one frame and forwards playback commands
 * to the player view. It also tracks being paused by the user, sent to the background, or stopped
 * by an error. setRendererListener binds a renderer and registers an internal state listener, and
 * setMuted undoes that and clears pending flags, so the two bracket a session. While the state is
 * PLAY or RESUME, a self-reposting runnable reports progress through the shared listener group.
 * setLooping replays work deferred by setPlayWhenReady or an error: a resume first, then a seek
 * back to the error position.
 */
package com.xiaomi.bn.videoplayer

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.TextureView
import com.bumptech.glide.request.RequestOptions
import com.xiaomi.bn.utils.logger.LogManager
import com.xiaomi.bn.videoplayer.PlayerState.*
import com.xiaomi.bn.videoplayer.config.VideoData
import com.xiaomi.bn.videoplayer.controller.MediaController
import com.xiaomi.bn.videoplayer.controller.PlayerInterceptor
import com.xiaomi.bn.videoplayer.holder.RendererListener
import com.xiaomi.bn.videoplayer.listener.ListenerAdapter
import com.xiaomi.bn.videoplayer.listener.ListenerGroup
import com.xiaomi.bn.videoplayer.listener.PlayerListener
import com.xiaomi.bn.videoplayer.widget.AspectRatioFrameLayout

class PlayerView : AspectRatioFrameLayout, VideoPlayer {

    /**
     * Only pauseByUser sets this to true. prepare (when not intercepted), resume, stop2, reset and
     * seekTo clear it.
     */
    var pauseManually = false
    private var updateOrientByManual = false
    private val exoPlayer: ExoPlayer
    private val mediaController: MediaController
    private var interceptor: PlayerInterceptor? = null
    private var videoData: VideoData? = null

    internal var videoEvent: ListenerGroup? = null

    /**
     * Set by setPlayWhenReady when it pauses an active player, and consumed by setLooping.
     */
    private var pendingResume = false
    /**
     * While true, setLooping(false) does nothing; only setLooping(true) clears it.
     */
    private var inBackstage = false
    /**
     * pendingSeek and errorPosition are set together by markErrorPosition on ERROR, consumed
     * together in setLooping, and zeroed in setMuted.
     */
    private var pendingSeek = false
    private var errorPosition = 0L

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.player_video_view, this)
        setBackgroundColor(Color.BLACK)

        exoPlayer = findViewById(R.id.exo_player)
        mediaController = findViewById(R.id.player_controller)

        // The same group is given to the player view and kept here, so ProgressUpdater,
        // pauseByUser, stop2 and toggleZoomScreen notify the listeners the player view also uses.
        val videoEvent = ListenerGroup()
        exoPlayer.setVideoEvent(videoEvent)
        this.videoEvent = videoEvent
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.player_video_view, this)
        setBackgroundColor(Color.BLACK)

        exoPlayer = findViewById(R.id.exo_player)
        mediaController = findViewById(R.id.player_controller)

        val videoEvent = ListenerGroup()
        exoPlayer.setVideoEvent(videoEvent)
        this.videoEvent = videoEvent
    }

    fun showCoverImage(path: String?, requestOptions: RequestOptions) {
        mediaController.showCoverImage(path, requestOptions)
    }

    fun showCoverImageScaled(path: String?, postDelay: Boolean, requestOptions: RequestOptions) {
        mediaController.showCoverImageScaled(path, postDelay, requestOptions)
    }

    fun setPlayerInterceptor(interceptor: PlayerInterceptor) {
        this.interceptor = interceptor
    }

    override fun prepare() {
        val interceptor = interceptor
        // A true return from shouldIntercept cancels the start entirely, and pauseManually is left as
        // it was.
        if (interceptor != null && interceptor.shouldIntercept()) {
            Log.i("devlog", "PlayerView # start: intercepted")
            return
        }
        pauseManually = false
        exoPlayer.start()
    }

    fun resume() {
        pauseManually = false
        exoPlayer.resume()
    }

    override fun release() {
        exoPlayer.pause()
    }

    /**
     * Resumes the player and then notifies attach, mirroring pauseByUser, which pauses and
     * notifies detach.
     */
    fun stop2() {
        pauseManually = false
        exoPlayer.resume()
        videoEvent?.notifyAttach()
    }

    fun pauseByUser() {
        pauseManually = true
        exoPlayer.pause()
        videoEvent?.notifyDetach()
    }

    fun reset() {
        pauseManually = false
        exoPlayer.restart()
    }

    fun seekTo(position: Long) {
        pauseManually = false
        // The player is restarted before the seek, so seeking also clears a manual pause.
        exoPlayer.restart()
        exoPlayer.seekTo(position)
    }

    /**
     * Registers stateListener, which starts and stops progress updates and records error
     * positions; setMuted removes it again.
     */
    override fun setRendererListener(player: RendererListener) {
        exoPlayer.bindPlayer(player)
        mediaController.setPlayer(this)
        addPlayerListener(stateListener)
    }

    /**
     * Reverses setRendererListener. It passes muted to unbindPlayer and resets all deferred state,
     * so nothing deferred carries over to the next binding.
     */
    override fun setMuted(muted: Boolean) {
        exoPlayer.unbindPlayer(muted)
        removePlayerListener(stateListener)
        mediaController.release()
        inBackstage = false
        pendingResume = false
        pendingSeek = false
        errorPosition = 0
    }

    override fun setVideoView(textureView: TextureView) {
        exoPlayer.setTextureView(textureView)
        mediaController.refreshScaleMode()
    }

    override fun pause() {
        exoPlayer.unbindSurface()
    }

    /**
     * Calling this with false while inBackstage is true returns early, and nothing deferred runs.
     * Otherwise a pending resume runs first, then a pending seek. seekTo restarts the player, so
     * after an error the playback continues from errorPosition.
     */
    override fun setLooping(isResume: Boolean) {
        if (!isResume && inBackstage) {
            LogManager.verbose("PlayerView", "playerView is in backstage")
            return
        }
        if (isResume) {
            inBackstage = false
        }
        if (pendingResume) {
            resume()
            pendingResume = false
        }
        if (pendingSeek) {
            seekTo(errorPosition)
            pendingSeek = false
            errorPosition = 0
        }
    }

    override fun setPlayWhenReady(isPause: Boolean) {
        // Only a player in PLAY, RESUME or BUFFERING is paused and marked for resume. A player
        // already paused stays paused after setLooping.
        if (isPlaying() || exoPlayer.getPlayerState() == PlayerState.BUFFERING) {
            exoPlayer.pause()
            pendingResume = true
        }
        if (isPause) {
            inBackstage = true
        }
    }

    private fun isPlaying(): Boolean {
        return exoPlayer.getPlayerState() == PlayerState.PLAY || exoPlayer.getPlayerState() == PlayerState.RESUME
    }

    fun isActive(): Boolean {
        // True for every state except IDLE and STOP, so PAUSE, END and ERROR count as active.
        return !(exoPlayer.getPlayerState() == PlayerState.IDLE || exoPlayer.getPlayerState() == PlayerState.STOP)
    }

    fun setRepeatMode(repeatModeOne: Int) {
        exoPlayer.seekToProgress(repeatModeOne)
    }

    fun getCurrentPosition(): Long = exoPlayer.getCurrentPosition()

    fun setVideoSilence(silence: Boolean) {
        exoPlayer.setVideoSilence(silence)
    }

    override fun setVideoData(videoData: VideoData) {
        this.videoData = videoData
        exoPlayer.setVideoData(videoData)
        videoData.mediaConfig.updateVideoMedia(videoData.title)
        mediaController.setConfig(videoData.mediaConfig)
    }

    fun getPlayerState(): PlayerState = exoPlayer.getPlayerState()

    override fun addPlayerListener(listener: PlayerListener) {
        exoPlayer.addListener(listener)
    }

    override fun removePlayerListener(listener: PlayerListener) {
        exoPlayer.removeListener(listener)
    }

    override fun stop() {
        exoPlayer.stop()
    }

    fun setUpdateOrienByManual(updateOrienByManual: Boolean) {
        this.updateOrientByManual = updateOrienByManual
    }

    fun getDuration(): Long = exoPlayer.getDuration()

    class StateListener(private val playerView: PlayerView) : ListenerAdapter() {
        // PLAY and RESUME start the progress loop. PAUSE, STOP, END and ERROR cancel it, and ERROR
        // also records the position. Other states leave any running loop untouched.
        override fun onStateChanged(state: PlayerState) {
            when (state) {
                PLAY, RESUME, PAUSE -> {
                    if (state == PLAY || state == RESUME) {
                        playerView.postProgressUpdate()
                    } else {
                        playerView.removeProgressUpdate()
                    }
                }

                STOP, END -> {
                    playerView.removeProgressUpdate()
                }

                ERROR -> {
                    playerView.removeProgressUpdate()
                    playerView.markErrorPosition()
                }

                else -> {}
            }
        }
    }

    class ProgressUpdater(private val playerView: PlayerView) : Runnable {
        override fun run() {
            val duration = playerView.exoPlayer.getDuration()
            // Example: position 30000, buffered 60000 and duration 120000 give progress 0.25 and
            // buffered 0.5. A duration of zero or less skips the notification, but the runnable
            // still reposts.
            if (duration > 0) {
                val progress = playerView.exoPlayer.getCurrentPosition() * 1.0f / duration
                val buffered = playerView.exoPlayer.getBufferedPosition() * 1.0f / duration
                playerView.videoEvent?.notifyGestureSeek(progress, buffered, duration)
            }
            val delay: Long = playerView.videoData?.config?.progressUpdateInterval ?: 1000
            // Because it reposts itself, the loop runs until removeProgressUpdate removes it. The
            // interval falls back to 1000 ms when videoData or its config is null.
            playerView.postDelayed(this, delay)
        }
    }

    private val progressUpdater: Runnable = ProgressUpdater(this)

    private val stateListener = StateListener(this)

    fun clearCache() {
        mediaController.onTap()
    }

    private fun postProgressUpdate() {
        val delay: Long = videoData?.config?.progressUpdateInterval ?: 1000
        // Removing first keeps repeated PLAY/RESUME events from stacking two loops.
        removeCallbacks(progressUpdater)
        postDelayed(progressUpdater, delay)
    }

    private fun removeProgressUpdate() {
        removeCallbacks(progressUpdater)
    }

    var fullScreen: Boolean = false

    /**
     * 切换视频放大模式, true: 放大视频面积,   false: 缩小视频面积
     * @param isScaleUp 是否放大
     * */
    fun toggleZoomScreen(isScaleUp: Boolean, withoutAnimation: Boolean = false) {
        Log.d("devtrace", "PlayerView -> toggleZoomScreen isScaleUp=$isScaleUp")

        // The offset is signed by direction and truncated toward zero. For example, a width of
        // 1000 gives 611 when scaling up and -611 when scaling down, and that value is passed to
        // notifyProgressUpdate.
        var from = if (isScaleUp) 0.6111111111111109 * width else -0.6111111111111109 * width
        from = from.toInt().toDouble()

        if (isScaleUp) {
            setAspectRatio(0.5625)
        } else {
            setAspectRatio(0.8571428571428571)
        }
        setResizeMode(1)
        videoEvent?.notifyProgressUpdate(from.toInt(), withoutAnimation, isScaleUp)
    }

    private fun markErrorPosition() {
        // This captures the position when the error is reported. getPlayErrorPosition returns 0
        // once setLooping has used it or setMuted has run.
        pendingSeek = true
        errorPosition = getCurrentPosition()
    }

    fun getPlayErrorPosition(): Long = errorPosition
}

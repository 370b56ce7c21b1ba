/*
 * Lays a control overlay over a PlayerView: it inflates a cover image and a tip container, then
 * builds a control view and a progress view by reflection from the classes handed to setConfig.
 * setPlayer registers one ListenerAdapter whose callbacks drive the buffering indicator, cover
 * visibility, status views and the play/pause icon. setConfig should run before setPlayer, because
 * setPlayer attaches only the NetChangeController that already exists. release undoes setPlayer:
 * it unregisters the listener, cancels handler callbacks and drops the helper, so both calls are
 * needed again before reuse. GestureListener turns single taps into onTap and double taps into a
 * gesture event on the player.
 */
package com.xiaomi.bn.videoplayer.controller

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar

import com.bumptech.glide.request.RequestOptions
import com.xiaomi.bn.utils.image.RequestManagers
import com.xiaomi.bn.videoplayer.PlayerException
import com.xiaomi.bn.videoplayer.PlayerState
import com.xiaomi.bn.videoplayer.PlayerView
import com.xiaomi.bn.videoplayer.R
import com.xiaomi.bn.videoplayer.config.MediaConfig
import com.xiaomi.bn.videoplayer.listener.ListenerAdapter
import com.xiaomi.bn.videoplayer.util.TimeFormatter
import com.xiaomi.bn.videoplayer.widget.AspectRatioImageView
import com.xiaomi.bn.videoplayer.widget.StatusView

class MediaController @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var playerView: PlayerView? = null
    private lateinit var playerListener: ListenerAdapter
    /**
     * Built through a (Context, MediaController) constructor; null makes updateControlView remove
     * the current control view.
     */
    private var controlViewClass: Class<out BaseControlView?>? = null
    private var controlView: BaseControlView? = null
    private var progressControlViewClass: Class<out BaseProgressControlView?>? = null
    /**
     * Built once and then reused; updateProgressView only moves it between parents.
     */
    private var progressControlView: BaseProgressControlView? = null
    private lateinit var coverImage: AspectRatioImageView
    /**
     * Hosts status and network tip views; while it has any child, onTouchEvent does not consume
     * touches.
     */
    private lateinit var errorTipLayout: FrameLayout
    private var gestureDetector: GestureDetector? = null

    var progressContainer: ViewGroup? = null

    var mainContainer: ViewGroup? = null
    // 播放控制相关
    private var controllerHelper: NetChangeController? = null
    /**
     * Created with the no-arg constructor of controllerClass; it is what onPlayerReady asks to
     * show the mobile network tip.
     */
    private var controllerInstance: PlaybackGuard? = null
    private var controllerClass: Class<out PlaybackGuard>? = null

    private var touchSlop: Int = 0
    private var title: String? = null
    /**
     * Cached player duration in ms, used by onProgressChanged to turn the 0..1000 bar value into a
     * time.
     */
    private var duration: Long = 0
    private var autoLoop = false
    private var seeking = false // 是否正在拖动进度条
    /**
     * Players whose duration is below this value get no progress view at all, in every visibility
     * path.
     */
    var showProgressMinDuration: Long = 0
    private var coverUrl: String? = null
    private var scaleMode = 0
    private var retryLimit = 0
    /**
     * Passed to checkBufferingTimeout as a delay in ms: 0 shows buffering at once, a positive
     * value schedules a check, and a negative value does nothing.
     */
    private var startPosition: Long = 0
    /**
     * When true, setCoverImageVisibility always yields GONE; showCoverImage does not consult it.
     */
    private var coverAlwaysHidden = false
    private var scaleUp = false // 是否处于scaleUp状态

    /**
     * The no-arg Handler binds to the constructing thread's Looper, so the view must be created on
     * a looper thread such as the main thread.
     */
    private val handler = Handler()
    /**
     * Set when the buffering indicator was shown by checkBufferingTimeout; onReset shows buffering
     * again only while it is true, and release clears it.
     */
    private var pendingPlay = false

    private var retryCount = 0
    private val bufferHandler = Handler()


    /**
     * Inflation must come before the findViewById lookups, and the listener must exist before
     * setPlayer registers it.
     */
    init {
        inflate(context, R.layout.layout_media_controller, this)
        coverImage = findViewById(R.id.iv_player_cover)
        errorTipLayout = findViewById(R.id.fl_error_tip_layout)
        initPlayerListener()
        gestureDetector = GestureDetector(context, GestureListener(this))
        gestureDetector?.setIsLongpressEnabled(false)
        val viewConfiguration = ViewConfiguration.get(context)
        touchSlop = viewConfiguration.scaledTouchSlop
    }


    /**
     * Three cases: a null class removes the old view; a missing view is created; a view of another
     * class is replaced. A view of the same class is kept.
     */
    private fun updateControlView() {
        if (controlViewClass == null) {
            // 移除旧界面
            controlView?.let {
                removeView(it)
                controlView = null
            }
        } else {
            if (controlView == null) {
                controlView = controlViewClass?.getDeclaredConstructor(Context::class.java, MediaController::class.java)
                    ?.newInstance(context, this)
            } else {
                if (controlView?.javaClass != controlViewClass) {
                    removeView(controlView)
                    controlView = controlViewClass?.getDeclaredConstructor(Context::class.java, MediaController::class.java)
                        ?.newInstance(context, this)
                }
            }

            // An already attached view is left alone, because adding a View that has a parent
            // throws IllegalStateException.
            if (controlView?.parent == this) {
                return
            }

            val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Inserting just above the cover image draws the controls over the cover.
            val targetIndex = indexOfChild(coverImage) + 1
            addView(controlView!!, targetIndex, params)
        }
    }

    fun setScaleUp(scaleUp: Boolean) {
        this.scaleUp = scaleUp
    }

    /**
     * A null progressViewClass with no existing view makes the !! throw. If progressContainer is
     * null, the view is built but not attached anywhere.
     */
    private fun updateProgressView() {
        progressContainer?.removeAllViews()

        if (progressControlView == null) {
            progressControlView = progressControlViewClass!!.getDeclaredConstructor(Context::class.java, MediaController::class.java)
                .newInstance(context, this)
        }
        (progressControlView?.parent as? ViewGroup)?.removeView(progressControlView)
        progressContainer?.addView(progressControlView)
    }

    /**
     * 设置PlayerView
     *
     * @param player PlayerView
     */
    fun setPlayer(player: PlayerView) {
        // The interceptor blocks player clicks while the helper reports mobile data or no network;
        // with no helper it never intercepts.
        player.addPlayerListener(playerListener)
        // 处理播放器点击事件的拦截
        player.setPlayerInterceptor(object : PlayerInterceptor {
            override fun shouldIntercept(): Boolean {
                // handleNoNet is evaluated only when handleMobileData did not return true.
                return controllerHelper?.handleMobileData() == true || controllerHelper?.handleNoNet() == true
            }
        })
        controllerHelper?.attachPlayerView(player)
        playerView = player
        controlView?.showScaleIcon(true)
        // Starts the buffering timing with startPosition, so setConfig's values must already be in
        // place.
        checkBufferingTimeout(startPosition)
    }

    /**
     * 释放资源
     */
    fun release() {
        // Callbacks on handler are removed here so a pending buffering check cannot run after
        // playerView is cleared.
        pendingPlay = false
        clearStatusViews()
        playerView?.removePlayerListener(playerListener)
        handler.removeCallbacksAndMessages(null)

        hideBufferingView()
        resetControlState()

        retryCount = 0
        bufferHandler.removeCallbacksAndMessages(null)
        autoLoop = false
        controlView?.showScaleIcon(false)
        controllerHelper?.detachPlayerView()
        // After this, no helper exists until setConfig runs initControllerHelper again.
        controllerHelper = null
        playerView = null
    }

    /**
     * Puts the overlay back to zero time, an empty bar and the play image, with controls hidden
     * without animation.
     */
    private fun resetControlState() {
        controlView?.let {
            it.hideControllerViewWithNoAnimation()
            it.setPlayTimeContent(0, 0)
            it.setPlayImage(true)
        }
        progressControlView?.setProgressBarValue(0, 0)
    }

    /**
     * 设置配置
     */
    fun setConfig(config: MediaConfig) {
        this.title = config.coverUrl
        this.autoLoop = config.isMute
        this.scaleMode = config.videoWidth
        this.retryLimit = config.videoHeight
        // The "error" and "complete" keys are the ones showStatusView looks up; a null class means
        // that state shows no view.
        statusViews["error"] = config.errorViewClass
        statusViews["complete"] = config.statusViewClass
        this.startPosition = config.duration
        this.coverAlwaysHidden = config.isAutoPlay
        this.showProgressMinDuration = config.resumePosition
        this.controlViewClass = config.controlClass
        // controlViewClass must be assigned before this call, and the same holds for the progress
        // class before updateProgressView.
        updateControlView()
        this.progressControlViewClass = config.progressViewClass
        progressContainer = config.topContainer
        updateProgressView()
        mainContainer = config.bottomContainer
        this.controllerClass = config.controllerClass
        initControllerHelper()

        // 更新界面显示
        controlView?.setViewData(config.title.orEmpty(), config.url.orEmpty())
    }

    /**
     * The old helper is detached before newInstance; if construction throws, the exception is
     * printed and the detached old helper stays assigned. A new helper is not attached to the
     * player here, only in setPlayer.
     */
    private fun initControllerHelper() {
        controllerClass?.let {
            // 需要屏蔽播放API实现一些自定义逻辑，如在移动网络下显示提示等
            try {
                controllerHelper?.detachPlayerView()
                val instance = it.newInstance()
                controllerInstance = instance
                controllerHelper = NetChangeController(context, instance)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取封面地址
     */
    fun getCoverUrl(): String? {
        return coverUrl
    }

    private fun initPlayerListener() {
        playerListener = object : ListenerAdapter() {
            override fun onReset() {
                // The buffering indicator comes back only if checkBufferingTimeout already decided
                // playback was waiting.
                if (pendingPlay) {
                    showBufferingView()
                }

                // 缓冲时隐藏控制栏
                controlView?.hideControllerViewWithNoAnimation()
                Log.e("wlm", " # onVideoBuffering")
            }
            override fun onStateChanged(playerState: PlayerState) {
                // The outer onStateChanged runs first to set progress visibility; it needs
                // playerView set, which holds while this listener is registered.
                this@MediaController.onStateChanged(playerState)

                Log.d("wlm", "onVideoStateChanged " + playerState.name)
                when (playerState) {
                    PlayerState.PLAY -> {
                        hideBufferingView()
                        setCoverImageVisibility(false)
                        // 播放时移除状态界面
                        clearStatusViews()
                        controlView?.setPlayImage(true)
                    }
                    PlayerState.PAUSE -> {
                        hideBufferingView()
                        setCoverImageVisibility(false)
                        // 暂停模式下更改控制界面
                        controlView?.setPlayImage(false)

                        // Cancels any scheduled hide so the controls stay up while paused.
                        controlView?.removeHideControllerView()
                    }
                    PlayerState.RESUME -> {
                        hideBufferingView()
                        setCoverImageVisibility(false)
                        controlView?.setPlayImage(true)
                        // Controls hide again 2000 ms after resuming.
                        controlView?.postHideControllerView(2000)
                    }
                    PlayerState.END -> onPlaybackComplete()
                    PlayerState.STOP -> {
                        hideBufferingView()
                        setCoverImageVisibility(true)
                    }
                    PlayerState.ERROR -> {
                        hideBufferingView()
                        // An error at position 0 brings the cover back; an error later in playback
                        // keeps it hidden.
                        if (playerView?.getPlayErrorPosition() == 0L) {
                            setCoverImageVisibility(true)
                        } else {
                            setCoverImageVisibility(false)
                        }
                        showStatusView("error")
                    }

                    else -> {}
                }
            }

            // Hides the controls and lets the configured controller put its mobile network tip
            // into errorTipLayout; with no controller class nothing is shown.
            override fun onPlayerReady() {
                Log.e("wlm", " # onMobileNet")
                controlView?.hideControllerViewWithNoAnimation()
                // 显示移动网络下的提示框
                controllerInstance?.showMobileNetTip(this@MediaController,
                    errorTipLayout)
            }

            override fun onStop() {
            }

            override fun onProgressUpdate(from: Int, withoutAnimation: Boolean, isScaleUp: Boolean) {
            }

            override fun onPause() {
                super.onPause()
                playerView?.let { player ->
                    duration = player.getDuration()

                    // 时长短于最小时长时不显示进度条
                    if (player.getDuration() < showProgressMinDuration) {
                        hideProgressView()
                    } else {
                        showSmallSeekBar()
                    }
                }
                Log.e("wlm", " # onVideoStart ${playerView?.getDuration()}")
            }

            // Fractions are scaled to the 0..1000 bar range, e.g. progress 0.25 and buffered 0.6
            // become 250 and 600. Nothing happens when no control view exists.
            override fun onGestureSeek(progress: Float, buffered: Float, duration: Long) {
                if (controlView != null) {
                    val slide = (progress * 1000).toInt()

                    progressControlView?.setProgressBarValue(slide, (buffered * 1000).toInt())
                }
            }

            override fun onError(e: PlayerException) {
                Log.e("wlm", " # onVideoPlayError: ${e.code}, ${e.cause}")
                controlView?.hideControllerViewWithNoAnimation()
            }
        }
    }

    /**
     * 开始拖动进度条
     */
    fun onSeekStart(seekBar: SeekBar) {
        Log.d("wlm", "onStartTrackingTouch")
        controlView?.removeHideControllerView()
        playerView?.videoEvent?.notifySeekStart(seekBar)
    }

    fun onSeekStop(seekBar: SeekBar) {
        Log.d("wlm", "onStopTrackingTouch")
        seeking = false
        playerView?.setRepeatMode(seekBar.progress)
        controlView?.hideControllerView()
        controlView?.showTimeLayout(false)
        playerView?.videoEvent?.notifySeekStop(seekBar)
    }

    /**
     * Bar values are per mille of duration: with duration 60000 and progress 250 the time shown is
     * 60000*250/1000 = 15000 ms. Only user drags with a known duration update the text.
     */
    fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (duration > 0 && fromUser) {
            TimeFormatter.formatDuration(duration * progress / 1000)
            // 更新时间显示
            controlView?.setPlayTimeContent(duration * progress / 1000, duration)
        }
        this.seeking = fromUser
    }

    private fun showBufferingView() {
        progressControlView?.showBottomBufferingView(true)
    }

    fun showSmallSeekBar() {
        progressControlView?.showBottomSmallSeekBar()
    }

    private fun showLargeSeekBar() {
        progressControlView?.showBottomLargeSeekBar()
    }

    private fun hideProgressView() {
        progressControlView?.hideProgressControllerView()
    }

    private fun hideBufferingView() {
        progressControlView?.showBottomBufferingView(false)
    }

    /**
     * With showProgressMinDuration 5000 and a 3000 ms video the bar is hidden whatever
     * isHideControl is; otherwise true picks the large bar and false the small one.
     */
    private fun updateProgressVisibility(isHideControl: Boolean) {
        // 时长短于最小时长时不显示进度条
        playerView?.let {
            if (it.getDuration() < showProgressMinDuration) {
                hideProgressView()
            } else {
                if (isHideControl) {
                    showLargeSeekBar()
                } else {
                    showSmallSeekBar()
                }
            }
        }
    }

    /**
     * 点击监听
     */
    fun onTap() {
        // While playing the large bar is chosen, otherwise the small one.
        updateProgressVisibility(isPlaying())
        // 通知控制界面
        controlView?.onVideoClick()
    }

    /**
     * PLAY and RESUME use playerView!!, so calling this with those states and no player throws.
     */
    fun onStateChanged(playerState: PlayerState) {
        when (playerState) {
            PlayerState.PLAY, PlayerState.RESUME -> {
                if (playerView!!.getDuration() < showProgressMinDuration) {
                    hideProgressView()
                } else {
                    showSmallSeekBar()
                }
            }
            PlayerState.ERROR -> hideProgressView()
            else -> {}
        }
    }

    fun stopPlayback() {
        playerView?.resume()
    }

    /**
     * Emptying the layout also lets onTouchEvent consume touches again; the layout's visibility is
     * left as it is.
     */
    fun clearStatusViews() {
        errorTipLayout.removeAllViews()
    }

    fun refreshScaleMode() {
        // Reapplies the control view's own scale state, only if that view supports scaling.
        if (controlView != null && controlView!!.supportScale()) {
            toggleZoomScreen(controlView!!.isScaleUp())
        }
    }

    fun toggleZoomScreen(isScaleUp: Boolean, poiDetailType: Boolean = false) {
        Log.d("wulala", "MediaController -> toggleZoomScreen: isScaleUp=$isScaleUp player=$playerView")
        // The flag is recorded before the cover is resized and the player is told, and
        // poiDetailType is forwarded unchanged.
        scaleUp = isScaleUp

        updateCoverSize(isScaleUp)
        playerView?.toggleZoomScreen(isScaleUp, poiDetailType)
    }

    private fun updateCoverSize(isScaleUp: Boolean) {
        if (isScaleUp) {
            // Scaled up gives a width to height ratio of 1080/1920 = 0.5625; the small size gives
            // 240/280 ≈ 0.857.
            coverImage.setAspectRatio(1080f / 1920, 1)
        } else {
            // 小图尺寸
            coverImage.setAspectRatio(240f / 280, 1)
        }
    }



    /**
     * 切换播放或者暂停
     */
    fun togglePlayPause() {
        // Any status view goes first, then the branch treats PLAY and RESUME as the playing
        // states.
        clearStatusViews()
        playerView?.let {
            if (it.getPlayerState() == PlayerState.PLAY || it.getPlayerState() == PlayerState.RESUME) {
                it.release()
            } else {
                it.resume()
            }
        }
    }

    fun stopPlaybackAsync() {
        playerView?.stop2()
    }

    fun resumePlayer() {
        playerView?.pauseByUser()
    }



    /**
     * 是否正在播放中
     */
    fun isPlaying(): Boolean {
        // PLAY and RESUME both count as playing; with no player the result is false.
        return playerView?.getPlayerState() == PlayerState.PLAY || playerView?.getPlayerState() == PlayerState.RESUME
    }

    /**
     * 当前播放器是否处于空闲中
     */
    fun isIdle(): Boolean {
        // False when there is no player, since null never equals IDLE.
        return playerView?.getPlayerState() == PlayerState.IDLE
    }

    /**
     * 当前播放器是否有错误
     */
    fun isError(): Boolean {
        return playerView?.getPlayerState() == PlayerState.ERROR
    }

    /**
     * 播放完毕
     */
    fun onPlaybackComplete() {
        // Shows the configured "complete" view, if any; controls are hidden either way.
        showStatusView("complete")
        controlView?.hideControllerViewWithNoAnimation()
    }

    /**
     * 静音
     */
    fun setPlayerSilence(silence: Boolean) {
        playerView?.setVideoSilence(silence)
    }


    /**
     * While a status or tip view is present the event is not consumed, so it goes on to views
     * beneath.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (errorTipLayout.childCount > 0) {
            return false
        }
        return super.onTouchEvent(event)
    }

    /**
     * SOURCE retention keeps this annotation out of the compiled class files.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ScrollMode {
        companion object
    }

    fun setMuted(muted: Boolean) {
        playerView?.videoEvent?.notifyFullscreenChanged(muted)
    }


    // ============================== 下面是手势相关处理 ====================
    class GestureListener(private val mediaController: MediaController) : GestureDetector.SimpleOnGestureListener() {
        /**
         * Scrolls are only logged, yet reported as consumed.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            Log.d("wlm", "onScroll: ${e2?.x} - ${e1?.x} , $distanceX , $distanceY")
            return true
        }

        /**
         * 单击
         */
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            mediaController.onTap()
            return super.onSingleTapConfirmed(e)
        }

        /**
         * 双击
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            mediaController.notifyGestureScroll(e.x, e.y)
            return super.onDoubleTap(e)
        }

        /**
         * Returning true makes the detector report the down event as handled, so the rest of the
         * gesture is followed.
         */
        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }
    }

    private fun notifyGestureScroll(x: Float, y: Float) {
        playerView?.videoEvent?.notifyGesture(x, y)
    }


    // ============================== 下面是状态界面相关处理 ====================
    // 状态视图类型
    private val statusViews = LinkedHashMap<String, Class<out StatusView>?>()

    /**
     * The previous view is always cleared, so at most one status view is shown at a time; the new
     * one is built through a (Context, MediaController) constructor.
     */
    private fun showStatusView(type: String) {
        // 移除旧界面
        clearStatusViews()
        // 构建新界面
        val item = statusViews.get(type)
        if (item != null) {
            val view = item.getDeclaredConstructor(Context::class.java, MediaController::class.java)
                ?.newInstance(context, this)
            errorTipLayout.addView(view)
            errorTipLayout.visibility = View.VISIBLE
        }
    }


    /**
     * 显示替换封面图
     */
    fun showCoverImage(url: String?, options: RequestOptions) {
        Log.d("wlm", "showCoverImage $url")
        coverImage.visibility = View.VISIBLE
        coverUrl = url
        RequestManagers.getFromContext(coverImage.context).load(url).apply(options).into(coverImage)
    }

    /**
     * Also records the scale state and resizes the cover before the load, so the image is fitted
     * to the new ratio.
     */
    fun showCoverImageScaled(url: String?, isScaleUp: Boolean, options: RequestOptions) {
        Log.d("wulala", "showCoverImage scaleUp=$isScaleUp $url")
        coverImage.visibility = View.VISIBLE
        coverUrl = url
        scaleUp = isScaleUp

        updateCoverSize(isScaleUp)
        RequestManagers.getFromContext(coverImage.context).load(url).apply(options).into(coverImage)
    }


    /**
     * coverAlwaysHidden overrides a request to show the cover.
     */
    fun setCoverImageVisibility(visible: Boolean) {
        Log.d("wlm", "setCoverImageVisibility $visible")
        coverImage.visibility = if (visible && !coverAlwaysHidden) View.VISIBLE else View.GONE
    }

    /**
     * With 0 the buffering indicator appears at once; with 3000 a check runs after 3000 ms and
     * shows it only if the player is still BUFFERING then.
     */
    private fun checkBufferingTimeout(duration: Long) {
        hideBufferingView()
        if (duration == 0L) {
            showBufferingView()
            pendingPlay = true
        } else if (duration > 0) {
            handler.postDelayed(
                object : Runnable {
                    override fun run() {
                        if (PlayerState.BUFFERING == playerView?.getPlayerState()) {
                            showBufferingView()
                            pendingPlay = true
                        }
                    }
                }, duration
            )
        }
    }

    /**
     * The overlay is reset before the player is reset and the resume event is sent.
     */
    fun onPlayStart() {
        resetControlState()
        playerView?.reset()
        playerView?.videoEvent?.notifyResume()
    }

    fun setProgress(mProgress: Int) {
        controlView?.setProgressBarParams(mProgress)
    }
}

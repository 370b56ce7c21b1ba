package com.xiaomi.bn.videoplayer.config

import android.view.ViewGroup
import com.xiaomi.bn.videoplayer.controller.BaseControlView
import com.xiaomi.bn.videoplayer.controller.BaseProgressControlView
import com.xiaomi.bn.videoplayer.controller.PlaybackGuard
import com.xiaomi.bn.videoplayer.widget.StatusView

/**
 * @className: MediaConfig
 */
class MediaConfig {
    /**
     * Only title and sourceOptions can be set directly. The other properties have private setters
     * or are vals fixed at their defaults, so they are changed only through the chained setters
     * below.
     */
    public var title: String? = null
    /**
     * Always null, because it is a val with no setter. The same holds for isAutoPlay, videoWidth,
     * videoHeight and coverUrl, which keep their defaults.
     */
    public val url: String? = null
    public var duration: Long = 0
        private set
    public val isAutoPlay: Boolean = false
    public var isMute: Boolean = false
        private set
    var controlClass: Class<out BaseControlView>? = null
        private set
    var errorViewClass: Class<out StatusView>? = null
        private set

    /**
     * Whether the media source retries HTTP errors at once (true) or after 100 ms.
     */
    var sourceOptions: Boolean = false
    var statusViewClass: Class<out StatusView>? = null
        private set
    var controllerClass: Class<out PlaybackGuard>? = null
        private set

    /**
     * 进度条显示view
     */
    var progressViewClass: Class<out BaseProgressControlView>? = null
        private set
    /**
     * These containers hold view references, so a MediaConfig kept beyond the life of its views
     * keeps those views alive.
     */
    var topContainer: ViewGroup? = null
        private set
    var bottomContainer: ViewGroup? = null
        private set
    public val videoWidth = 0
    public val videoHeight = 0
    val coverUrl: String? = null

    /**
     * 继续播放索引对应位置
     */
    var resumePosition: Long = 0
        private set

    /**
     * 是否当前直接播放
     */
    var isAutoStart = true
        private set

    /**
     * 设置错误布局,在prepareMediaSource之前调用
     */
    fun setErrorViewClass(errorViewClass: Class<out StatusView>?): MediaConfig {
        this.errorViewClass = errorViewClass
        return this
    }

    /**
     * 设置播放完成布局,在prepareMediaSource之前调用
     */
    fun setStatusViewClass(statusViewClass: Class<out StatusView>?): MediaConfig {
        this.statusViewClass = statusViewClass
        return this
    }

    /**
     * The video's title, shown by the control view.
     */
    fun updateVideoMedia(title: String?) {
        this.title = title
    }

    /**
     * 设置自定义控制器,在prepareMediaSource之前调用
     */
    fun setControllerClass(controllerClass: Class<out PlaybackGuard>?): MediaConfig {
        this.controllerClass = controllerClass
        return this
    }

    /**
     * 设置自定义控制view,在prepareMediaSource之前调用
     */
    fun setControlClass(controlClass: Class<out BaseControlView>?): MediaConfig {
        this.controlClass = controlClass
        return this
    }

    /**
     * 设置进度条显示view，以及其indicator指示器添加父容器，在prepareMediaSource之前调用
     * @param progressViewClass 进度view
     * @param topContainer indicator在top_container层添加
     * @param bottomContainer indicator在bottom_container层添加
     */
    fun setProgressViews(
            progressViewClass: Class<out BaseProgressControlView>?,
            topContainer: ViewGroup?,
            bottomContainer: ViewGroup?
    ): MediaConfig {
        this.progressViewClass = progressViewClass
        this.topContainer = topContainer
        this.bottomContainer = bottomContainer
        return this
    }

    /**
     * 设置视频总时长，prepare成功前设置有效
     */
    fun setDuration(duration: Long): MediaConfig {
        this.duration = duration
        return this
    }

    /**
     * 设置静音播放，prepare成功前设置有效
     */
    fun setMute(mute: Boolean): MediaConfig {
        isMute = mute
        return this
    }

    /**
     * 设置继续播放索引对应位置，慎用，确定有用再用
     *
     * @param resumePosition prepare成功前生效
     */
    fun setResumePosition(resumePosition: Long): MediaConfig {
        this.resumePosition = resumePosition
        return this
    }

    /**
     * 设置进入Media后自动开始播放
     */
    fun setAutoStart(autoStart: Boolean): MediaConfig {
        isAutoStart = autoStart
        return this
    }

    companion object
}

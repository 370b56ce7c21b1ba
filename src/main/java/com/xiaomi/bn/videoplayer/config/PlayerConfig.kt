package com.xiaomi.bn.videoplayer.config

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout

/**
 * @className: PlayerConfig
 * @description: 播放器设置
 * @param isRepeat 播放器列表播放完成后是否重复播放
 * @param isPlayResumePosition 是否默认从记录的结束播放索引+位置开始播放
 * @param isSilencePlay 是否静音播放，默认不静音
 */
public data class PlayerConfig(
        public val isRepeat: Boolean = true,
        public var isPlayResumePosition: Boolean = false,
        public val isSilencePlay: Boolean = false,
        private val progressEnabled: Boolean = true,
        /**
         * 播放进度更新时间
         */
        val progressUpdateInterval: Long = 1000L,
        private val adjustVideoRatio: Float = 0.5625f,
        var resizeMode: Int = AspectRatioFrameLayout.RESIZE_MODE_FIT
)

/*
 * Holds one video's playback data and its player and media settings; equality and hashing use only
 * videoId, so two entries with the same ID but different URLs or titles count as the same video.
 */
package com.xiaomi.bn.videoplayer.config

import com.google.android.exoplayer2.C

/**
 * @className: VideoData
 * @description: 视频信息
 * @param videoId 视频ID，单个资源库内，视频ID应该保持唯一，用于判断两个视频是否相同
 */
data class VideoData(
        var videoId: String? = null,
        var playUrl: String? = null,
        public val title: String? = null,
        var coverUrl: String? = null,
        public val cp: String? = null,
        public val duration: Long = 0,
        var width: Int = 0,
        var height: Int = 0,
        /**
         * 继续播放索引
         */
        public val resumeWindow: Int = -1,
        var resumePosition: Long = C.TIME_UNSET,
        var config: PlayerConfig = PlayerConfig(),
        var mediaConfig: MediaConfig = MediaConfig()
) {
    /**
     * Compares videoId alone, so two instances whose videoId is null are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as VideoData
        if (videoId != other.videoId) return false
        return true
    }

    /**
     * Must match equals: built only from videoId, and 0 when it is null.
     */
    override fun hashCode(): Int {
        return videoId?.hashCode() ?: 0
    }
}

/*
 * Builds and sends analytics events for the video feed. Button, refresh, progress and read
 * reporters pass a fixed event id, the caller's page path, source path and property map to
 * OneTrackReporter.trackPage through sendEvent. The start-read, valid-expose and read-duration
 * reporters instead set a numeric type on the DotParams and hand it to ExposureDeduplicator.track.
 * Property maps start from buildBaseProperty, and the play and use-time builders add their own
 * keys, so callers build a map first and then pass it to a report method.
 */
package com.mivetia.android.biz.feed.statistics

import com.xiaomi.bn.utils.coreutils.NumberUtils
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.core.stat.frame.OneTrackReporter

object VideoStatisticsReporter {

    fun reportLike(property: MutableMap<String, Any?>, path: String, fromPath: String) {
        sendEvent("like_btn", path, fromPath, property)
    }

    fun reportComment(property: MutableMap<String, Any?>, path: String, fromPath: String) {
        sendEvent("comment_btn", path, fromPath, property)
    }

    fun reportDp(property: MutableMap<String, Any?>, path: String, fromPath: String) {
        sendEvent("dp_btn", path, fromPath, property)
    }

    fun reportNickname(property: MutableMap<String, Any?>, path: String, fromPath: String) {
        sendEvent("nickname_btn", path, fromPath, property)
    }

    fun reportFollow(property: MutableMap<String, Any?>, path: String, fromPath: String) {
        sendEvent("follow_btn", path, fromPath, property)
    }

    fun reportPause(property: MutableMap<String, Any?>, path: String, fromPath: String) {
        sendEvent("pause_btn", path, fromPath, property)
    }

    fun reportContinuePlay(property: MutableMap<String, Any?>, path: String, fromPath: String) {
        sendEvent("continue_play_btn", path, fromPath, property)
    }

    fun reportRefreshDown(property: MutableMap<String, Any?>, path: String, fromPath: String) {
        sendEvent("refresh_down", path, fromPath, property)
    }

    fun reportRefreshUp(property: MutableMap<String, Any?>, path: String, fromPath: String) {
        sendEvent("refresh_up", path, fromPath, property)
    }

    fun reportProgress(property: MutableMap<String, Any?>, path: String, fromPath: String) {
        sendEvent("progress", path, fromPath, property)
    }

    /**
     * @param stockId 稿件 id
     */
    fun reportRead(property: MutableMap<String, Any?>, stockId: String, path: String, fromPath: String) {
        sendEvent("read", path, fromPath, property)
    }

    /**
     * @param stockId 稿件 id
     */
    fun reportValidRead(property: MutableMap<String, Any?>, stockId: String, path: String, fromPath: String) {
        sendEvent("valid_read", path, fromPath, property)
    }

    fun reportStartRead(param: DotParams) {
        // The type is written onto the caller's DotParams object, replacing any earlier value, so
        // a reused instance keeps 14 afterwards.
        param.type = 14
        ExposureDeduplicator.track("start_read", param)
    }

    fun reportValidExpose(param: DotParams) {
        param.type = 1
        ExposureDeduplicator.track("valid_expose", param)
    }

    fun reportReadDuration(param: DotParams) {
        param.type = 3
        ExposureDeduplicator.track("read_duration", param)
    }

    fun buildPlayProperty(videoItem: VideoItemBean, playCount: Int, useTime: Long): MutableMap<String, Any?> {
        val playProperty = buildBaseProperty(videoItem)
        // 不足一次时上报已播放时长占视频时长的比例
        val realPlayCount: Number = if (playCount >= 1) playCount else NumberUtils.roundTo((useTime * 1.0 / (videoItem.duration * 1000)).toFloat(), 2)
        playProperty["playCount"] = realPlayCount
        return playProperty
    }

    fun buildUseTimeProperty(videoItem: VideoItemBean, useTime: Long): MutableMap<String, Any?> {
        val useTimeProperty = buildBaseProperty(videoItem)
        useTimeProperty["usetime"] = useTime
        useTimeProperty["videotime"] = videoItem.duration * 1000
        return useTimeProperty
    }

    fun buildBaseProperty(videoItem: VideoItemBean): MutableMap<String, Any?> {
        // Each call returns a new map, so keys a caller adds never leak into another event's map.
        val baseProperty = mutableMapOf<String, Any?>()
        // orEmpty keeps stockId and traceId present as strings even when the bean's values are
        // null.
        baseProperty["stockId"] = videoItem.docId.orEmpty()
        baseProperty["traceId"] = videoItem.traceId.orEmpty()
        baseProperty["expose_source"] = videoItem.exposeSource
        baseProperty["group"] = videoItem.recommendVideoDay
        // A null item type is reported as "minivideo".
        baseProperty["itemType"] = videoItem.itemType ?: "minivideo"
        baseProperty["joinGroup"] = videoItem.joinGroup
        return baseProperty
    }

    private fun sendEvent(eventId: String, path: String, fromPath: String, property: MutableMap<String, Any?>) {
        // Every string-id reporter above reaches the tracker only through this call.
        OneTrackReporter.trackPage(eventId, path, fromPath, property)
    }
}

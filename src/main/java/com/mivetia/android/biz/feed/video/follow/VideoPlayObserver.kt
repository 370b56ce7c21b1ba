package com.mivetia.android.biz.feed.video.follow

import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.biz.login.bean.UserInfo

/**
 * 视频播放事件接口
 *
 * 定义视频引导相关的播放事件回调。
 */
interface VideoPlayObserver {

    /**
     * 视频播放时回调
     *
     * @param video 视频ViewBean
     * @param playedMillis 已播放的毫秒数
     */
    fun onVideoPlayed(video: VideoViewObject?, playedMillis: Long) {}

    /**
     * 视频停止播放时回调
     *
     * @param video 视频ViewBean
     * @param playedMillis 已播放的毫秒数
     */
    fun onVideoStopped(video: VideoViewObject?, playedMillis: Long)

    /**
     * 播放进度变化时回调
     */
    fun onPlayRatioChanged(info: UserInfo?, videoId: String?, playRatio: Float) {}

}

/*
 * Decides when to prompt the viewer to follow a video's author. One path counts distinct video IDs
 * per author in an LRU cache of 20 authors, adding an ID once the play ratio passes a threshold;
 * triggerUserProductFollowGuide fires once the count exceeds the video-count threshold and then
 * clears it. The other path, triggerFollowGuideAfterPlay, fires after 2 seconds of play if
 * GuideStore says no follow guide was shown. Both paths record the URL in triggeredUrls, which
 * VideoUrlChecker reads to block other guides on that video. The private constructor leaves the
 * lazy instance as the only object.
 */
package com.mivetia.android.biz.feed.video.follow

import android.util.LruCache
import com.xiaomi.bn.utils.logger.LogManager
import com.mivetia.android.biz.feed.video.data.GuideStore
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.mediator.config.RemoteConfigStore

/**
 * 关注引导控制器
 *
 * 负责在满足条件时触发"关注引导"弹框：
 * - 播放进度 > 播放进度阈值，且播放视频数量 >视频数量阈值时触发
 * - 弹框展示次数未达上限
 * - 当前用户未被关注
 */
class FollowGuideController private constructor() {

    /** 已触发关注引导 URL 记录 */
    private val triggeredUrls = ArrayList<String>(3)

    /** 将每个用户的播放视频ID列表，利用 LruCache 保存 */
    private val videoIdsByUser = LruCache<String, ArrayList<String>>(20)

    /**
     * The thresholds are vals, so they are read from RemoteConfigStore once, when the companion
     * initializes, and stay fixed for the process.
     */
    companion object {
        val playRatioThreshold = RemoteConfigStore.videoPlayRatioThreshold
        val playVideoCountThreshold = RemoteConfigStore.videoPlayCountThreshold
        val followGuideCountThreshold = RemoteConfigStore.followGuideCountThreshold

        /** 单例实例 */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LogManager.debug("FollowGuideController",
                "PLAY_RATIO_THRESHOLD: ${playRatioThreshold} PLAY_VIDEO_COUNT_THRESHOLD: ${playVideoCountThreshold} " +
                        "FOLLOW_GUIDE_COUNT_THRESHOLD: ${followGuideCountThreshold} ")
            FollowGuideController()
        }
    }

    /**
     * 播放进度超过阈值时，记录该用户下已播放的视频ID
     *
     * @param userInfo 当前视频关联的用户信息
     * @param videoId 当前视频ID
     * @param playRatio 播放进度
     */
    fun addVideoIdIfNeeded(
        userInfo: UserInfo?,
        videoId: String?,
        playRatio: Float
    ) {
        if (userInfo == null || videoId == null || !shouldShowFollowGuide(userInfo)) return
        LogManager.debug("FollowGuideController", "videoId = [$videoId], playRatio = [$playRatio]")
        // 播放进度需超过阈值
        if (!(playRatio - playRatioThreshold >= .0001f)) return
        // The first qualifying video creates the author's list. Later videos are added only if
        // distinct and while size <= threshold, so the list stops at threshold + 1; with a
        // threshold of 3, it grows to 4.
        val videoIds = videoIdsByUser[userInfo.userId]
        if (videoIds == null) videoIdsByUser.put(userInfo.userId, ArrayList<String>().apply {
            add(videoId)
        })
        else if (!videoIds.contains(videoId) && videoIds.size <= playVideoCountThreshold) videoIds.add(videoId)

        LogManager.debug("FollowGuideController", "addVideoIdIfNeeded() videoId = [$videoId], " +
                "size = [${videoIdsByUser[userInfo.userId]?.size}]")
    }

    /**
     * 累计播放视频数超过阈值时触发关注引导
     *
     * @param userInfo 当前视频关联的用户信息
     * @param videoId 当前视频 ID
     * @param videoUrl 当前视频 URL（用于去重阻断检查）
     * @param action 满足条件时的回调，由调用方执行引导展示逻辑
     */
    fun triggerUserProductFollowGuide(
        userInfo: UserInfo?,
        videoId: String?,
        videoUrl: String,
        action: () -> Unit,
    ) {
        if (userInfo == null || videoId == null) return

        val account = AccountProvider.getAccount()
        // 还没登录
        if (account != null && !account.isLogin()) return

        LogManager.debug("FollowGuideController", "triggerUserProductFollowGuide() shouldShowFollowGuide = [${shouldShowFollowGuide(userInfo)}], " +
                "videoId = [$videoId], " +
                "size = [${videoIdsByUser[userInfo.userId]?.size}]")

        if (!shouldShowFollowGuide(userInfo)) return

        // 累计播放视频数超过阈值才触发
        val videoIdCount = videoIdsByUser[userInfo.userId]?.size ?: 0
        // Example: with a threshold of 3, the author needs 4 recorded video IDs.
        if (videoIdCount <= playVideoCountThreshold) return
        if (VideoUrlChecker.shouldBlock(videoUrl)) return

        // The URL is recorded before the action so VideoUrlChecker blocks repeats. Clearing
        // afterwards restarts the author's count from zero.
        triggeredUrls.add(videoUrl)
        action.invoke()
        clearUserVideoIds(userInfo.userId)
    }

    /**
     * 播放时长达到 2 秒后触发关注引导（仅在未展示过关注引导时）
     *
     * @param userInfo 当前视频关联的用户信息
     * @param videoId 当前视频 ID
     * @param videoUrl 当前视频 URL（用于去重阻断检查）
     * @param playDuration 当前视频累计播放时长（毫秒）
     * @param action 满足条件时的回调，由调用方执行引导展示逻辑
     */
    fun triggerFollowGuideAfterPlay(
        userInfo: UserInfo?,
        videoId: String?,
        videoUrl: String,
        playDuration: Long,
        action: () -> Unit,
    ) {
        if (userInfo == null || videoId == null) return
        // This path uses no per-author list and does not set the stored flag itself.
        if (GuideStore.getHasShownFollowGuide()) return
        if (!shouldShowFollowGuide(userInfo)) return
        // 累计播放时长需达到 2s
        if (playDuration < 2000L) return
        if (VideoUrlChecker.shouldBlock(videoUrl)) return

        triggeredUrls.add(videoUrl)
        action.invoke()
    }

    /**
     * 清除指定用户记录的视频ID列表
     *
     * @param userId 用户ID
     */
    fun clearUserVideoIds(userId: String?) {
        // Null IDs are skipped because android.util.LruCache rejects null keys.
        if (userId != null) videoIdsByUser.remove(userId)
    }

    /**
     * 判断指定视频是否已触发关注引导
     *
     * @param videoUrl 视频播放 URL
     * @return true 表示已触发关注引导
     */
    fun containsTriggeredUrl(videoUrl: String): Boolean = triggeredUrls.contains(videoUrl)

    /**
     * 判断是否应显示关注引导
     *
     * 需满足：当前用户尚未被关注 且 关注引导展示次数未达服务端配置上限。
     */
    private fun shouldShowFollowGuide(userInfo: UserInfo): Boolean =
        !userInfo.isFollow && userInfo.followGuideShowCount < followGuideCountThreshold
}

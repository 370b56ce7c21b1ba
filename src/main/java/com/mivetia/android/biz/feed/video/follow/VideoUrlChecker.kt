package com.mivetia.android.biz.feed.video.follow

import com.mivetia.android.biz.feed.video.guide.GuideManager

/**
 * 视频 URL 阻断检查工具类
 *
 * 检查视频是否已展示过引导弹框、已播放过评论动画或已触发过关注引导，
 * 任一条件满足时返回 [shouldBlock] = true，防止同一视频重复触发。
 */
object VideoUrlChecker {

    /**
     * 判断当前视频 URL 是否应该被阻断（不再触发任何引导）
     *
     * @param videoUrl 视频播放 URL
     * @return true 表示应该阻断
     */
    fun shouldBlock(videoUrl: String): Boolean {
        // Any one of three records blocks the URL: a shown guide, a played comment animation, or a
        // triggered follow guide.
        val isShown = GuideManager.isUrlShown(videoUrl)
        val isCommentPlayed = CommentAnimationController.hasPlayedComment(videoUrl)
        val isTriggered = FollowGuideController.instance.containsTriggeredUrl(videoUrl)
        // All three lookups run on every call. The result is true if any one of them is true.
        return isShown || isCommentPlayed || isTriggered
    }
}

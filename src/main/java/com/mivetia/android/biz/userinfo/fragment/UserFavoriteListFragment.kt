/*
 * Adds two subscriptions to the base favorites list that update the loaded video models in place:
 * like changes flip meLike and adjust supportCount, and comment events overwrite commentCount.
 */
package com.mivetia.android.biz.userinfo.fragment

import android.text.TextUtils
import com.mivetia.android.biz.userinfo.event.VideoDocumentAction
import com.mivetia.android.core.event.VideoIdEvent

/**
 * @desc:  用户点赞列表
 */
class UserFavoriteListFragment : BaseFavoriteListFragment() {

    override fun registerEventHandler() {
        super.registerEventHandler()
        eventHandler.subscribe(this::syncFavoriteVideo, 5)
        eventHandler.subscribe(this::syncCommentEvent, 7)
    }

    // 同步点赞与取消点赞的状态
    private fun syncFavoriteVideo(action: VideoDocumentAction) {
        videoList.forEachIndexed { index, model ->
            if (TextUtils.equals(action.videoDocument.videoId, model.videoId)) {
                model.meLike = action.videoDocument.like
                // Unliking a video with 0 likes keeps the count at 0.
                model.supportCount = if (model.meLike) model.supportCount + 1 else Math.max(model.supportCount - 1, 0)
                // Only the first matching video is updated.
                return@syncFavoriteVideo
            }
        }
    }

    // 同步评论个数
    private fun syncCommentEvent(event: VideoIdEvent) {
        videoList.forEachIndexed { index, model ->
            if (TextUtils.equals(event.videoId, model.videoId)) {
                // The event's time field carries the new comment count here.
                model.commentCount = event.time
                return@syncCommentEvent
            }
        }
    }

    override fun getPath() = "guesthome-likes-list"
}

package com.mivetia.android.biz.feed.community

import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean
import com.mivetia.android.biz.feed.statistics.VideoStatReporter
import com.mivetia.android.biz.feed.statistics.VideoStatisticsReporter
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.stat.frame.OneTrackReporter

class CommunityFragment : InfoStreamFragmentBase() {

    private var currentVideo: CommunityVideoItemBean? = null
    private var pauseManualNum: Int = 0
    private var playManualNum: Int = 0
    /**
     * A null value is sent as an empty string in every event, so the source_group key is always
     * present.
     */
    private var groupAbbrev: String? = null

    private val dotProxyDelegate = lazy { VideoStatisticsReporter }
    companion object {
        private const val CLICK_SOURCE_GROUP = "source_group"

        private const val PAGE_ID_GROUP_EXPOSE = "expose_group_detail"
        private const val PAGE_ID_FOLLOW_GROUP_BTN = "follow_group_btn"
        private const val PAGE_ID_CLICK_GROUP_AVATAR = "click_group_detail_avatar"
        private const val PAGE_ID_CLICK_GROUP_VIDEO_OPEN_BTN = "click_group_video_open_btn"
    }

    override fun destroy() {
    }

    //设置埋点 fragmentTitle 和 path
    override fun getFragmentTitle(): String = "16"

    /**
     * Every event from this fragment reports "group" as its path. Changing this value moves all of
     * them to another path at once.
     */
    override fun getPath(): String = "group"

    private fun trackPauseManually() {
        // The counter increases even when no video is current, so the next reported pause_num also
        // counts those presses. It is never reset in this class, so it keeps growing across
        // videos.
        pauseManualNum++
        currentVideo?.let { video ->
            VideoStatisticsReporter.reportPause(
                params = mutableMapOf(
                    "stockId" to (video.docId ?: ""),
                    "pause_num" to pauseManualNum,
                    CLICK_SOURCE_GROUP to (groupAbbrev ?: "")
                ),
                path = getPath(),
                fromPath = fromPath
            )
        }
    }

    private fun trackPlayManually() {
        // Like pause_num, continue_play_num is counted before the null check and is never reset
        // here, so it is a running total for the fragment's lifetime.
        playManualNum++
        currentVideo?.let { video ->
            VideoStatisticsReporter.reportContinuePlay(
                params = mutableMapOf(
                    "stockId" to (video.docId ?: ""),
                    "continue_play_num" to playManualNum,
                    CLICK_SOURCE_GROUP to (groupAbbrev ?: "")
                ),
                path = getPath(),
                fromPath = fromPath
            )
        }
    }

    /**
     * The slider progress is sent as a fraction by dividing by 1000, so 250 becomes 0.25. This
     * assumes the slider's range is 0 to 1000. Nothing is reported while no video is current.
     */
    private fun trackProgressSlide(progress: Int) {
        currentVideo?.let { video ->
            VideoStatisticsReporter.reportProgress(
                params = mutableMapOf(
                    "stockId" to (video.docId ?: ""),
                    "speed_per" to progress * 1.0f / 1000,
                    CLICK_SOURCE_GROUP to (groupAbbrev ?: "")
                ),
                path = getPath(),
                fromPath = fromPath
            )
        }
    }

    /**
     * A followAction of 1 is reported as "unfollow" and 2 as "follow". Any other value, including
     * a missing user, is reported as "re_follow".
     */
    private fun trackFollowClick(bean: CommunityVideoItemBean) {
        VideoStatisticsReporter.reportFollow(
            params = mutableMapOf(
                "author_id" to (bean.userInfo?.userId ?: ""),
                "stockId" to (bean.docId ?: ""),
                "status" to when (bean.userInfo?.followAction) {
                    1 -> "unfollow"
                    2 -> "follow"
                    else -> "re_follow"
                },
                CLICK_SOURCE_GROUP to (groupAbbrev ?: "")
            ),
            path = getPath(),
            fromPath = fromPath
        )
    }

    private fun trackLikeClick(bean: CommunityVideoItemBean, isLiking: Boolean) {
        VideoStatisticsReporter.reportLike(
            params = getLikeCommonParams(bean).apply {
                // click_type is 2 for a like and 1 for removing a like. These keys are added on
                // top of the shared like parameters, so they replace any keys of the same name.
                put(CLICK_SOURCE_GROUP, groupAbbrev ?: "")
                // 点赞、取消赞
                put("click_type", if (isLiking) 2 else 1)
            },
            path = getPath(),
            fromPath = fromPath
        )
    }

    /**
     * A missing itemType is reported as "minivideo". The share_method and share_sucesss events use
     * the same default, so all three events group items the same way.
     */
    private fun trackShareClick(bean: CommunityVideoItemBean) {
        OneTrackReporter.trackPage(
            pageId = "share_click",
            path = getPath(),
            fromPath = fromPath,
            params = mutableMapOf(
                "stockId" to (bean.docId ?: ""),
                "author_id" to (bean.userInfo?.userId ?: ""),
                "itemType" to (bean.itemType ?: "minivideo"),
                "joinGroup" to (bean.joinGroup),
                CLICK_SOURCE_GROUP to (groupAbbrev ?: "")
            )
        )
    }

    /**
     * sharePath is passed through unchanged as share_path. This event and the success event should
     * use the same value for the same share, so the two can be matched.
     */
    private fun trackShareWxMethod(sharePath: Int, bean: CommunityVideoItemBean) {
        OneTrackReporter.trackPage(
            pageId = "share_method",
            path = getPath(),
            fromPath = fromPath,
            params = mutableMapOf(
                "stockId" to (bean.docId ?: ""),
                "author_id" to (bean.userInfo?.userId ?: ""),
                "itemType" to (bean.itemType ?: "minivideo"),
                "joinGroup" to (bean.joinGroup),
                CLICK_SOURCE_GROUP to (groupAbbrev ?: ""),
                "share_path" to sharePath
            )
        )
    }

    private fun trackShareWxSuccess(sharePath: Int, bean: CommunityVideoItemBean) {
        OneTrackReporter.trackPage(
            pageId = "share_sucesss",
            path = getPath(),
            fromPath = fromPath,
            params = mutableMapOf(
                "stockId" to (bean.docId ?: ""),
                "author_id" to (bean.userInfo?.userId ?: ""),
                "itemType" to (bean.itemType ?: "minivideo"),
                "joinGroup" to (bean.joinGroup),
                CLICK_SOURCE_GROUP to (groupAbbrev ?: ""),
                "share_path" to sharePath
            )
        )
    }

    private fun trackExposeGroup() {
        OneTrackReporter.trackPage(
            pageId = PAGE_ID_GROUP_EXPOSE,
            path = getPath(),
            fromPath = fromPath,
            params = mutableMapOf(
                CLICK_SOURCE_GROUP to (groupAbbrev ?: "")
            )
        )
    }

    private fun trackJoinOrExitGroup(join: Boolean) {
        OneTrackReporter.trackPage(
            pageId = PAGE_ID_FOLLOW_GROUP_BTN,
            path = getPath(),
            fromPath = fromPath,
            params = mutableMapOf(
                CLICK_SOURCE_GROUP to (groupAbbrev ?: ""),
                "status" to (if (join) "follow" else "unfollow")
            )
        )
    }

    private fun trackAvatarNickNameClick(bean: VideoItemBean) {
        OneTrackReporter.trackPage(
            pageId = PAGE_ID_CLICK_GROUP_AVATAR,
            path = getPath(), fromPath = fromPath,
            params = mutableMapOf(
                "author_id" to (bean.userInfo?.userId ?: ""),
                CLICK_SOURCE_GROUP to (groupAbbrev ?: "")
            )
        )
    }

    private fun trackZoomVideoClick(isZoom: Boolean) {
        OneTrackReporter.trackPage(
            pageId = PAGE_ID_CLICK_GROUP_VIDEO_OPEN_BTN,
            path = getPath(), fromPath = fromPath,
            params = mutableMapOf(
                "status" to (if (isZoom) "open" else "close"),
                CLICK_SOURCE_GROUP to (groupAbbrev ?: "")
            )
        )
    }

    /**
     * The delegate is created on first access and then reused for later calls.
     */
    private fun getDotProxy() : VideoStatReporter = dotProxyDelegate.value
}

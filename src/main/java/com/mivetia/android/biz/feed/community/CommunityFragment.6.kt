package com.mivetia.android.biz.feed.community

import android.util.Log
import android.view.ViewGroup
import androidx.core.util.Pair
import com.xiaomi.bn.videoplayer.PlayerView
import com.xiaomi.bn.videoplayer.VideoPlayer
import com.xiaomi.bn.videoplayer.config.MediaConfig
import com.xiaomi.bn.videoplayer.config.PlayerConfig
import com.xiaomi.bn.videoplayer.config.VideoData
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean
import com.mivetia.android.biz.feed.community.player.VideoAutoPlayController
import com.mivetia.android.biz.feed.community.player.VideoPlayStateCache
import com.mivetia.android.biz.feed.community.vo.CommunityEmptyViewObject
import com.mivetia.android.biz.feed.community.vo.CommunityVideoViewObject
import com.mivetia.android.biz.feed.count.PageRefHolder
import com.mivetia.android.biz.feed.video.controller.PlayerViewController
import com.mivetia.android.biz.feed.video.controller.VideoCacheManager
import com.mivetia.android.biz.feed.video.controller.config.CommunityPlayerControllerView
import com.mivetia.android.biz.feed.video.controller.config.CommunityPlayerError
import com.mivetia.android.biz.feed.video.controller.config.ProgressControllerView
import com.mivetia.android.biz.feed.video.controller.config.VideoFlowPlayerControllerView
import com.mivetia.android.biz.feed.video.controller.config.VideoFlowToastNetStrategy
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.cache.CurrentUser
import com.mivetia.android.core.event.PlaceholderEvent
import com.mivetia.android.core.event2.EventBus
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.info_stream_architecutre.data.InfoStreamData
import com.mivetia.android.core.stat.o2o.ExposureListener
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.toast.Toaster
import com.mivetia.android.mediator.config.RemoteConfigStore

/**
 * 社区视频流fragment
 */
class CommunityFragment : InfoStreamFragmentBase() {

    private var listDotHandler: ExposureListener? = null

    private lateinit var eventHandler: EventSubscriber

    private var mPageCellPlayDetector: VideoAutoPlayController? = null

    private var playerViewController: PlayerViewController? = null

    private var mainContainer: ViewGroup? = null
    private var progressContainer: ViewGroup? = null

    private var currentPosition = -1
    private var currentVideo: CommunityVideoItemBean? = null
    private var currentVideoUser: UserInfo? = null
    private var currentVo: CommunityVideoViewObject? = null



    /**
     * The empty view object takes a placeholder data object and casts the presenter's providers;
     * the casts throw if the presenter supplies other types.
     */
    private fun createEmptyVo() = CommunityEmptyViewObject(
            requireContext(),
            Any(),
            presenter.actionDelegateProvider as ActionListenerProvider,
            presenter.viewObjectProvider as Marker
    )



    private fun initListener() {
        addOnLoadListener(object : InfoStreamContract.Listener {
            override fun onLoadFinished() {
                EventBus.getInstance().post(PlaceholderEvent())

                // Exposure is only started while the fragment is visible to the user, so hidden
                // pages do not count impressions.
                if (userVisibleHint) {
                    listDotHandler?.onExposureStart()
                }
            }

            override fun onDataLoaded(
                pair: Pair<Int, InfoStreamData<Any>>?,
                loadMore: Boolean,
                loadType: InfoStreamContract.LoadType?,
            ) {
                val dataList = pair?.second?.list
                // 预加载缓存
                if (!loadMore && dataList != null && dataList.isNotEmpty()) {
                    // Caching starts at index 0 only on a fresh load with data; load-more pages
                    // are not pre-cached here.
                    VideoCacheManager.cacheVideos(dataList, 0)
                }

                //刷新时重置
                if (!loadMore) {
                    // The auto-play index is reset on every non-load-more result, including empty
                    // ones, so the next play check after a refresh starts over.
                    mPageCellPlayDetector?.resetIndex()
                }
            }

            override fun onLoadError(errorCode: Int) {
                Toaster.showToast(R.string.toast_net_error)
            }
        })
    }

    private fun startPlay(position: Int) {
        val layoutManager = commonRecyclerLayout.layoutManager
        // findViewByPosition returns null when the item is off-screen or not laid out yet, so the
        // whole call then does nothing and the current state is kept.
        val itemView = layoutManager.findViewByPosition(position) as? ViewGroup
        val videoView = itemView?.findViewById<PlayerView>(R.id.player_view) as? VideoPlayer
        if (videoView != null) {
            val mList = commonRecyclerLayout.commonRecyclerView.list
            currentVo = mList[position] as? CommunityVideoViewObject
            currentVideo = currentVo?.itemBean as? CommunityVideoItemBean
            // currentVo and currentVideo are assigned before this check, so an item that is not a
            // community video clears them and leaves currentPosition pointing at the previous
            // item.
            val currentVideo = currentVideo ?: return
            val videoId = currentVideo.videoId

            // A null videoId is looked up under the empty key, so every video without an id shares
            // one cached resume position.
            val lastProgress = VideoPlayStateCache.getTimestamp(videoId?:"")
            Log.d("wulala", "startPlay: videoId=${currentVideo.videoId}, position=${position} lastPosition=$lastProgress")

            val data = VideoData().apply {
                setVideoId(currentVideo.videoId)
                setPlayUrl(currentVideo.videoUrl)
                setCoverUrl(currentVideo.posterUrl)
                setWidth(currentVideo.width)
                setHeight(currentVideo.height)
                setResumePosition(lastProgress)


            }
            val playerConfig = PlayerConfig().apply {
                // 多媒体渲染模式
                resizeMode = 1
                // Resume is only requested when a positive timestamp is cached; zero or a negative
                // value starts playback from the beginning.
                playResume = lastProgress > 0
            }
            // Only the exact string "shortvideo" picks the video-flow controller; any other or
            // null itemType gets the community controller.
            val isShortVideo = currentVideo.itemType == "shortvideo"
            data.config = playerConfig
            progressContainer = currentVo?.progressContainer as ViewGroup?
            val controlClass = if (isShortVideo) VideoFlowPlayerControllerView::class.java else CommunityPlayerControllerView::class.java
            val mediaConfig = MediaConfig()
                    .setMute(true)                                                      //是否静音
                    .setDuration(1000L)
                    .setErrorViewClass(CommunityPlayerError::class.java)
                    .setAutoStart(false)                                                 //是否自动播放
                    .setControllerClass(VideoFlowToastNetStrategy::class.java)
                    .setControlClass(controlClass)
                    .setProgressViews(
                            ProgressControllerView::class.java,
                            progressContainer,
                            mainContainer
                    )
                    .setResumePosition(RemoteConfigStore.getProgressBarDuration())
            data.mediaConfig = mediaConfig
            // currentPosition is updated just before binding, so it records the item being handed
            // to the player and not one that has finished loading.
            this.currentPosition = position
            playerViewController?.bindVideo(videoView, data)

            //设置用户信息
            currentVideo.userInfo?.let { userInfo ->
                currentVideoUser = userInfo
                // The shared current user is replaced only when this video carries user info;
                // otherwise the previous video's user stays set.
                CurrentUser.setUser(userInfo)
            }

            currentVideo.videoId?.let { vid ->
                PageRefHolder.setRef(vid)
            }

            dotVideoExposureEvent()

            trackVideoValidExpose()


            reportVideoPlayCount(currentVideo)

            reportRecVideoExposure(currentVideo)
        }
    }

    /**
     * The numbers passed with each handler are event type keys; each must match the type under
     * which that event is posted for the handler to run.
     */
    private fun initEventHandler() {
        eventHandler = EventSubscriber()
        eventHandler.subscribe(::syncFollowState, 1)
        eventHandler.subscribe(::syncFavoriteVideo, 5)
        eventHandler.subscribe(::syncCommentEvent, 7)
        eventHandler.subscribe(::syncFollowGuideShowCount, 13)
        eventHandler.subscribe(::syncCommentAction, 15)
    }

    companion object

}

package com.mivetia.android.biz.feed.video.fragment

import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.util.Pair
import com.xiaomi.bn.videoplayer.VideoPlayer
import com.xiaomi.bn.videoplayer.config.MediaConfig
import com.xiaomi.bn.videoplayer.config.PlayerConfig
import com.xiaomi.bn.videoplayer.config.VideoData
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.count.PageRefHolder
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.controller.PlayerViewController
import com.mivetia.android.biz.feed.video.controller.VideoCacheManager
import com.mivetia.android.biz.feed.video.controller.config.CustomPlayerError
import com.mivetia.android.biz.feed.video.controller.config.ProgressControllerView
import com.mivetia.android.biz.feed.video.controller.config.VideoFlowPlayerControllerView
import com.mivetia.android.biz.feed.video.controller.config.VideoFlowToastNetStrategy
import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.event.FollowEvent
import com.mivetia.android.biz.userinfo.event.LikeVideoEvent
import com.mivetia.android.biz.userinfo.cache.CurrentUser
import com.mivetia.android.core.event.CommentCountEvent
import com.mivetia.android.core.event.FollowGuideShowCountEvent
import com.mivetia.android.core.event.PlaceholderEvent
import com.mivetia.android.core.event2.EventBus
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.info_stream_architecutre.data.InfoStreamData
import com.mivetia.android.core.stat.o2o.ExposureListener
import com.mivetia.android.core.ui.toast.Toaster
import com.mivetia.android.mediator.config.MediatorConfig
import io.reactivex.rxjava3.functions.Consumer
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class VideoFlowFragment : InfoStreamFragmentBase() {
    private var mIsRefreshByButton = false
    private val clipBoardLatch = CountDownLatch(1)
    @Volatile
    private var shareVideo: VideoItemBean? = null

    private var playerViewController: PlayerViewController? = null

    private var frameTime: Long = 0

    private var currentVo: VideoViewObject? = null

    private var currentVideo: VideoItemBean? = null

    private var currentVideoUser: UserInfo? = null

    private var currentPosition: Int = 0

    private var listDotHandler: ExposureListener? = null

     fun initListener() {
        addOnLoadListener(object : InfoStreamContract.Listener {
            private var shouldHandleShare = true
            override fun onLoadStart() {
                EventBus.getInstance().post(PlaceholderEvent())
                // Exposure tracking restarts only while the fragment is visible to the user.
                if (userVisibleHint) {
                    listDotHandler?.onExposureStart()
                }
            }

            override fun onLoadSuccess(pair: Pair<Int, InfoStreamData<Any>>?,
                                       isRefresh: Boolean, loadType: InfoStreamContract.LoadType?) {
                handleFirstLoad(pair, isRefresh)
                val dataList = pair?.second?.getList()
                // Only load-more pages with items are pre-cached; refreshes and empty pages are
                // skipped.
                if (!isRefresh && !dataList.isNullOrEmpty()) {
                    Log.d("wwxxhh", "onLoadSuccess -> loadMore $isRefresh")
                    VideoCacheManager.cacheVideos(dataList, 0)
                }
            }

            override fun onLoadError(code: Int) {
                Toaster.showShort(R.string.toast_net_error)
            }

            private fun handleFirstLoad(pair: Pair<Int, InfoStreamData<Any>>?, isRefresh: Boolean) {
                // 第一次分享
                if (shouldHandleShare && !isRefresh && pair?.first == 2) {
                    // A video passed in the arguments wins; its ref falls back to "push" when no
                    // "ref" string is given. Only without one does the clipboard path run.
                    val videoBean: VideoItemBean? = arguments?.getParcelable<VideoItemBean>("video_item")
                            ?.also { it.videoRef = arguments?.getString("ref") ?: "push" }
                            ?: kotlin.run {
                                val start = System.currentTimeMillis()
                                // Blocks the calling thread for up to 500 ms waiting for
                                // clipBoardLatch; on timeout shareVideo may still be null and
                                // nothing is inserted. The latch is created with a count of 1 and
                                // is never reset, so once released later awaits return at once.
                                clipBoardLatch.await(500, TimeUnit.MILLISECONDS)
                                Log.d("wwxxhh","await cost = [${System.currentTimeMillis()-start}]")
                                shareVideo
                            }
                    videoBean?.let {
                        val data = pair?.second
                        var videoList = data?.getList()
                        // When the page data has no list yet, an empty one is created and attached
                        // so the shared video can still be placed first.
                        if (videoList == null) {
                            videoList = ArrayList()
                            data?.setList(videoList)
                        }
                        // Inserting at index 0 puts the shared video ahead of the loaded items, so
                        // it is the first one shown.
                        videoList?.add(0, it)
                    }
                    shouldHandleShare = false
                }
            }
        })
    }

    private fun startPlay(position: Int) {
        // The view at this position may not be laid out or may not hold a VideoPlayer in
        // item_container; in either case playback is skipped and the current video is left
        // unchanged.
        val holder = commonRecyclerLayout.getLayoutManager().findViewByPosition(position)
        if (holder !is ViewGroup) {
            return
        }
        val player = holder.findViewById<FrameLayout>(R.id.item_container)?.getChildAt(0)
        if (player !is VideoPlayer) {
            return
        }

        currentVo = commonRecyclerLayout.getCommonRecyclerView().getList()[position] as? VideoViewObject
        currentVideo = currentVo?.m() as? VideoItemBean
        // Items that are not VideoViewObject wrapping a VideoItemBean stop here, after currentVo
        // and currentVideo have already been overwritten.
        val videoBean = currentVideo ?: return
        Log.d("wwxxhh", "startPlay: videoUrl=${videoBean.videoUrl}, position=$position")

        val videoData: VideoData = VideoData()
        videoData.videoId = videoBean.videoId
        videoData.playUrl = videoBean.videoUrl
        videoData.coverUrl = videoBean.posterUrl
        videoData.width = videoBean.width
        videoData.height = videoBean.height

        val config = PlayerConfig()
        // Resize mode 1 for itemType "shortvideo", 3 for everything else.
        config.resizeMode = if (currentVideo?.itemType == "shortvideo") 1 else 3
        videoData.config = config

        // Playback starts muted and resumes from the position supplied by MediatorConfig. The
        // progress views use progressContainer and mainContainer, so setContainer should be called
        // before the first play or they are passed as null.
        videoData.mediaConfig = MediaConfig().setMute(true).setDuration(1000).
        setErrorViewClass(CustomPlayerError::class.java).setControllerClass(VideoFlowToastNetStrategy::class.java)
            .setControlClass(VideoFlowPlayerControllerView::class.java).
            setProgressViews(ProgressControllerView::class.java, progressContainer, mainContainer).
            setResumePosition(MediatorConfig.getResumePosition())

        // Recorded before binding so later reporting refers to the item now playing.
        currentPosition = position
        playerViewController?.bindVideo(player, videoData)

        // Start time of this item's display, reset on every successful startPlay.
        frameTime = System.currentTimeMillis()
        // The current user and page ref are updated only in the rec channel, and only for non-null
        // userInfo and videoId.
        if (isRecChannel()) {
            videoBean.userInfo?.let {
                currentVideoUser = it
                CurrentUser.setUser(it)
            }
            videoBean.videoId?.let {
                PageRefHolder.ref = it
            }
        }
        dotVideoExposureEvent()
        trackVideoValidExpose()
        reportVideoPlayCount(videoBean)
        reportRecVideoExposure(videoBean)
    }

    private lateinit var eventHandler: EventSubscriber

    private fun initEventHandler() {
        eventHandler = EventSubscriber()
        registerEventHandler(eventHandler)
    }

    override fun registerEventHandler(eventHandler: EventSubscriber) {
        // Each event type is subscribed with its own numeric key: 1, 5, 7 and 13.
        eventHandler.subscribe(Consumer<FollowEvent>(this::syncFollowState), 1)
        eventHandler.subscribe(Consumer<LikeVideoEvent>(this::syncFavoriteVideo), 5)
        eventHandler.subscribe(Consumer<CommentCountEvent>(this::syncCommentEvent), 7)
        eventHandler.subscribe(Consumer<FollowGuideShowCountEvent>(this::syncFollowGuideShowCount), 13)
    }


    private var mainContainer: ViewGroup? = null
    private var progressContainer: ViewGroup? = null

    fun setContainer(mainContainer: ViewGroup, progressContainer: ViewGroup) {
        this.mainContainer = mainContainer
        this.progressContainer = progressContainer
    }

    /**
     * 暴露点击刷新新接口给外部调用
     */
    fun refresh() {
        goRefresh(true)
        // Set after goRefresh, so code that runs synchronously inside goRefresh still sees the
        // previous value.
        this.mIsRefreshByButton = true
    }

    /**
     * 获取当前视频id
     */
    fun getVideoId(): String? {
        return currentVideo?.videoId;
    }

    companion object
}

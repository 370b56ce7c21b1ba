package com.mivetia.android.biz.feed.video.fragment

import android.os.Bundle
import android.view.View
import com.xiaomi.bn.videoplayer.listener.PlayerListener
import com.mivetia.android.biz.feed.FeedResources
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.controller.PlayerViewController
import com.mivetia.android.biz.feed.video.follow.VideoPlayObserver
import com.mivetia.android.biz.feed.video.ui.ActivityOverlay
import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.core.event.FlagEvent
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.info_stream_architecutre.InfoStreamPresenter
import com.mivetia.android.core.info_stream_architecutre.callback.DefaultCallback
import com.mivetia.android.core.stat.o2o.ExposureListener
import java.util.concurrent.CountDownLatch

class VideoFlowFragment : InfoStreamFragmentBase() {

    companion object

    private var bufferTime = 0L

    // 当前可见视频播放位置
    var currentPosition = 0
    // 当前可见Video
    var currentVideo: VideoItemBean? = null
    // 当前可见VO
    private var currentVo: VideoViewObject? = null

    private var listDotHandler: ExposureListener? = null

    private var playerViewController: PlayerViewController? = null
    // 关注引导策略
    var followGuideStrategy: VideoPlayObserver? = null

    private var isDragSeekBar = false

    private var gestureGuideMaskDelegate: ActivityOverlay? = null

    private var loopCount = 0

    internal var mIsRefreshByButton = false

    private var pauseManualNum = 0

    private var playManualNum = 0

    private var realPlayDuration = 0L

    @Volatile
    private var shareVideo: VideoItemBean? = null

    private var clipBoardLatch: CountDownLatch? = null

    private val simplePlayerListener = object : PlayerListener {
    }

    override fun getLayoutId() = FeedResources.LayoutRes.fragment_video_flow

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the position and the current video survive recreation; other playback state such as
        // counters and durations starts again from zero.
        outState.putInt("currentPosition", currentPosition)
        outState.putParcelable("currentVideo", currentVideo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.let {
            currentPosition = it.getInt("currentPosition")
            // Restored before initView and the other init calls so that they see the saved
            // position and video.
            currentVideo = it.getParcelable("currentVideo")
        }
        initView()
        initEventHandler()
        initFollowGuideStrategy()
        initListDotHandler()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        gestureGuideMaskDelegate = ActivityOverlay(requireActivity())
    }

    override fun createPresenter(view: InfoStreamContract.InfoStreamView): InfoStreamContract.InfoStreamPresenter =
        object : InfoStreamPresenter(
            view,
            getDataSource(),
            DefaultCallback()
        ) {
            override fun onDataLoaded(isLoadFirstPage: Boolean) {
                // The isLoadFirstPage argument is ignored; the base class is always told this is a
                // first-page load, and the VO and listeners are rebuilt after every load.
                super.onDataLoaded(true)
                initVo(this)
                initListener()
            }

            override fun onLoadFinished() {
                super.onLoadFinished()
                // 推荐频道：通知列表是否有数据
                if (isRecChannel()) {
                    // Posts whether the list holds any items after a load finishes, so listeners
                    // see an empty state even when the request succeeded with no data.
                    FlagEvent(commonRecyclerLayout.adapter.list.isNotEmpty()).post()
                }
            }

            override fun onLoadError(error: Throwable?) {
                super.onLoadError(error)
                if (isRecChannel()) {
                    // Same flag as after a successful load: a failed request still reports whether
                    // earlier items remain in the list.
                    FlagEvent(commonRecyclerLayout.adapter.list.isNotEmpty()).post()
                }
            }
        }

    // 生命周期监听
    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            // Pauses the player before the adapter resumes its items, so playback does not carry
            // on while the page is coming back into view.
            playerViewController?.pause()
            commonRecyclerLayout.adapter.dispatchContextResume()
            // The listener is added only while the page is visible and removed when it is hidden,
            // so it never stays attached twice.
            playerViewController?.addListener(simplePlayerListener)
            updateVideoUserIfNeeded()
            dotVideoExposureEvent()
            trackVideoValidExpose()
        } else {
            // close multi touch gesture
            currentVo?.clearGestureLayout()
            playerViewController?.onPause()
            commonRecyclerLayout.adapter.dispatchContextPause()
            playerViewController?.removeListener(simplePlayerListener)
            dotVideoViewEvent()
            trackVideoPlayDuration()

            // reset realPlayDuration when pause
            realPlayDuration = 0
        }
    }
}

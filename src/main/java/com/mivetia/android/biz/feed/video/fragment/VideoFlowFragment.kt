/*
 * Hosts a vertically paged short-video feed in which one page plays at a time. The pager's page
 * listener picks a position, startPlay binds that row's VideoPlayer to the single
 * PlayerViewController, and simplePlayerListener turns player callbacks into play counters
 * (realPlayDuration, loopCount, manual play and pause counts) that the dot and track methods send
 * to the statistics reporters. Row actions registered in initVo handle like, follow, share,
 * comment and navigation, with network calls tied to lifecycleProvider, while EventSubscriber
 * events rewrite matching rows in the list. The current position, video and counters are shared
 * state: page release and loss of visibility send their reports before resetting them, and onStop
 * resets the play time. A video link found on the clipboard in onResume can be inserted at the top
 * of the first load, with clipBoardLatch ordering the clipboard read before that insert.
 */
package com.mivetia.android.biz.feed.video.fragment

import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.widget.SeekBar
import com.xiaomi.bn.videoplayer.listener.ListenerAdapter
import com.xiaomi.bn.videoplayer.PlayerState
import com.mivetia.android.biz.feed.comment.CommentDialogFragment
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.controller.PlayerViewController
import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.biz.feed.video.follow.VideoPlayObserver
import com.mivetia.android.biz.feed.video.ui.ActivityOverlay
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.stat.o2o.ExposureListener
import com.mivetia.android.biz.feed.statistics.VideoStatReporter
import com.mivetia.android.biz.feed.count.VideoActionCountCache
import com.mivetia.android.biz.feed.video.controller.VideoCacheManager
import com.mivetia.android.biz.feed.video.guide.GuideManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import android.os.Bundle
import android.view.View
import com.xiaomi.bn.videoplayer.listener.PlayerListener
import com.mivetia.android.core.event.FlagEvent
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract
import com.mivetia.android.core.info_stream_architecutre.InfoStreamPresenter
import com.mivetia.android.core.info_stream_architecutre.callback.DefaultCallback
import android.os.Build
import android.os.Parcelable
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.mivetia.android.biz.feed.statistics.FeedExposureTracker2
import com.mivetia.android.biz.feed.video.data.VideoFeedLoader
import com.mivetia.android.biz.feed.video.follow.ShowFollowGuide
import com.mivetia.android.core.info_stream_architecutre.data.DataSource
import com.mivetia.android.core.ui.common_recycler_layout.OnPageChangeListener
import com.mivetia.android.core.ui.common_recycler_layout.ViewPagerLayoutManager
import com.mivetia.android.core.ui.materialrefresh.RefreshListener
import com.mivetia.android.core.ui.materialrefresh.v2.RefreshLayoutParamBuilder
import com.mivetia.android.core.ui.shape.ShapeTextView
import com.mivetia.android.core.ui.shape.round_mask.RoundCornerConstraintLayout
import com.mivetia.android.core.utils.UrlConfig
import com.mivetia.android.mediator.config.RemoteConfigStore
import kotlinx.coroutines.cancel
import com.mivetia.android.biz.feed.R
import androidx.core.util.Pair
import com.xiaomi.bn.videoplayer.VideoPlayer
import com.xiaomi.bn.videoplayer.config.MediaConfig
import com.xiaomi.bn.videoplayer.config.PlayerConfig
import com.xiaomi.bn.videoplayer.config.VideoData
import com.mivetia.android.biz.feed.count.PageRefHolder
import com.mivetia.android.biz.feed.video.controller.config.CustomPlayerComplete
import com.mivetia.android.biz.feed.video.controller.config.CustomPlayerError
import com.mivetia.android.biz.feed.video.controller.config.ProgressControllerView
import com.mivetia.android.biz.feed.video.controller.config.VideoFlowPlayerControllerView
import com.mivetia.android.biz.feed.video.controller.config.VideoFlowToastNetStrategy
import com.mivetia.android.biz.userinfo.event.UserInfoAction
import com.mivetia.android.biz.userinfo.event.VideoDocumentAction
import com.mivetia.android.biz.userinfo.cache.CurrentUser
import com.mivetia.android.core.event.VideoIdEvent
import com.mivetia.android.core.event.UserCountEvent
import com.mivetia.android.core.event.PlaceholderEvent
import com.mivetia.android.core.event2.EventBus
import com.mivetia.android.core.info_stream_architecutre.data.InfoStreamData
import com.mivetia.android.core.ui.toast.Toaster
import com.mivetia.android.mediator.config.MediatorConfig
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.dranolio.reading.social.share.ShareListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.xiaomi.bn.utils.coreutils.ClipboardUtils
import com.mivetia.android.biz.feed.video.follow.CommentAnimationController
import com.mivetia.android.biz.feed.video.ui.ShareConstraintLayout
import com.mivetia.android.biz.feed.video.vo.VideoViewObjectFactory
import com.mivetia.android.biz.feed.statistics.VideoStatisticsReporter
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.utils.ShareUtils
import autodispose2.autoDispose
import com.google.gson.JsonObject
import com.mivetia.android.biz.feed.video.data.VideoApi2
import com.mivetia.android.biz.userinfo.api.UserInfoApi
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.mivetia.android.biz.feed.statistics.CommentStatistics
import com.mivetia.android.biz.feed.statistics.DotParams
import kotlin.math.max
import com.xiaomi.bn.utils.coreutils.JsonUtils
import com.xiaomi.bn.utils.coreutils.NumberUtils
import com.xiaomi.bn.utils.coreutils.NetworkUtils
import com.mivetia.android.core.utils.DeviceUtils


/**
 * 视频流页面
 */
open class VideoFlowFragment : InfoStreamFragmentBase() {

    /**
     * Set by refresh() and consumed once by the page listener's onInitComplete, which then starts
     * playback at position 0 instead of currentPosition and clears the flag.
     */
    internal var mIsRefreshByButton = false

    private var dataList = ArrayList<VideoItemBean>()
    private var mainScope: CoroutineScope = MainScope()
    /**
     * One-shot gate between the clipboard read and the first data load: getClipboardVideoIfNeeded
     * counts it down after setting shareVideo, handleFirstLoad waits on it for at most 500 ms, and
     * once the count is 0 later resumes skip the clipboard entirely.
     */
    private val clipBoardLatch = CountDownLatch(1)
    /**
     * The item bound to the player by startPlay; the dot and track methods read it, and it is
     * saved and restored with currentPosition across instance state.
     */
    var currentVideo: VideoItemBean? = null
    /**
     * Author of the last video started in the recommendation channel; updateVideoUserIfNeeded puts
     * it back into CurrentUser when the page becomes visible and CurrentUser holds a different
     * user id.
     */
    private var currentVideoUser: UserInfo? = null
    /**
     * Row of the playing item; it is set to null when that page is released, so the ?. calls made
     * on it do nothing until the next startPlay.
     */
    private var currentVo: VideoViewObject? = null
    /**
     * Adapter position of the playing page; onPageSelected compares against it to ignore repeats
     * and detect forward swipes, and the scroll and state listeners pass it to VideoCacheManager.
     */
    var currentPosition: Int = 0
    /**
     * Supplied by setContainer; together with progressContainer it is handed to
     * MediaConfig.setProgressViews in startPlay, so it only affects players bound after it is set.
     */
    private var mainContainer: ViewGroup? = null
    private var progressContainer: ViewGroup? = null
    /**
     * One controller shared by every page: startPlay rebinds it to the new row's VideoPlayer,
     * onPageRelease releases it and onDestroyView destroys it.
     */
    private var playerViewController: PlayerViewController? = null
    var followGuideStrategy: VideoPlayObserver? = null
    private lateinit var eventHandler: EventSubscriber
    private var listDotHandler: ExposureListener? = null
    private var gestureGuideMaskDelegate: ActivityOverlay? = null
    /**
     * Loop number taken from onBufferProgress and zeroed by onPause; the two track lists below
     * remember which loop numbers have already been reported.
     */
    private var loopCount = 0
    /**
     * Counts onAttach callbacks, as pauseManualNum counts onDetach callbacks; both are zeroed when
     * the playing page is released.
     */
    private var playManualNum = 0
    private var pauseManualNum = 0
    /**
     * True from onSeekStop until the next onPause or onBufferProgress; while true,
     * trackVideoBufferTime skips its stall report.
     */
    private var isDragSeekBar = false
    /**
     * Stamped by onReset and read, then zeroed, by onBuffering through trackVideoBufferTime; 0
     * means no stall is being timed.
     */
    private var bufferTime = 0L //顿卡开始时间
    /**
     * Stamped right after bindVideo in startPlay and zeroed by trackVideoFramePlay, so at most one
     * first-frame duration is reported per started video.
     */
    private var frameTime = 0L //帧开始播放的时间

    //统计视频播放的有效时长(播放1s累加1s)
    private var realPlayDuration: Long = 0

    //视频播放循环次数集合(用于统计视频播放率和有效播放率)
    private val trackPlayLoopCountList = ArrayList<Int>()
    private val trackValidPlayLoopCountList = ArrayList<Int>()

    /**
     * Built on first use rather than at construction, so getPath, getFromPath and
     * getEntryFromStockId are called after any subclass is fully set up; their values at that
     * moment stay fixed for the reporter's lifetime.
     */
    private val dotProxy by lazy { VideoStatReporter(getPath(), getFromPath(), getEntryFromStockId(), false) }
    @Volatile
    private var shareVideo: VideoItemBean? = null

    /**
     * Single comment dialog reused for every video: created by the first showCommentDialog and
     * later rebound to a new item with bindVideo.
     */
    private var commentDialogFragment: CommentDialogFragment? = null
    /**
     * Set by syncCommentEvent when a comment count arrives from an event, passed to the next
     * bindVideo and then cleared.
     */
    private var reloadComment = false

    /**
     * Receives playerViewController callbacks; it is added in initView and again when the page
     * becomes visible, and removed when the page is hidden.
     */
    private val simplePlayerListener = object : ListenerAdapter() {
        override fun onPause() {
            super.onPause()
            // On each player onPause the click and start-play events are sent, loopCount returns
            // to 0 and both loop lists empty so trackVideoPlay and trackVideoValidPlay can report
            // loop 0 again, and the drag flag is cleared; trackVideoFramePlay reports only while
            // frameTime is still set.
            dotVideoPlayStartEvent()
            loopCount = 0
            trackPlayLoopCountList.clear()
            trackValidPlayLoopCountList.clear()
            isDragSeekBar = false
            trackVideoStartPlay()
            trackVideoFramePlay()
        }

        override fun onPlayerInfo() {
            super.onPlayerInfo()
        }

        override fun onReset() {
            super.onReset()
            // Starts timing a stall; onBuffering reports the time elapsed since this stamp.
            bufferTime = System.currentTimeMillis()
        }

        override fun onBuffering() {
            super.onBuffering()
            // The report must run before bufferTime is zeroed, because trackVideoBufferTime skips
            // when bufferTime is 0.
            trackVideoBufferTime()
            bufferTime = 0L
        }

        override fun onGestureSeek(progress: Float, buffered: Float, duration: Long) {
            super.onGestureSeek(progress, buffered, duration)
            // Each callback adds exactly 1000 ms, so realPlayDuration counts callbacks times 1000
            // rather than measuring time; the 2000 ms bar here and the 4000 and 12000 ms bars in
            // the track methods are reached after 2, 4 and 12 callbacks since the last reset.
            realPlayDuration += 1000
            val isPageType1 = getPageType() == 1
            // 播放满2s且未展示过手势引导时展示引导
            if (realPlayDuration >= 2000 && !GuideManager.isShown(currentPosition, isPageType1)) {
                // The !! relies on onActivityCreated having set gestureGuideMaskDelegate and
                // throws if a callback arrives earlier; markShown runs for every emitted value
                // before filter drops false ones, and the empty success handler leaves only errors
                // to be printed.
                GuideManager.showGuide(gestureGuideMaskDelegate!!.getOverlay() as ViewGroup,
                        currentVideo?.videoUrl ?: "", currentPosition, isPageType1)
                    .doOnNext { GuideManager.markShown(currentPosition, isPageType1) }
                    .filter { it }
                    .subscribe({ }, Throwable::printStackTrace)
            }
            // Called with showGuide false on each tick; the like handler calls it with true one
            // second after a successful like.
            showCommentGuideIfNeed(false)
            dotVideoClickEvent(false)
            // Both run on every tick, but each sends at most one report per loop number, using
            // progress for the percent fields.
            trackVideoPlay(progress)
            trackVideoValidPlay(progress)

            // The follow-guide strategy gets the author, video id and progress on every tick; with
            // no strategy set this is skipped.
            followGuideStrategy?.also {
                it.onPlayRatioChanged(currentVideo?.userInfo, currentVideo?.videoId, progress)
            }
        }

        override fun onFullscreenChanged(b: Boolean) {
            super.onFullscreenChanged(b)
        }

        override fun onBufferProgress(loopCount: Int) {
            super.onBufferProgress(loopCount)
            // The field takes the player's loop number, and the finish event of the loop just
            // ended goes out before the start event of the next; realPlayDuration is not reset
            // here, so on a new loop trackVideoPlay fires at the first tick for the new loop
            // number.
            this@VideoFlowFragment.loopCount = loopCount
            followGuideStrategy?.onVideoPlayed(currentVo, realPlayDuration)
            isDragSeekBar = false
            dotVideoClickEvent(true)
            dotVideoPlayFinishEvent()
            dotVideoPlayStartEvent()
            trackVideoStartPlay()
        }

        override fun onSeekStart(seekBar: SeekBar) {
            super.onSeekStart(seekBar)
            // The media controller keeps the controls visible while the finger is on the seek bar
            // and hides them again when it lifts.
        }

        override fun onSeekStop(seekBar: SeekBar) {
            super.onSeekStop(seekBar)
            // Setting the flag keeps the stall timed by the next onReset and onBuffering from
            // being reported until onPause or onBufferProgress clear it; the released bar position
            // goes to trackProgressSlide.
            isDragSeekBar = true
            trackProgressSlide(seekBar.progress)
        }

        override fun onGesture(x: Float, y: Float) {
            super.onGesture(x, y)
        }

        override fun onStateChanged(state: PlayerState) {
            super.onStateChanged(state)
            Log.d("wwxxhh", "onVideoStateChanged : ${state.name}")
            // Prefetching is started from the item after the playing one whenever the state
            // becomes PLAY or PAUSE; at currentPosition 3 the start argument is 4, and other
            // states do nothing.
            when (state) {
                PlayerState.PLAY,
                PlayerState.PAUSE -> {
                    commonRecyclerLayout?.adapter?.also {
                        VideoCacheManager.cacheVideos(it.dataList, currentPosition + 1)
                    }
                }
                else -> {
                }
            }
        }

        override fun onCompletion() {
            super.onCompletion()
            // The finished play is reported as an automatic play, then the finish event, and the
            // follow guide learns how long the video played.
            dotVideoClickEvent(true)
            dotVideoPlayFinishEvent()
            followGuideStrategy?.onVideoStopped(currentVo, realPlayDuration)
        }

        override fun onAttach() {
            super.onAttach()
            // Each attach raises playManualNum and reports it; onDetach does the same with
            // pauseManualNum.
            trackPlayManually()
        }

        override fun onDetach() {
            super.onDetach()
            trackPauseManually()
        }
    }

    /**
     * Handed to the comment dialog; it updates the row at the position the dialog was bound to,
     * reading that row's data each time with a safe cast.
     */
    private val commentInteractListener = object : CommentDialogFragment.CommentInteractListener {
        override fun onCommentPosted(position: Int, comment: Comment) {
            val video = commonRecyclerLayout.adapter.getObjectAt(position)?.getData() as? VideoItemBean ?: return
            // The count is changed only when that row still holds the comment's video; the new
            // value is written to VideoActionCountCache before the row is redrawn.
            if (TextUtils.equals(comment.videoId, video.videoId)) {
                video.commentCount = video.commentCount + 1
                VideoActionCountCache.setCommentCount(comment.videoId, video.commentCount)
                commonRecyclerLayout.adapter.notifyItemChanged(position)
                dotCommentPostedEvent()
            }
        }

        override fun onCommentRemoved(position: Int, comment: Comment, removedCount: Int) {
            val video = commonRecyclerLayout.adapter.getObjectAt(position)?.getData() as? VideoItemBean ?: return
            if (TextUtils.equals(comment.videoId, video.videoId)) {
                // removedCount is subtracted as given and the result stored and redrawn in the
                // same order as for a post, without the comment-posted statistics event.
                video.commentCount = video.commentCount - removedCount
                VideoActionCountCache.setCommentCount(comment.videoId, video.commentCount)
                commonRecyclerLayout.adapter.notifyItemChanged(position)
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Passed as home_source by the avatar and nickname handlers through onOpenUserProfile.
         */
        const val FROM_TYPE_AVATAR = 1
        const val FROM_TYPE_NAME = 2
        /**
         * Each share click handler in share() writes the matching number into its own paramsSingle
         * as share_path.
         */
        const val SHARE_PATH_WECHAT = 0 //分享至：微信
        const val SHARE_PATH_MOMENT = 1 //分享至：朋友圈
        const val SHARE_PATH_QQ = 2 //分享至：QQ
        const val SHARE_PATH_COPY_URL = 3 //分享至：复制链接
        /**
         * getClipboardVideoIfNeeded checks this same five-character text as a literal, which is
         * why it cuts the clipboard text from index 5.
         */
        const val SCHEME_PREFIX = "yiyi:"
    }




    override fun getLayoutId() = R.layout.fragment_video_flow

    /**
     * Position and item are saved so onViewCreated can restore them before the pager's
     * onInitComplete starts playback at currentPosition.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("currentPosition", currentPosition)
        outState.putParcelable("currentVideo", currentVideo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restored before initView registers the page listener, so the first onInitComplete
        // resumes the saved page rather than position 0.
        savedInstanceState?.let {
            currentPosition = it.getInt("currentPosition")
            currentVideo = it.getParcelable("currentVideo")
        }
        // Order matters: initView assigns commonRecyclerLayout, which the event syncs and the
        // FeedExposureTracker2 built in initListDotHandler both use.
        initView()
        initEventHandler()
        initFollowGuideStrategy()
        initListDotHandler()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The overlay is read with !! in onGestureSeek, so a tick before this point would throw.
        gestureGuideMaskDelegate = ActivityOverlay(requireActivity())
    }

    /**
     * Builds the presenter from getDataSource, so a subclass that overrides getDataSource changes
     * what this feed loads.
     */
    override fun createPresenter(view: InfoStreamContract.InfoStreamView): InfoStreamContract.InfoStreamPresenter =
        object : InfoStreamPresenter(
            view,
            getDataSource(),
            DefaultCallback()
        ) {
            override fun init(handleDefaultEvent: Boolean) {
                // The argument is ignored; the base class always wires its default listeners, then
                // the VO factory, the item actions and the load listener are registered.
                super.init(true)
                initVo(this)
                initListener()
            }

            override fun onLoadComplete() {
                super.onLoadComplete()
                // 推荐频道：通知列表是否有数据
                if (isRecChannel()) {
                    // Posts whether the adapter holds any objects after the load, read from the
                    // adapter rather than from the loaded page.
                    FlagEvent(commonRecyclerLayout.adapter.getObjects().isNotEmpty()).post()
                }
            }

            override fun onLoadError(error: Throwable?) {
                super.onLoadError(error)
                if (isRecChannel()) {
                    // A failed load posts the same flag, so a list still showing earlier items
                    // reports true and an empty one false.
                    FlagEvent(commonRecyclerLayout.adapter.getObjects().isNotEmpty()).post()
                }
            }
        }

    // 生命周期监听
    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            // Resumes the player before the adapter resumes its items, as the page comes back
            // into view.
            playerViewController?.resume()
            commonRecyclerLayout.adapter.dispatchContextResume()
            playerViewController?.addListener(simplePlayerListener)
            // In the recommendation channel this re-applies the playing video's author to
            // CurrentUser, then reports exposure again for the video already playing.
            updateVideoUserIfNeeded()
            dotVideoExposureEvent()
            trackVideoValidExpose()
        } else {
            // close multi touch gesture
            currentVo?.clearGestureLayout()
            playerViewController?.onPause()
            commonRecyclerLayout.adapter.dispatchContextPause()
            playerViewController?.removeListener(simplePlayerListener)
            // Both reports read realPlayDuration, so they must run before it is reset below;
            // onPageRelease keeps the same order.
            dotVideoViewEvent()
            trackVideoPlayDuration()

            // reset realPlayDuration when pause
            realPlayDuration = 0
        }
    }

	
	
	override fun getFragmentTitle(): String {
		AppMethodBeat.i(16639)
		// PatchProxy.proxy gets the arguments, this instance, changeQuickRedirect, a method number
		// and the parameter and return types; when it reports isSupported the method returns its
		// result at once and the body below is skipped, and AppMethodBeat.i and o take the same id
		// so each exit path closes with o.
		val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2626,
			arrayOf<Class<*>>(), String::class.java)
		if (result.isSupported) {
			val patchedTitle = result.result as String
			AppMethodBeat.o(16639)
			return patchedTitle
		}
		// Returns "7" only while the comment dialog exists, has a dialog that is showing and is
		// not being removed; otherwise "0".
		val title = if (commentDialogFragment != null && commentDialogFragment?.dialog != null && commentDialogFragment!!.dialog!!.isShowing && !commentDialogFragment!!.isRemoving) "7" else "0"
		AppMethodBeat.o(16639)
		return title
	}
	
	
	/**
	 * Open so a subclass can feed the page from another DataSource; createPresenter calls it when
	 * building the presenter.
	 */
	open fun getDataSource(): DataSource {
		AppMethodBeat.i(16640)
		val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2627,
			arrayOf<Class<*>>(), DataSource::class.java)
		if (result.isSupported) {
			val patchedDataSource = result.result as DataSource
			AppMethodBeat.o(16640)
			return patchedDataSource
		}
		val dataSource: DataSource = VideoFeedLoader()
		AppMethodBeat.o(16640)
		return dataSource
	}
	
	override fun onResume() {
		AppMethodBeat.i(16636)
		// When the patch check is supported, the whole method, super.onResume included, is skipped
		// here.
		if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2623, arrayOf<Class<*>>(),
				Void.TYPE).isSupported) {
			AppMethodBeat.o(16636)
			return
		}
		super.onResume()
		// From Android 10 on, the platform gives clipboard content only to the app with input
		// focus, so the read is posted to the decor view to run after the current resume pass;
		// older versions read it at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			this@VideoFlowFragment.activity?.window?.decorView?.post {
				AppMethodBeat.i(16821)
				if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2743, arrayOf<Class<*>>(),
						Void.TYPE).isSupported) {
					AppMethodBeat.o(16821)
					return@post
				}
				getClipboardVideoIfNeeded()
				AppMethodBeat.o(16821)
			}
		} else {
			getClipboardVideoIfNeeded()
		}
		AppMethodBeat.o(16636)
	}
	
	override fun onStop() {
		AppMethodBeat.i(16637)
		if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2624, arrayOf<Class<*>>(),
				Void.TYPE).isSupported) {
			AppMethodBeat.o(16637)
			return
		}
		super.onStop()
		
		// Prefetching stops while the fragment is stopped, and the play-time counter is set back
		// to 0 without a report being sent here.
		VideoCacheManager.cancelCache()
		
		realPlayDuration = 0
		AppMethodBeat.o(16637)
	}
	
	
	override fun onDestroyView() {
		AppMethodBeat.i(16638)
		if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2625, arrayOf<Class<*>>(),
				Void.TYPE).isSupported) {
			AppMethodBeat.o(16638)
			return
		}
		super.onDestroyView()
		// Cancels the coroutine scope and empties dataList, then destroys the shared player; the
		// fragment cannot play again until a new view is created and initView builds a new
		// controller.
		mainScope.cancel()
		dataList.clear()
		playerViewController?.destroy()
		(commonRecyclerLayout.layoutManager as? ViewPagerLayoutManager)?.setPageListener(null)
		// Subscriptions were made in onViewCreated through initEventHandler, so they are dropped
		// with the view and made again for a new one.
		eventHandler.unsubscribeAll()
		AppMethodBeat.o(16638)
	}
	
	
	/**
	 * 初始化关注引导策略实例的方法
	 *
	 * 该方法创建并初始化一个ShowFollowGuide实例，用于处理关注引导
	 * 在方法执行前后分别调用了AppMethodBeat的i和o方法，用于性能分析或追踪执行时间
	 */
	open fun initFollowGuideStrategy() {
		/* 性能追踪开始 */
		AppMethodBeat.i(16641)
		/* 已有补丁时交由补丁执行，直接返回 */
		if (PatchProxy.proxy(
				arrayOf<Any>(),
				this,
				changeQuickRedirect,
				false,
				2628,
				arrayOf<Class<*>>(),
				Void.TYPE
			).isSupported
		) {
			/* 性能追踪结束 */
			AppMethodBeat.o(16641)
			return
		}
		/* 初始化followGuideStrategy */
		followGuideStrategy = ShowFollowGuide()
		/* 性能追踪结束 */
		AppMethodBeat.o(16641)
	}
	
	
	/**
	 * FeedExposureTracker2 watches commonRecyclerView, so this must run after initView has
	 * assigned commonRecyclerLayout; onLoadStart calls its onExposureStart and openCommunity its
	 * onItemExposed.
	 */
	private fun initListDotHandler() {
		AppMethodBeat.i(16642)
		if (PatchProxy.proxy(arrayOf<Any>(),
				this,
				changeQuickRedirect,
				false,
				2629,
				arrayOf<Class<*>>(),
				Void.TYPE).isSupported) {
			AppMethodBeat.o(16642)
			return
		}
		listDotHandler = FeedExposureTracker2(commonRecyclerLayout.commonRecyclerView, path, fromPath)
		AppMethodBeat.o(16642)
	}
	
	/**
	 * 适配不同屏幕形态的视图大小
	 * 通过计算屏幕宽度和高度的比例，来判断是否需要调整布局的边距
	 */
	private fun adaptViewSize() {
		// 开始记录性能
		AppMethodBeat.i(16643)
		// 已有补丁时交由补丁执行
		if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2630, arrayOf<Class<*>>(),
				Void.TYPE).isSupported) {
			// 直接结束记录并返回
			AppMethodBeat.o(16643)
			return
		}
		// 定义按钮区域高度
		var btnAreaHeight = 0
		// 判断屏幕比例
		if (ScreenUtils.getScreenWidth().toDouble() / ScreenUtils.getScreenHeight() < 0.5625f) {
			// 比例小于9:16，预留底部区域并加上状态栏高度的顶部边距
			btnAreaHeight = ScreenUtils.dpToPx(49f)
			// Example: a 1080 x 2400 screen gives 0.45, below 0.5625 (9:16), so 49 dp stays
			// reserved at the bottom; 1080 x 1920 gives exactly 0.5625 and takes the else branch.
			requireView().findViewById<RoundCornerConstraintLayout>(R.id.container_cl)
				.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0)
		} else {
			// 正常屏幕，去掉边距和圆角
			requireView().findViewById<RoundCornerConstraintLayout>(R.id.container_cl)
				.setPadding(0, 0, 0, 0)
			// The radius is only cleared in this branch; on narrow screens the container keeps the
			// radius from its layout.
			requireView().findViewById<RoundCornerConstraintLayout>(R.id.container_cl)
				.radius = 0
		}
		// 获取容器布局参数
		val layoutParams =
			requireView().findViewById<RoundCornerConstraintLayout>(R.id.container_cl).layoutParams as FrameLayout.LayoutParams
		// 调整底部边距以适应按钮区域高度
		layoutParams.bottomMargin = btnAreaHeight
		// 更新容器布局参数
		requireView().findViewById<RoundCornerConstraintLayout>(R.id.container_cl)
			.layoutParams = layoutParams
		// 结束记录性能
		AppMethodBeat.o(16643)
	}
	
	
	/**
	 * Sets up the pager, pull to refresh, scroll handling and the shared PlayerViewController;
	 * from here on the page listener drives playback.
	 */
	private fun initView() {
		AppMethodBeat.i(16644)
		if (PatchProxy.proxy(arrayOf<Any>(),
				this,
				changeQuickRedirect,
				false,
				2631,
				arrayOf<Class<*>>(),
				Void.TYPE).isSupported) {
			AppMethodBeat.o(16644)
			return
		}
		// Every later use of commonRecyclerLayout depends on this lookup in the inflated view.
		commonRecyclerLayout = this.view?.findViewById(R.id.recycler_layout)
		commonRecyclerLayout.commonRecyclerView.isVerticalScrollBarEnabled = false
		commonRecyclerLayout.commonRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
		commonRecyclerLayout.commonRecyclerView.setHasFixedSize(true)
		commonRecyclerLayout.commonRecyclerView.setLayoutType(3)
		(commonRecyclerLayout.layoutManager!! as ViewPagerLayoutManager).setPageListener(object : OnPageChangeListener {
			private var pageSelected = false
			
			// Runs when the pager finishes its first layout: a button refresh restarts at position
			// 0 and clears the flag, otherwise playback resumes at currentPosition, which may come
			// from saved state.
			override fun onInitComplete() {
				AppMethodBeat.i(16768)
				if (PatchProxy.proxy(arrayOf<Any>(),
						this,
						changeQuickRedirect,
						false,
						2708,
						arrayOf<Class<*>>(),
						Void.TYPE).isSupported) {
					AppMethodBeat.o(16768)
					return
				}
				if (mIsRefreshByButton) {
					startPlay(0)
					mIsRefreshByButton = false
				} else {
					startPlay(currentPosition)
				}
				AppMethodBeat.o(16768)
			}
			
			override fun onPageSelected(position: Int, hasPre: Boolean) {
				AppMethodBeat.i(16769)
				if (PatchProxy.proxy(arrayOf<Any>(position, if (hasPre) 1.toByte() else 0.toByte()),
						this,
						changeQuickRedirect,
						false,
						2709,
						arrayOf<Class<*>>(Integer.TYPE, Boolean::class.java),
						Void.TYPE).isSupported) {
					AppMethodBeat.o(16769)
					return
				}
				// A repeated selection of the playing page is ignored; a larger position counts as
				// a forward swipe and is reported by trackRefreshUp before the new page starts.
				if (currentPosition == position) {
					AppMethodBeat.o(16769)
					return
				}
				if (position > currentPosition) {
					// 向后翻页
					trackRefreshUp()
				}
				startPlay(position)
				pageSelected = false
				// The counter restarts only after startPlay has sent its exposure reports for the
				// new page.
				realPlayDuration = 0
				AppMethodBeat.o(16769)
			}
			
			override fun onPageRelease(isIdle: Boolean, position: Int) {
				AppMethodBeat.i(16770)
				if (PatchProxy.proxy(arrayOf<Any>(if (isIdle) 1.toByte() else 0.toByte(), position),
						this,
						changeQuickRedirect,
						false,
						2710,
						arrayOf<Class<*>>(Boolean::class.java, Integer.TYPE),
						Void.TYPE).isSupported) {
					AppMethodBeat.o(16770)
					return
				}
				// Only the release of the playing page matters: the player is released, the row's
				// gesture layer cleared and currentVo dropped, and the view and duration reports
				// go out before the counters are zeroed, since both read realPlayDuration.
				if (position == currentPosition) {
					playerViewController?.release()
					currentVo?.clearGestureLayout()
					currentVo = null
					pageSelected = true
					dotVideoViewEvent()
					trackVideoPlayDuration()
					playManualNum = 0
					pauseManualNum = 0
					realPlayDuration = 0
				}
				AppMethodBeat.o(16770)
			}
		})
		commonRecyclerLayout.setRefreshLayoutParam(RefreshLayoutParamBuilder()
			.setRefreshEnabled(true)
			.setOverlay(false)
			.setProgressOffset(48)
			.setProgressColors(resources.getIntArray(R.array.material_colors)))
		commonRecyclerLayout.setRefreshListener(object : RefreshListener() {
			override fun onRefresh() {
				AppMethodBeat.i(16771)
				if (PatchProxy.proxy(arrayOf<Any>(),
						this,
						changeQuickRedirect,
						false,
						2711,
						arrayOf<Class<*>>(),
						Void.TYPE).isSupported) {
					AppMethodBeat.o(16771)
					return
				}
				super.onRefresh()
				// Each pull to refresh is reported as a downward refresh after the base handler
				// has run.
				trackRefreshDown()
				AppMethodBeat.o(16771)
			}
		})
		commonRecyclerLayout.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				AppMethodBeat.i(16772)
				if (PatchProxy.proxy(arrayOf<Any>(recyclerView, dx, dy),
						this,
						changeQuickRedirect,
						false,
						2712,
						arrayOf<Class<*>>(RecyclerView::class.java, Integer.TYPE, Integer.TYPE),
						Void.TYPE).isSupported) {
					AppMethodBeat.o(16772)
					return
				}
				super.onScrolled(recyclerView, dx, dy)
				AppMethodBeat.o(16772)
			}
			
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				AppMethodBeat.i(16773)
				if (PatchProxy.proxy(arrayOf<Any>(recyclerView, newState),
						this,
						changeQuickRedirect,
						false,
						2713,
						arrayOf<Class<*>>(RecyclerView::class.java, Integer.TYPE),
						Void.TYPE).isSupported) {
					AppMethodBeat.o(16773)
					return
				}
				super.onScrollStateChanged(recyclerView, newState)
				// 当 RecyclerView 滚动停止时
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					VideoCacheManager.onItemSelected(currentPosition, false)
				} else {
					// 当 RecyclerView 正在滚动时
					VideoCacheManager.onItemDeselected(currentPosition, false)
				}
				AppMethodBeat.o(16773)
			}
		})
		// 初始化RecyclerView
		initCommonRecyclerLayout(commonRecyclerLayout)
		// One controller serves all pages and follows the fragment lifecycle; the listener is
		// attached at once so callbacks from the first bound video are counted.
		playerViewController = PlayerViewController(requireContext(), lifecycle)
		playerViewController?.addListener(simplePlayerListener)
		// adaptViewSize uses requireView, so it has to run after the view exists, as it does here
		// from onViewCreated.
		adaptViewSize()
		// 调试入口
		if (RemoteConfigStore.isWhiteList) {
			requireView().findViewById<ShapeTextView>(R.id.debug_tv).visibility = View.VISIBLE
			requireView().findViewById<ShapeTextView>(R.id.debug_tv)
				.setOnClickListener { view ->
					AppMethodBeat.i(16774)
					if (PatchProxy.proxy(arrayOf<Any>(view),
							this,
							changeQuickRedirect,
							false,
							2714,
							arrayOf<Class<*>>(View::class.java),
							Void.TYPE).isSupported) {
						AopAutoTrackHelper.trackViewOnClick(view)
						AppMethodBeat.o(16774)
						return@setOnClickListener
					}
					// Does nothing unless a video is playing; otherwise opens the debug route with
					// the playing item's ids and the item itself as a Parcelable.
					currentVideo?.let { videoItem ->
						DefaultUriRequest(requireContext(), "/debug")
							.putExtra("url", UrlConfig.debugUrl)
							.putExtra("show_title", false)
							.putExtra("video_id", videoItem.videoId ?: "")
							.putExtra("doc_id", videoItem.docId ?: "")
							.putExtra("video_item", videoItem as Parcelable)
							.start()
					}
					AopAutoTrackHelper.trackViewOnClick(view)
					AppMethodBeat.o(16774)
				}
		}
		AppMethodBeat.o(16644)
	}


    /**
     * 初始化视频列表Item点击监听器
     */
    fun initVo(presenter: InfoStreamPresenter) {
        // Each registration ties an action id raised by a VideoItemBean row to a handler taking
        // context, position, item and row; the factory builds rows through createVideoVo so the
        // page type reaches them.
        presenter.registerViewObjectFactory(VideoItemBean::class.java, ViewObjectFactoryAdapter(::createVideoVo))

        // 点击打开详情
        presenter.register(
            R.id.vo_action_click,
            VideoItemBean::class.java,
            InvokingItemListener(::openDetail))

        // 点击关注
        presenter.register(
            R.id.vo_action_video_follow_click,
            VideoItemBean::class.java,
            InvokingItemListener(::follow))

        // 点击喜欢
        presenter.register(
            R.id.vo_action_video_like_click,
            VideoItemBean::class.java,
            InvokingItemListener(::like))

        // 双击视频
        presenter.register(
            R.id.vo_action_video_double_click,
            VideoItemBean::class.java,
            InvokingItemListener(::videoDoubleClick))

        // 打开评论列表
        presenter.register(
            R.id.vo_action_video_comment_click,
            VideoItemBean::class.java,
            InvokingItemListener(::openCommentList))

        // 点击分享按钮
        presenter.register(
            R.id.vo_action_video_share_click,
            VideoItemBean::class.java,
            InvokingItemListener(::share))

        // 点击作者头像
        presenter.register(
            R.id.vo_action_video_avatar_click,
            VideoItemBean::class.java,
            InvokingItemListener(::authorAvatarClick))

        // 点击作者昵称
        presenter.register(
            R.id.vo_action_video_nickname_click,
            VideoItemBean::class.java,
            InvokingItemListener(::authorNicknameClick))

        // 点击打开圈子
        presenter.register(
            R.id.vo_action_open_community,
            VideoItemBean::class.java,
            InvokingItemListener(::openCommunity))
    }


     fun initListener() {
        // The listener owns shouldHandleShare, so the share insert runs at most once for the life
        // of this listener.
        addOnLoadListener(object : InfoStreamContract.Listener {
            private var shouldHandleShare = true
            private fun onLoadStart() {
                // Posted for each first-page result; exposure tracking restarts only while
                // userVisibleHint is true.
                EventBus.getInstance().post(PlaceholderEvent())
                if (userVisibleHint) {
                    listDotHandler?.onExposureStart()
                }
            }

            override fun onDataLoaded(pair: Pair<Int, InfoStreamData<Any>>?,
                                      isLoadMore: Boolean, loadType: InfoStreamContract.LoadType?) {
                // A first page that is not a pull to refresh is the start of a load.
                val isRefresh = !isLoadMore && presenter.view.isReady()
                // onLoadStart runs for every first-page result, refresh or not, before any shared
                // item is inserted.
                if (!isLoadMore) onLoadStart()
                handleFirstLoad(pair, isRefresh)
                val dataList = pair?.second?.items
                // Prefetching from index 0 runs only when the result is not a refresh, which
                // covers load-more pages and a first page delivered before the view is ready;
                // refreshed pages are left to onStateChanged's prefetch.
                if (!isRefresh && !dataList.isNullOrEmpty()) {
                    Log.d("wwxxhh", "onLoadSuccess -> loadMore $isRefresh")
                    VideoCacheManager.cacheVideos(dataList, 0)
                }
            }

            override fun onLoadFailed(code: Int) {
                Toaster.showShort(R.string.toast_net_error)
            }

            private fun handleFirstLoad(pair: Pair<Int, InfoStreamData<Any>>?, isRefresh: Boolean) {
                // 第一次分享
                if (shouldHandleShare && !isRefresh && pair?.first == 2) {
                    // The item comes first from the fragment arguments, with ref defaulting to
                    // push, and only without it from the clipboard; the branch needs a non-refresh
                    // result whose first value is 2, and shouldHandleShare is cleared whether or
                    // not an item was found.
                    val videoBean: VideoItemBean? = arguments?.getParcelable<VideoItemBean>("video_item")
                            ?.also { it.videoRef = arguments?.getString("ref") ?: "push" }
                            ?: kotlin.run {
                                val start = System.currentTimeMillis()
                                // Blocks the calling thread for up to 500 ms until
                                // getClipboardVideoIfNeeded has run; if it has not, shareVideo is
                                // read as it is, possibly still null.
                                clipBoardLatch.await(500, TimeUnit.MILLISECONDS)
                                Log.d("wwxxhh","await cost = [${System.currentTimeMillis()-start}]")
                                shareVideo
                            }
                    videoBean?.let {
                        // Inserted at index 0 of the loaded items, so the shared video becomes the
                        // first page.
                        pair?.second?.items?.add(0, it)
                    }
                    shouldHandleShare = false
                }
            }
        })
    }

    /**
     * Plays the row at position only if its view is laid out and holds a VideoPlayer as the first
     * child of item_container; otherwise it returns before touching any state.
     */
    private fun startPlay(position: Int) {
        val holder = commonRecyclerLayout.getLayoutManager().findViewByPosition(position)
        if (holder !is ViewGroup) {
            return
        }
        val player = holder.findViewById<FrameLayout>(R.id.item_container)?.getChildAt(0)
        if (player !is VideoPlayer) {
            return
        }

        // currentVo is replaced before the item check, so a row without a VideoItemBean leaves
        // currentVideo null and returns without starting playback.
        currentVo = commonRecyclerLayout.getCommonRecyclerView().getList()[position] as? VideoViewObject
        currentVideo = currentVo?.getData() as? VideoItemBean
        val videoBean = currentVideo ?: return
        Log.d("wwxxhh", "startPlay: videoUrl=${videoBean.videoUrl}, position=$position")

        val videoData: VideoData = VideoData()
        videoData.videoId = videoBean.videoId
        videoData.playUrl = videoBean.videoUrl
        videoData.coverUrl = videoBean.posterUrl
        videoData.width = videoBean.width
        videoData.height = videoBean.height

        val config = PlayerConfig()
        // Items whose itemType is shortvideo get resize mode 1, all others 3; the values go to the
        // player unchanged.
        config.resizeMode = if (currentVideo?.itemType == "shortvideo") 1 else 3
        videoData.config = config

        // The player starts muted and its progress views go into the containers from setContainer,
        // which are null until it has been called.
        videoData.mediaConfig = MediaConfig().setMute(true).setDuration(1000).
        setErrorViewClass(CustomPlayerError::class.java).setStatusViewClass(CustomPlayerComplete::class.java).setControllerClass(VideoFlowToastNetStrategy::class.java)
            .setControlClass(VideoFlowPlayerControllerView::class.java).
            setProgressViews(ProgressControllerView::class.java, progressContainer, mainContainer).
            setResumePosition(MediatorConfig.getResumePosition())

        // currentPosition is updated before bindVideo, so any callback that bindVideo triggers
        // sees the new position.
        currentPosition = position
        playerViewController?.bindVideo(player, videoData)

        // Stamped after binding; trackVideoFramePlay measures the first-frame delay from here.
        frameTime = System.currentTimeMillis()
        // Only the recommendation channel publishes the author to CurrentUser and the video id to
        // PageRefHolder.
        if (isRecChannel()) {
            videoBean.userInfo?.let {
                currentVideoUser = it
                CurrentUser.setUser(it)
            }
            videoBean.videoId?.let {
                PageRefHolder.ref = it
            }
        }
        // Exposure, play-count and recommendation-exposure reports go out on every startPlay, even
        // when onInitComplete starts the same position again.
        dotVideoExposureEvent()
        trackVideoValidExpose()
        reportVideoPlayCount(videoBean)
        reportRecVideoExposure(videoBean)
    }


    /**
     * Creates a fresh subscriber for each view, which onDestroyView unsubscribes.
     */
    private fun initEventHandler() {
        eventHandler = EventSubscriber()
        registerEventHandler(eventHandler)
    }

    /**
     * Open so subclasses can add or replace subscriptions; the number given with each consumer is
     * passed to EventSubscriber unchanged.
     */
    open fun registerEventHandler(eventHandler: EventSubscriber) {
        eventHandler.subscribe(Consumer<UserInfoAction>(this::syncFollowState), 1)
        eventHandler.subscribe(Consumer<VideoDocumentAction>(this::syncFavoriteVideo), 5)
        eventHandler.subscribe(Consumer<VideoIdEvent>(this::syncCommentEvent), 7)
        eventHandler.subscribe(Consumer<UserCountEvent>(this::syncFollowGuideShowCount), 13)
    }



    /**
     * Takes effect only for videos bound after the call, since startPlay reads both containers
     * when it builds each MediaConfig.
     */
    fun setContainer(mainContainer: ViewGroup, progressContainer: ViewGroup) {
        this.mainContainer = mainContainer
        this.progressContainer = progressContainer
    }

    /**
     * 暴露点击刷新新接口给外部调用
     */
    fun refresh() {
        // The flag is set after goRefresh returns and is read by the next onInitComplete, which
        // then starts at position 0.
        goRefresh(true)
        this.mIsRefreshByButton = true
    }

    /**
     * 获取当前视频id
     */
    fun getVideoId(): String? {
        return currentVideo?.videoId;
    }



    private fun createVideoVo(bean: VideoItemBean, context: Context, actionListenerProvider: ActionListenerProvider, marker: Marker): ViewObject<*> {
        // getPageType is read for each new row, so a subclass override reaches every row it
        // builds.
        return VideoViewObjectFactory.createVideoViewObject(bean, context, actionListenerProvider, marker,getPageType())
    }

    private fun share(
        context: Context,
        position: Int,
        bean: VideoItemBean,
        viewObject: ViewObject<*>
    ){
        // Builds one link and one ordered parameter map per tap, reports share_click at once, then
        // shows a bottom sheet whose handlers share through ShareUtils.
        val videoId: String? = bean.videoId
        val userId: String = bean.userInfo?.userId ?: ""
        // A null videoId appears as the text null in this template; itemType falls back to
        // minivideo and authorId to an empty string.
        val shareLink = "${UrlConfig.shareUrl}$videoId&authorId=$userId&itemType=${bean.itemType?:"minivideo"}&joinGroup=${bean.joinGroup}"
        val params : MutableMap<String,Any?>
                = LinkedHashMap()
        params["stockId"] = bean.docId ?:""
        params["author_id"] = bean.userInfo?.userId ?:""
        params["itemType"] = bean.itemType?:"minivideo"
        params["joinGroup"] = bean.joinGroup
        OneTrackReporter.trackPage(
            "share_click",
            path,
            fromPath,
            params)
        val dialog = BottomSheetDialog(context)
        val view = android.view.View.inflate(context, R.layout.dialog_share_video, null)
        dialog.setContentView(view)
        val window = dialog.window
        if (window != null) {
            // The dialog window is pinned to the bottom at full width with the dim behind it
            // turned off.
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        // The material sheet's own background is made transparent so the inflated layout's
        // background is what shows.
        bottomSheet?.setBackgroundResource(R.color.transparent)
        val shareView = view.findViewById<View>(R.id.share_constraint_layout)
        (shareView as ShareConstraintLayout).setOnItemClickListener(object : ShareConstraintLayout.OnShareActionListener {
            override fun onWechatClick() {
                // Each handler copies params into a new HashMap before adding share_path, so
                // params itself never gets one; the copy does not keep the insertion order of
                // params.
                val paramsSingle = HashMap(params)
                paramsSingle["share_path"] = 0
                ShareUtils.shareToWechat(
                    bean.title,
                    "「肆样」去发现，去探索，去热爱，年轻人的兴趣社区",
                    shareLink,
                    bean.smallPostUrl,
                    object : ShareListener() {
                        override fun onRequest() {
                            super.onRequest()
                            // dotShareEvent runs when the share request is made, share_sucesss is
                            // tracked only on success, and failure or cancel send nothing.
                            dotShareEvent()
                        }

                        override fun onSuccess() {
                            OneTrackReporter.trackPage(
                                "share_sucesss",
                                path,
                                fromPath,
                                paramsSingle
                            )
                        }

                        override fun onFailure(e: Exception) {}
                        override fun onCancel() {}
                    })
                // share_method is tracked right after ShareUtils is called, whatever the outcome,
                // and then the sheet closes.
                OneTrackReporter.trackPage(
                    "share_method",
                    path,
                    fromPath,
                    paramsSingle
                )
                dialog.dismiss()
            }

             override fun onMomentClick() {
                val paramsSingle = HashMap(params)
                paramsSingle["share_path"] = 1
                ShareUtils.shareToMoments(
                    bean.title,
                    "「肆样」去发现，去探索，去热爱，年轻人的兴趣社区",
                    shareLink,
                    bean.smallPostUrl,
                    object : ShareListener() {
                        override fun onRequest() {
                            super.onRequest()
                            dotShareEvent()
                        }

                        override fun onSuccess() {
                            OneTrackReporter.trackPage(
                                "share_sucesss",
                                path,
                                fromPath,
                                paramsSingle
                            )
                        }

                        override fun onFailure(e: Exception) {}
                        override fun onCancel() {}
                    })
                OneTrackReporter.trackPage(
                    "share_method",
                    path,
                    fromPath,
                    paramsSingle
                )
                dialog.dismiss()
            }

             override fun onQqClick() {
                val paramsSingle = HashMap(params)
                paramsSingle["share_path"] = 2
                ShareUtils.shareToQq(
                    bean.title,
                    "「肆样」去发现，去探索，去热爱，年轻人的兴趣社区",
                    shareLink,
                    bean.smallPostUrl,
                    object : ShareListener() {
                        override fun onRequest() {
                            super.onRequest()
                            dotShareEvent()
                        }

                        override fun onSuccess() {
                            OneTrackReporter.trackPage(
                                "share_sucesss",
                                path,
                                fromPath,
                                paramsSingle
                            )
                        }

                        override fun onFailure(e: Exception) {}
                        override fun onCancel() {}
                    })
                OneTrackReporter.trackPage(
                    "share_method",
                    path,
                    fromPath,
                    paramsSingle
                )
                dialog.dismiss()
            }

            override fun onCopyUrlClick() {
                // Copies title, a space and the link; this path has no success callback, so only
                // share_method is tracked.
                ClipboardUtils.copyText(bean.title+" "+shareLink)
                Toaster.showShort("已复制")
                val paramsSingle = HashMap(params)
                paramsSingle["share_path"] = 3
                OneTrackReporter.trackPage(
                    "share_method",
                    path,
                    fromPath,
                    paramsSingle
                )
                dialog.dismiss()
            }

            override fun onCloseClick() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    private fun getVideoVO(viewObject: ViewObject<*>?):VideoViewObject{
        // Unchecked cast: a row that is not a VideoViewObject throws ClassCastException.
        return viewObject as VideoViewObject
    }

    private fun showCommentGuideIfNeed(showGuide: Boolean) {
        // Passes the current video's id, URL, comment count and duration with the ticked play
        // time; the animation runs on whichever row is current when the callback fires, and on
        // none after a page release.
        currentVideo?.let {
            CommentAnimationController.tryShowComment(
                it.videoId.orEmpty(),
                it.videoUrl.orEmpty(),
                it.commentCount,
                it.duration,
                realPlayDuration,
                showGuide
            ) {
                currentVo?.playCommentAnim()
            }
        }
    }

    private fun updateVideoUserIfNeeded() {
        // Outside the recommendation channel nothing changes; inside it, CurrentUser is set again
        // only when its user id differs from the author of the last started video.
        if (!isRecChannel()) {
            return
        }
        currentVideoUser?.let {
            if (TextUtils.equals(it.userId, CurrentUser.getUser()?.userId)) {
                return
            }
            currentVideoUser = it
            CurrentUser.setUser(it)
        }
    }

    private fun authorAvatarClick(
        context: Context,
        position: Int,
        bean: VideoItemBean,
        viewObject: ViewObject<*>
    ){
        // Opens the profile first, then reports the avatar tap with the author id, or an empty
        // string when it is unknown.
        onOpenUserProfile(context,bean, FROM_TYPE_AVATAR)

        val extraParams = mutableMapOf<String, Any?>("author_id" to (bean.userInfo?.userId ?: ""))
        VideoStatisticsReporter.reportDp(extraParams, path, getFromPath(bean))
    }

    private fun authorNicknameClick(
        context: Context,
        position: Int,
        bean: VideoItemBean,
        viewObject: ViewObject<*>
    ){
        onOpenUserProfile(context,bean, FROM_TYPE_NAME)

        val extraParams = mutableMapOf<String, Any?>("author_id" to (bean.userInfo?.userId ?: ""))
        VideoStatisticsReporter.reportNickname(extraParams, path, getFromPath(bean))
    }

    private fun openCommunity(
        context: Context,
        position: Int,
        bean: VideoItemBean,
        viewObject: ViewObject<*>
    ){
        // Opens the community page for the item's group, then reports the row to the exposure
        // handler.
        DefaultUriRequest(context, "/community")
            .putExtra("doc_id", bean.docId)
            .putExtra("group_id", bean.groupInfo?.groupId)
            .putExtra("group_abbrev", bean.groupInfo?.groupAbbrev)
            .putExtra("frompath",path)
            .start()

        listDotHandler?.onItemExposed(viewObject)
    }

    open fun onOpenUserProfile(context: Context, model: VideoItemBean, homeSource: Int) {
        // Open for subclasses; from_rec tells the profile page whether the tap came from the
        // recommendation channel.
        DefaultUriRequest(context, "/user").run {
            putExtra("userId", model.userInfo?.userId)
            putExtra("userInfo", model.userInfo)
            putExtra("from_rec", isRecChannel())
            putExtra("home_source", homeSource)
            putExtra("frompath",path)
            start()
        }
    }




    private fun follow(context: Context, position: Int, bean: VideoItemBean, viewObject: ViewObject<*>) {
        // Follows the item's author on the io scheduler and handles the response on the main
        // thread; autoDispose drops the result if the lifecycle ends first.
        UserInfoApi.create()
            .follow(bean.userInfo?.userId, bean.userInfo?.nickName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(lifecycleProvider)
            .subscribe(object : io.reactivex.rxjava3.functions.Consumer<BaseResponse<JsonObject>> {

                override fun accept(response: BaseResponse<JsonObject>) {
                    handleFollowResponse(response)
                }

                private fun handleFollowResponse(response: BaseResponse<JsonObject>) {

                    // Success needs both status 200 and a true success field in the data object.
                    val isSuccess = response.status == 200 && response.data.get("success").asBoolean

                    onFollowResult(isSuccess, bean, viewObject)

                    // 更新本地关注状态
                    if (isSuccess) {
                        // On success the item's UserInfo is changed in place and a UserInfoAction
                        // is posted; this fragment subscribes to that action with syncFollowState,
                        // which updates rows by the same author.
                        bean.userInfo?.apply {
                            this.isFollow = true
                            this.fansCount += 1L
                            UserInfoAction(this).post()
                            VideoStatisticsReporter.reportFollow(
                                mutableMapOf<String, Any?>(
                                    "author_id" to (userId ?: ""),
                                    "stockId" to (bean.docId ?: ""),
                                    "status" to when (this.getFollowAction()) {
                                        // getFollowAction is read after isFollow was set; 1 maps
                                        // to unfollow, 2 to follow and any other value to
                                        // re_follow.
                                        1 -> "unfollow"
                                        2 -> "follow"
                                        else -> "re_follow"
                                    }
                                ), path, getFromPath(bean)
                            )
                        }
                    }
                }
            }, object : io.reactivex.rxjava3.functions.Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    handleFollowError(e)
                }

                private fun handleFollowError(e: Throwable) {
                    e.printStackTrace()
                    // A network error shows the same failure toast as an unsuccessful response
                    // and, unlike it, resets the row's follow button.
                    onFollowResult(false, bean, viewObject)

                    (viewObject as? VideoViewObject)?.apply {
                        updateFollowVisibility(false, true)
                    }
                }
            })
    }

    /**
     * Only a failure is shown to the user; a successful follow has no toast.
     */
    private fun onFollowResult(isSuccess: Boolean, bean: VideoItemBean, viewObject: ViewObject<*>) {
        if (!isSuccess) {
            // 关注失败
            Toaster.showShort(R.string.followed_failed)
        }
    }

    private fun like(context: Context, position: Int, bean: VideoItemBean, viewObject: ViewObject<*>) {
        // The like button and a double tap both go through the three-argument like, which differs
        // only in the click_type it later reports.
        like(bean, viewObject, false)
    }

    private fun like(bean: VideoItemBean, viewObject: ViewObject<*>, fromDoubleClick: Boolean) {
        // Items not yet distributed cannot be liked or unliked; the review toast is shown instead.
        if (!bean.isDistributed) {
            Toaster.showShort(R.string.toast_review_process)
            return
        }
        // The current like state picks the request: an unliked item sends true, a liked one false,
        // so a double tap on a liked video also unlikes it.
        if (!bean.like) {
            UserInfoApi.create()
                .supportVideo(bean.videoId, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(StringResponseSaver)
                .autoDispose(lifecycleProvider)
                .subscribe(object : io.reactivex.rxjava3.functions.Consumer<BaseResponse<String>> {
                    override fun accept(response: BaseResponse<String>) {
                        handleLikeResponse(response)
                    }

                    private fun handleLikeResponse(response: BaseResponse<String>) {
                        bean.like = true
                        updateLikeVideo(bean)


                        // One second after the like, the comment guide is offered with showGuide
                        // true.
                        commonRecyclerLayout?.postDelayed({
                            showCommentGuideIfNeed(true)
                        }, 1 * 1000L)

                        commonRecyclerLayout?.postDelayed({

                            // Two seconds after the like it is reported only if the item is still
                            // liked, so an unlike within that time drops the report.
                            if (bean.like) {
                                dotSupportEvent()

                                // The parameters come from the video playing at that moment, which
                                // may differ from the liked bean if the user has swiped on.
                                val currentVideo = currentVideo
                                if (currentVideo != null) {
                                    val params = getLikeCommonParams(currentVideo).apply {
                                        this["click_type"] = if (fromDoubleClick) 2 else 1
                                    }
                                    VideoStatisticsReporter.reportLike(params, path, getFromPath(currentVideo))
                                }
                            }
                        }, 2 * 1000L)

                    }
                }, VideoViewErrorResetConsumer(viewObject))
        } else {
            UserInfoApi.create()
                .supportVideo(bean.videoId, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(StringResponseSaver)
                .autoDispose(lifecycleProvider)
                .subscribe(object : io.reactivex.rxjava3.functions.Consumer<BaseResponse<String>> {
                    override fun accept(response: BaseResponse<String>) {
                        handleUnlikeResponse(response)
                    }

                    private fun handleUnlikeResponse(response: BaseResponse<String>) {
                        // An unlike updates local state and refreshes details but sends no like
                        // statistics.
                        bean.like = false
                        updateLikeVideo(bean)
                    }
                }, VideoViewErrorConsumer(viewObject))
        }
    }

    private fun updateLikeVideo(bean: VideoItemBean) {
        // 更新喜欢状态
        // 喜欢成功后，到后台获取详情，并替换相应的信息
        val videoId = bean.videoId ?: return

        // The snapshot is taken before the request; the detail response is mapped by
        // VideoItemExtractor and passed to ViewCountUpdater with that snapshot, and
        // VideoDocumentSyncAction runs when the stream completes.
        val source = VideoItemBean.Companion.CREATOR.parseToVideoDocumentModel(bean)

        VideoApi2.getService().getVideoDetail(videoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(VideoItemExtractor)
            .doOnComplete(VideoDocumentSyncAction(source))
            .autoDispose(lifecycleProvider)
            .subscribe(ViewCountUpdater(source), Throwable::printStackTrace)
    }

    private fun onLikeResult(isSuccess: Boolean, position: Int, bean: VideoItemBean, viewObject: ViewObject<*>) {
        getVideoVO(viewObject).updateLikeState(isSuccess, position)
    }

    private fun videoDoubleClick(context: Context, position: Int, bean: VideoItemBean, viewObject: ViewObject<*>) {
        // A double tap has no check of its own and toggles the like just as the button does.
        like(bean, viewObject, true)
    }

    private fun reportVideoPlayCount(bean: VideoItemBean) {
        // A missing video id sends an empty list rather than skipping the call; userId is null
        // when getAccount returns null.
        val videoIdList = if (bean.videoId == null) emptyList<String>() else listOf(bean.videoId!!)
        val account = AccountProvider.getAccount()
        VideoApi2.getService().addVideoPlayCount(videoIdList, account?.user?.userId)
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(BooleanResponseSaver)
            .map(BooleanResponseMapper)
            .autoDispose(lifecycleProvider)
            .subscribe(VideoLikeConsumer(bean), Throwable::printStackTrace)
    }

    private fun reportRecVideoExposure(bean: VideoItemBean) {
        // Only recommended items are reported; with no observeOn, the empty consumer is not moved
        // to the main thread.
        if (!bean.isRecommendVideo) return
        VideoApi2.getService().reportRecommendExposure(bean.docId)
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .autoDispose(lifecycleProvider)
            .subscribe(EmptyBooleanResponseConsumer, Throwable::printStackTrace)
    }

    /**
     * 打开评论列表
     */
    private fun openCommentList(context: Context, position: Int, bean: VideoItemBean, viewObject: ViewObject<*>) {
        // Shows the dialog, then reports the comment tap with the item's docId and author.
        showCommentDialog(bean)
        VideoStatisticsReporter.reportComment(mutableMapOf<String, Any?>(
            "stockId" to (bean.docId ?: ""),
            "author_id" to (bean.userInfo?.userId ?: "")),
           path, getFromPath(bean))
    }



    /**
     * 展示评论弹窗
     */
    private fun showCommentDialog(bean: VideoItemBean, commentVideoId: String = "", title: String = "") {
        // Undistributed items show the review toast instead of the dialog.
        if (!bean.isDistributed) {
            ToastUtils.showText(resources.getString(R.string.toast_review_process))
            return
        }
        // The first call creates the dialog with the lifecycle scope and the interaction listener;
        // later calls rebind it to the new item and pass reloadComment once.
        if (commentDialogFragment == null) {
            commentDialogFragment = CommentDialogFragment.newInstance(bean, currentPosition, commentVideoId, "", title, path)
            commentDialogFragment?.setScopeProvider(getLifecycleProvider())
            commentDialogFragment?.setCommentInteractListener(commentInteractListener)
        } else {
            commentDialogFragment?.bindVideo(bean, currentPosition, commentVideoId, "", title, path, reloadComment)
            reloadComment = false
        }
        // It is shown only when not already added, so a call while it is open rebinds it without
        // adding it twice.
        if (!commentDialogFragment!!.isAdded) {
            commentDialogFragment?.showSafely(requireFragmentManager(), "comment")
        }
    }

    /**
     * 评论成功
     */
    fun onCommentSuccess(comment: Comment, commentVideoId: String, position: Int) {
        // Mirrors onCommentPosted for callers outside the dialog: the row changes only if its
        // video id matches commentVideoId.
        val videoData = commonRecyclerLayout.adapter.getObjectAt(position)?.getData() as? VideoItemBean
        videoData?.let { data ->
            if (TextUtils.equals(commentVideoId, data.videoId)) {
                data.commentCount = data.commentCount + 1
                VideoActionCountCache.setCommentCount(commentVideoId, data.commentCount)
                commonRecyclerLayout.adapter.notifyItemChanged(position)
                dotCommentPostedEvent()
            }
            // The comment statistics go out whenever a row exists at position, even without an id
            // match, and take their item fields from currentVideo rather than from that row.
            val params = buildTrackCommonParams(comment).toMutableMap()
            params["comment_source"] = 2
            CommentStatistics.postComment(params, "comment", path)
        }
    }

    /**
     * 数据打点公共参数
     */
    private fun buildTrackCommonParams(comment: Comment?): Map<String, Any?> {
        // Item fields come from currentVideo, falling back to empty strings, minivideo and false
        // when no video is playing.
        val params = mutableMapOf<String, Any?>()

        // 文档 ID
        val docId = currentVideo?.docId ?: ""
        params["stockId"] = docId

        // 作者 ID
        val authorId = currentVideo?.userInfo?.userId ?: ""
        params["author_id"] = authorId

        // item 类型
        params["itemType"] = currentVideo?.itemType ?: "minivideo"

        // 是否加入圈子
        params["joinGroup"] = currentVideo?.joinGroup ?: false

        // 评论相关参数
        comment?.let {
            params["reviewid"] = it.id ?: ""
            // A comment without a parent id counts as first level (一级), one with a parent as
            // second level (二级).
            params["commentDegree"] = if (it.parentCommentId.isNullOrEmpty()) "一级" else "二级"
            params["fromReviewid"] = it.parentCommentId ?: ""
        }

        // stragerid is always sent, and always empty.
        params["stragerid"] = ""
        return params
    }

    /**
     * 评论工具栏事件
     */
    fun trackBarCommentClick() {
        // Without a comment only the item fields are sent, plus comment_bar_resource 1.
        val params = buildTrackCommonParams(null).toMutableMap()
        params["comment_bar_resource"] = 1
        CommentStatistics.clickCommentButton(params, "comment", path)
    }

    // 同步列表中关注状态
    private fun syncFollowState(event: UserInfoAction) {
        val adapter = commonRecyclerLayout.adapter
        // Every row whose author has the event's user id takes the new follow state; the safe cast
        // skips rows holding other data.
        for (viewObject in adapter.objects) {
            if (viewObject is VideoViewObject) {
                val videoData = viewObject.getData() as? VideoItemBean
                if (TextUtils.equals(event.userInfo.userId, videoData?.userInfo?.userId)) {
                    videoData?.userInfo?.isFollow = event.userInfo.isFollow
                    viewObject.updateFollowVisibility(event.userInfo.isFollow, false)
                }
            }
        }
    }

    // 同步点赞状态
    private fun syncFavoriteVideo(event: VideoDocumentAction) {
        val adapter = commonRecyclerLayout.adapter
        for (viewObject in adapter.objects) {
            if (viewObject is VideoViewObject) {
                // This cast is unchecked, so a VideoViewObject whose data is not a VideoItemBean
                // throws here.
                val videoData = viewObject.getData() as VideoItemBean
                if (TextUtils.equals(videoData.videoId, event.videoDocument.videoId)) {
                    videoData.like = event.videoDocument.like
                    // The like count moves by one with the new state and is kept at 0 or above: 5
                    // becomes 6 on like, and 0 stays 0 on unlike.
                    videoData.supportCount = if (videoData.like) videoData.supportCount + 1 else max(videoData.supportCount - 1, 0L)
                    viewObject.updateLikeUi(videoData.like)
                }
            }
        }
    }

    // 同步评论事件
    private fun syncCommentEvent(event: VideoIdEvent) {
        val adapter = commonRecyclerLayout.adapter
        for (viewObject in adapter.objects) {
            if (viewObject is VideoViewObject) {
                val videoData = viewObject.getData() as VideoItemBean
                if (TextUtils.equals(videoData.videoId, event.videoId)) {
                    // The event's time field is taken as the new comment count, and reloadComment
                    // makes the next comment dialog open reload.
                    videoData.commentCount = event.time
                    viewObject.updateCommentCount(videoData.commentCount)
                    reloadComment = true
                }
            }
        }
    }

    private fun syncFollowGuideShowCount(event: UserCountEvent) {
        val adapter = commonRecyclerLayout.adapter
        // Walks the adapter's data rather than its rows, so only the stored UserInfo changes and
        // no view is redrawn.
        for (data in adapter.dataList) {
            if (data is VideoItemBean) {
                if (TextUtils.equals(data.userInfo?.userId, event.userId)) {
                    data.userInfo?.followGuideShowCount = event.count
                }
            }
        }
    }

    /**
     * 视频曝光
     */
    private fun dotVideoExposureEvent() {
        // dotProxy is created on first use by this or any sibling dot method; each passes
        // currentVideo, possibly null, as it stands at the call.
        dotProxy.reportShow(currentVideo, currentPosition)
    }

    /**
     * 视频播放打点
     */
    private fun dotVideoClickEvent(isAutoPlay: Boolean) {
        // Sends the ticked play time and whether the play was automatic; onBufferProgress and
        // onCompletion pass true, onGestureSeek false.
        dotProxy.reportPlay(currentVideo, realPlayDuration, isAutoPlay, currentPosition)
    }

    /**
     * 观看视频时长打点
     */
    private fun dotVideoViewEvent() {
        // Called on page release and when the page is hidden, each time before realPlayDuration is
        // reset.
        dotProxy.reportProgress(currentVideo, realPlayDuration, currentPosition)
    }

    /**
     * 视频开始播放
     */
    private fun dotVideoPlayStartEvent() {
        // Called from the player's onPause callback and, after each loop, from onBufferProgress.
        dotProxy.reportClick(currentVideo, currentPosition)
    }

    /**
     * 视频播放完成
     */
    private fun dotVideoPlayFinishEvent() {
        // Sent at completion and at each loop end, right after dotVideoClickEvent.
        dotProxy.reportPlayTime(currentVideo, currentPosition)
    }

    /**
     * 评论完成打点
     */
    private fun dotCommentPostedEvent() {
        // Passes the playing video's docId, which need not be the commented one, with the page
        // path.
        dotProxy.recordStart(currentVideo?.docId, path)
    }

    /**
     * 点赞视频打点
     */
    private fun dotSupportEvent() {
        // Sent from the delayed block in like, two seconds after a like that is still in place.
        dotProxy.recordEnd(currentVideo?.docId, path)
    }

    /**
     * 分享视频打点
     */
    private fun dotShareEvent() {
        // Sent from each share listener's onRequest.
        dotProxy.recordTag(currentVideo?.docId, path)
    }

    /**
     * 上报播放
     */
    private fun trackVideoPlay(playProgress: Float) {
        // Reports once per loop after 4000 ms of ticked play: on loop 0 the fourth tick lists 0
        // and reports, and later ticks find 0 listed and skip until loopCount changes or onPause
        // clears the list.
        if (realPlayDuration >= 4000 && !trackPlayLoopCountList.contains(loopCount)) {
            trackPlayLoopCountList.add(loopCount)
            currentVideo?.let { video ->
                VideoStatisticsReporter.reportRead(
                    getCommonParams(video, playProgress),
                    video.docId ?: "", path, getFromPath(video)
                )
            }
        }
    }

    /**
     * 上报有效播放
     */
    private fun trackVideoValidPlay(playProgress: Float) {
        // Valid play needs 12000 ms or progress of at least 0.8: progress 0.85 at 5000 ms reports
        // at once for that loop, while progress 0.5 waits for 12000 ms.
        if ((realPlayDuration >= 12000 || playProgress >= 0.8) && !trackValidPlayLoopCountList.contains(loopCount)) {
            trackValidPlayLoopCountList.add(loopCount)
            currentVideo?.let { video ->
                VideoStatisticsReporter.reportValidRead(
                    getCommonParams(video, playProgress),
                    video.docId ?: "", path, getFromPath(video)
                )
            }
        }
    }

    private fun trackVideoStartPlay() {
        // Sent with a play property built from the current loop number and ticked play time.
        currentVideo?.let { bean ->
            val params = DotParams.fromVideoItem(
                bean,
                path,
                getFromPath(bean),
                VideoStatisticsReporter.buildPlayProperty(bean, loopCount, realPlayDuration)
            )
            VideoStatisticsReporter.reportStartRead(params)
        }
    }

    /**
     * 追踪视频首帧加载完成
     */
    private fun trackVideoFramePlay() {
        // Reports only while frameTime is set, then zeroes it, so repeated onPause callbacks send
        // one first-frame event per startPlay.
        if (frameTime > 0) {
            currentVideo?.let { video ->
                val duration = System.currentTimeMillis() - frameTime
                val params = getVideoFrameParams(video)
                params["duration"] = duration
                frameTime = 0
                OneTrackReporter.trackPage(
                    "player_first_frame",
                    path,
                    getFromPath(video),
                    params
                )
            }
        }
    }



    /**
     * Open hook passed to dotProxy on its first use and sent as entryFromStockId in the read
     * parameters.
     */
    open fun getEntryFromStockId(): String {
        return ""
    }

    /**
     * This no-argument getFromPath feeds dotProxy; the private getFromPath(bean) further down
     * returns the item's videoRef instead.
     */
    override fun getFromPath(): String {
        return ""
    }

    /**
     * isRecChannel compares this with 1, so the base fragment counts as the recommendation
     * channel.
     */
    open fun getPageType(): Int {
        return 1
    }

    /**
     * Also passed to dotProxy on its first use, and used as path by the track methods.
     */
    override fun getPath(): String {
        return "recommend_main"
    }

    override fun destroy() {

    }

    //当前正在播放视频被缓冲，到可播放的时间
    private fun trackVideoBufferTime() {
        AppMethodBeat.i(16694);
        val objArr = arrayOfNulls<Any>(0)
        val clsArr = emptyArray<Class<*>>()
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2680, clsArr, Void.TYPE)
        if (warpPrev.isSupported) {
            AppMethodBeat.o(16694)
            return
        }
        // Reports only when onReset stamped a stall start and no seek drag is pending; duration is
        // now minus bufferTime.
        if (this.bufferTime > 0 && !this.isDragSeekBar) {
            this.currentVideo?.let { bean ->
                val path = getPath()
                val fromPath = getFromPath(bean)
                val videoFrameParams = getVideoFrameParams(bean)
                videoFrameParams.put(
                    "duration",
                    System.currentTimeMillis() - this.bufferTime
                )
                OneTrackReporter.trackPage(
                    "player_block",
                    path,
                    fromPath,
                    videoFrameParams
                )
            }
        }
        AppMethodBeat.o(16694);
    }

    //上报有效曝光
    private fun trackVideoValidExpose() {
        AppMethodBeat.i(16695);
        val objArr = arrayOfNulls<Any>(0)
        val clsArr = emptyArray<Class<*>>()
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2681, clsArr, Void.TYPE)
        if (warpPrev.isSupported) {
            AppMethodBeat.o(16695)
            return
        }

        // Sent on each startPlay and again each time the page becomes visible.
        this.currentVideo?.let {
            VideoStatisticsReporter.reportValidExpose(
                DotParams.fromVideoItem(
                    it, getPath(), getFromPath(it),
                    VideoStatisticsReporter.buildBaseProperty(it)
                )
            )
        }
        AppMethodBeat.o(16695);
    }

    private fun trackVideoPlayDuration() {
        AppMethodBeat.i(16696);
        val objArr = arrayOfNulls<Any>(0)
        val clsArr = emptyArray<Class<*>>()
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2682, clsArr, Void.TYPE)
        if (warpPrev.isSupported) {
            AppMethodBeat.o(16696)
            return
        }
        // Play times under 1000 ms, fewer than one tick, are not reported.
        if (this.realPlayDuration < 1000) {
            AppMethodBeat.o(16696);
            return
        }

        this.currentVideo?.let {
            VideoStatisticsReporter.reportReadDuration(
                DotParams.fromVideoItem(
                    it, getPath(), getFromPath(it),
                    VideoStatisticsReporter.buildUseTimeProperty(it, this.realPlayDuration)
                )
            )
        }
        AppMethodBeat.o(16696);

    }

    private fun getCommonParams(
        bean: VideoItemBean,
        currentPercent: Float
    ): MutableMap<String, Any?> {
        AppMethodBeat.i(16697);
        val objArr = arrayOf<Any?>(bean, currentPercent)
        val clsArr = arrayOf<Class<*>?>(VideoItemBean::class.java, Float::class.javaPrimitiveType)
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2683, clsArr, Map::class.java)
        if (warpPrev.isSupported) {
            val result = warpPrev.result as MutableMap<String, Any?>
            AppMethodBeat.o(16697)
            return result
        }
        // Builds the read and valid-read parameters from the bean and the live counters
        // realPlayDuration, currentPosition and loopCount; LinkedHashMap keeps the keys in
        // insertion order.
        val hashMap = LinkedHashMap<String, Any?>()
        hashMap.put("stockId", bean.docId.orEmpty())
        hashMap.put("type", 3)
        hashMap.put("reachTime", System.currentTimeMillis())
        hashMap.put("duration", this.realPlayDuration)
        hashMap.put("position", this.currentPosition)
        hashMap.put("itemType", bean.itemType ?: "minivideo")
        hashMap.put("joinGroup", bean.joinGroup)
        hashMap.put("itemCategory", bean.category.orEmpty())
        hashMap.put("itemSubCategory", bean.subCategory.orEmpty())
        hashMap.put("traceId", bean.traceId.orEmpty())
        bean.trackExt?.let {
            hashMap.put(
                "track_ext",
                it.toString()
            )
        }
        hashMap.put("play_duration", this.realPlayDuration)
        hashMap.put("video_duration", bean.duration * 1000)
        // bean.duration is multiplied by 1000 to match the millisecond counter: 6000 ms of a
        // duration of 10 gives 0.6 and percent 60; a duration of 0 gives an infinite ratio
        // (percent 100), or NaN with no play time, which toInt turns into 0.
        val percent = (this.realPlayDuration * 1.0 / (bean.duration * 1000))
        val percentInt: Int
        percentInt = if (percent >= 1) {
            100
        } else {
            (percent * 100).toInt()
        }
        // From the first loop on, playCount is the loop number itself; before that it is the
        // played fraction rounded to two places.
        val playCount: Number = if (this.loopCount >= 1) {
            this.loopCount
        } else NumberUtils.roundTo(percent.toFloat(), 2)
        hashMap.put("percent", percentInt)
        hashMap.put("playCount", playCount)
        hashMap.put("video_source", bean.videoUrl.orEmpty())
        hashMap.put("title", bean.title.orEmpty())
        hashMap.put("expose_source", bean.exposeSource)
        hashMap.put("group", bean.recommendVideoDay)
        // actual_play_percent adds loops to the player's progress, so progress 0.3 on loop 2 gives
        // 2.3, while max_play_percent is capped at 1.
        val percentDouble = if (this.loopCount >= 1) {
            currentPercent + this.loopCount
        } else currentPercent
        hashMap.put("max_play_percent", if ((percent) >= 1) 1 else NumberUtils.roundTo(percent.toFloat(), 2))
        hashMap.put("actual_play_percent", percentDouble)
        hashMap.put("request_number", bean.requestNumber)
        hashMap.put("entryFromStockId", getEntryFromStockId())
        AppMethodBeat.o(16697);
        return hashMap
    }

    private fun getLikeCommonParams(bean: VideoItemBean): MutableMap<String, Any?> {
        AppMethodBeat.i(16698);
        val objArr = arrayOf<Any?>(bean)
        val clsArr = arrayOf<Class<*>>(VideoItemBean::class.java)
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2684, clsArr, Map::class.java)
        if (warpPrev.isSupported) {
            val result = warpPrev.result as MutableMap<String, Any?>
            AppMethodBeat.o(16698)
            return result
        }
        val hashMap = LinkedHashMap<String, Any?>()
        hashMap.put("stockId", bean.docId.orEmpty())
        // Same leading fields as getCommonParams but with type 4 and no joinGroup; like parameters
        // also carry rankedTags.
        hashMap.put("type", 4)
        hashMap.put("reachTime", System.currentTimeMillis())
        hashMap.put("duration", this.realPlayDuration)
        hashMap.put("position", this.currentPosition)
        hashMap.put("itemType", bean.itemType ?: "minivideo")
        hashMap.put("itemCategory", bean.category.orEmpty())
        hashMap.put("itemSubCategory", bean.subCategory.orEmpty())
        hashMap.put("traceId", bean.traceId.orEmpty())
        // rankedTags is taken from trackExt as a string, and becomes empty when trackExt or the
        // tag is missing or null; a tag list is sent as JSON text.
        hashMap.put(
            "rankedTags",
            bean.trackExt?.get("rankedTags")?.let { if (it.isJsonNull) "" else if (it.isJsonPrimitive) it.asString else it.toString() }.orEmpty()
        )
        AppMethodBeat.o(16698);
        return hashMap
    }

    private fun getVideoFrameParams(item: VideoItemBean): MutableMap<String, Any?> {
        AppMethodBeat.i(16699);
        val objArr = arrayOf<Any?>(item)
        val clsArr = arrayOf<Class<*>>(VideoItemBean::class.java)
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2685, clsArr, Map::class.java)
        if (warpPrev.isSupported) {
            val result = warpPrev.result as MutableMap<String, Any?>
            AppMethodBeat.o(16699)
            return result
        }
        // Device and network fields for the first-frame and stall events; userid is empty when
        // there is no account.
        val hashMap = LinkedHashMap<String, Any?>()
        hashMap.put("itemType", item.itemType ?: "minivideo")
        hashMap.put("video_source", item.videoUrl.orEmpty())
        hashMap.put("network", NetworkUtils.getNetworkType())
        hashMap.put("model", Build.MODEL)
        hashMap.put("oaid", DeviceUtils.getOaid())
        hashMap.put("userid", AccountProvider.getAccount()?.user?.userId ?: "")
        AppMethodBeat.o(16699);
        return hashMap;
    }

    //统计人为暂停使用
    private fun trackPauseManually() {
        AppMethodBeat.i(16700);
        val objArr = arrayOfNulls<Any>(0)
        val clsArr = emptyArray<Class<*>>()
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2686, clsArr, Void.TYPE)
        if (warpPrev.isSupported) {
            AppMethodBeat.o(16700)
            return
        }
        // Counts onDetach callbacks for the playing video and reports the running total with its
        // docId.
        this.pauseManualNum++
        this.currentVideo?.let {
            VideoStatisticsReporter.reportPause(
                linkedMapOf<String, Any?>(
                    "stockId" to it.docId.orEmpty(),
                    "pause_num" to this.pauseManualNum
                ), getPath(), getFromPath(it)
            )
        }

        AppMethodBeat.o(16700);

    }

    //统计人为播放使用
    private fun trackPlayManually() {
        AppMethodBeat.i(16701);
        val objArr = arrayOfNulls<Any>(0)
        val clsArr = emptyArray<Class<*>>()
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2687, clsArr, Void.TYPE)
        if (warpPrev.isSupported) {
            AppMethodBeat.o(16701)
            return
        }
        // Counts onAttach callbacks and reports the running total with the docId.
        this.playManualNum++
        this.currentVideo?.let {
            VideoStatisticsReporter.reportContinuePlay(
                linkedMapOf<String, Any?>(
                    "stockId" to it.docId.orEmpty(),
                    "continue_play_num" to this.playManualNum
                ), getPath(), getFromPath(it)
            )
        }

        AppMethodBeat.o(16701);
    }

    private fun trackRefreshDown() {
        AppMethodBeat.i(16702);
        val objArr = arrayOfNulls<Any>(0)
        val clsArr = emptyArray<Class<*>>()
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2688, clsArr, Void.TYPE)
        if (warpPrev.isSupported) {
            AppMethodBeat.o(16702)
            return
        }
        // Reported for each pull to refresh with the playing video's ref, or an empty ref when
        // none plays.
        VideoStatisticsReporter.reportRefreshDown(
            linkedMapOf<String, Any?>(
                "action" to "down"
            ), getPath(), getFromPath(this.currentVideo)
        )
        AppMethodBeat.o(16702);
    }

    private fun trackRefreshUp() {
        AppMethodBeat.i(16703);
        val objArr = arrayOfNulls<Any>(0)
        val clsArr = emptyArray<Class<*>>()
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2689, clsArr, Void.TYPE)
        if (warpPrev.isSupported) {
            AppMethodBeat.o(16703)
            return
        }
        // Reported on a forward page change before the new page starts, so the ref is that of the
        // video being left.
        VideoStatisticsReporter.reportRefreshUp(
            linkedMapOf<String, Any?>(
                "action" to "up"
            ), getPath(), getFromPath(this.currentVideo)
        )
        AppMethodBeat.o(16703);
    }

    private fun trackProgressSlide(progress: Int) {
        AppMethodBeat.i(16704);
        val objArr = arrayOf<Any?>(Integer.valueOf(progress))
        val clsArr = arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2690, clsArr, Void.TYPE)
        if (warpPrev.isSupported) {
            AppMethodBeat.o(16704)
            return
        }
        this.currentVideo?.let {
            // speed_per is the bar position divided by 1000: a release at 350 gives 0.35.
            VideoStatisticsReporter.reportProgress(
                linkedMapOf<String, Any?>(
                    "stockId" to it.docId.orEmpty(),
                    "speed_per" to (progress * 1f / 1000)
                ), getPath(), getFromPath(it)
            )
        }
        AppMethodBeat.o(16704);
    }

    private fun getFromPath(bean: VideoItemBean?): String {
        AppMethodBeat.i(16705);
        val objArr = arrayOf<Any?>(bean)
        val clsArr = arrayOf<Class<*>>(VideoItemBean::class.java)
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2691, clsArr, String::class.java)
        if (warpPrev.isSupported) {
            val result = warpPrev.result as String
            AppMethodBeat.o(16705)
            return result
        }
        // A null item or one without videoRef gives an empty string; handleFirstLoad sets videoRef
        // to the arguments' ref or push, and getClipboardVideoIfNeeded to share.
        val videoRef = bean?.videoRef ?: ""
        AppMethodBeat.o(16705);
        return videoRef

    }

    private fun getClipboardVideoIfNeeded() {
        AppMethodBeat.i(16706);
        val objArr = arrayOfNulls<Any>(0)
        val clsArr = emptyArray<Class<*>>()
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2692, clsArr, Void.TYPE)
        if (warpPrev.isSupported) {
            AppMethodBeat.o(16706)
            return
        }
        // Once the latch is at 0 the clipboard is never read again by this fragment, so only the
        // first resume can supply a shared video.
        if (this.clipBoardLatch.count == 0L) {
            AppMethodBeat.o(16706);
            return
        }

        val copyText = ClipboardUtils.getText()
        Log.d("wwxxhh", "copyText: $copyText")

        // The prefix check ignores case; the five characters of yiyi: are dropped and the rest is
        // parsed as JSON into a VideoItemBean.
        if (!TextUtils.isEmpty(copyText) && copyText != null && copyText.startsWith("yiyi:", true)) {
            shareVideo = JsonUtils.fromJson(
                copyText.subSequence(5, copyText.length).toString(),
                VideoItemBean::class.java
            )
            this.shareVideo?.let { it.videoRef = "share" }
            // The clipboard is overwritten with empty text so the same link is not picked up
            // again.
            ClipboardUtils.copyText("")
        }
        // The latch opens whether or not a video was found, releasing any load waiting in
        // handleFirstLoad.
        clipBoardLatch.countDown()
        AppMethodBeat.o(16706);
    }

    private fun isRecChannel(): Boolean {
        AppMethodBeat.i(16707);
        val objArr = arrayOfNulls<Any>(0)
        val clsArr = emptyArray<Class<*>>()
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2693, clsArr, Boolean::class.javaPrimitiveType)
        if (warpPrev.isSupported) {
            val result = warpPrev.result as Boolean
            AppMethodBeat.o(16707)
            return result
        }
        // The channel check rests only on getPageType, so subclasses returning another type skip
        // the recommendation-only steps.
        val z = getPageType() == 1
        AppMethodBeat.o(16707);
        return z
    }


    private fun openDetail(
        context: Context,
        position: Int,
        bean: VideoItemBean,
        viewObject: ViewObject<*>
    ) {

    }
}

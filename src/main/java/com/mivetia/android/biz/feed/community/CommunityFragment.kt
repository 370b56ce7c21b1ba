/*
 * Runs a paged, auto-playing video feed for one group, with a collapsing title bar and the group's
 * join, follow, like, comment and share actions. The presenter loads items through a
 * CommunityFeedRepository keyed by the group id and abbreviation from the arguments. On each
 * render it puts a header built from the repository's group model in front of the list, and adds
 * an empty-state object when no items came back. VideoAutoPlayController reports the page that
 * settled, and startPlay binds that row's player view to the single PlayerViewController.
 * simplePlayerListener then turns player callbacks into statistics through realPlayDuration,
 * loopCount and the two loop lists, which it shares with the track methods. Item actions reach
 * handlers by action id, event subscriptions keep counts and follow states in step with other
 * screens, and onDestroyView tears down the player, the subscriptions and the played-video cache.
 */
package com.mivetia.android.biz.feed.community

import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.xiaomi.bn.videoplayer.PlayerState
import com.xiaomi.bn.videoplayer.listener.ListenerAdapter
import com.mivetia.android.biz.feed.comment.CommentDialogFragment
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean
import com.mivetia.android.biz.feed.community.player.VideoAutoPlayController
import com.mivetia.android.biz.feed.community.vo.CommunityHeaderViewObject
import com.mivetia.android.biz.feed.community.vo.CommunityVideoViewObject
import com.mivetia.android.biz.feed.count.VideoActionCountCache
import com.mivetia.android.biz.feed.export.bean.community.CommunityGroupModel
import com.mivetia.android.biz.feed.statistics.VideoStatReporter
import com.mivetia.android.biz.feed.video.controller.PlayerViewController
import com.mivetia.android.biz.feed.video.controller.VideoCacheManager
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.stat.o2o.ExposureListener
import com.mivetia.android.core.ui.widget.CircleImageView
import com.mivetia.android.core.ui.widget.FollowButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.mivetia.android.biz.feed.community.repository.CommunityFeedRepository
import com.mivetia.android.biz.feed.community.player.VideoPlayStateCache
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract
import com.mivetia.android.core.info_stream_architecutre.callback.DefaultCallback
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import android.content.Context
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.community.vo.CommunityViewObjectFactory
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.core.info_stream_architecutre.InfoStreamPresenter
import android.graphics.Color
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.xiaomi.bn.utils.coreutils.ThrottleUtils
import com.xiaomi.bn.videoplayer.listener.PlayerListener
import com.mivetia.android.biz.feed.statistics.FeedExposureTracker
import com.mivetia.android.core.ui.materialrefresh.RefreshListener
import com.mivetia.android.core.ui.materialrefresh.v2.RefreshLayoutParamBuilder
import androidx.core.content.ContextCompat
import com.meituan.robust.ChangeQuickRedirect
import com.xiaomi.bn.utils.coreutils.NumberUtils
import com.xiaomi.bn.videoplayer.listener.SimplePlayerListener
import com.mivetia.android.core.ui.common_recycler_layout.ViewPagerLayoutManager
import com.mivetia.android.core.utils.GlideHelper
import com.mivetia.android.core.utils.NumberFormatUtils
import kotlinx.coroutines.cancel
import kotlin.math.abs
import com.xiaomi.bn.videoplayer.PlayerView
import com.xiaomi.bn.videoplayer.VideoPlayer
import com.xiaomi.bn.videoplayer.config.MediaConfig
import com.xiaomi.bn.videoplayer.config.PlayerConfig
import com.xiaomi.bn.videoplayer.config.VideoData
import com.mivetia.android.biz.feed.community.vo.CommunityEmptyViewObject
import com.mivetia.android.biz.feed.count.PageRefHolder
import com.mivetia.android.biz.feed.video.controller.config.CommunityPlayerControllerView
import com.mivetia.android.biz.feed.video.controller.config.CommunityPlayerError
import com.mivetia.android.biz.feed.video.controller.config.ProgressControllerView
import com.mivetia.android.biz.feed.video.controller.config.VideoFlowPlayerControllerView
import com.mivetia.android.biz.feed.video.controller.config.VideoFlowToastNetStrategy
import com.mivetia.android.biz.userinfo.cache.CurrentUser
import com.mivetia.android.core.event.PlaceholderEvent
import com.mivetia.android.core.event2.EventBus
import com.mivetia.android.core.info_stream_architecutre.data.InfoStreamData
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.toast.Toaster
import com.mivetia.android.mediator.config.RemoteConfigStore
import android.view.Gravity
import android.view.WindowManager
import autodispose2.autoDispose
import com.dranolio.reading.social.share.ShareListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.mivetia.android.biz.feed.community.repository.CommunityApi
import com.mivetia.android.biz.feed.video.ui.ShareConstraintLayout
import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.ui.dialog.BaseDialog
import com.mivetia.android.core.ui.dialog.TwoButtonDialog
import com.mivetia.android.core.utils.ShareUtils
import com.mivetia.android.core.utils.UrlConfig
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.xiaomi.bn.utils.coreutils.ClipboardUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.mivetia.android.biz.userinfo.event.UserInfoAction
import com.mivetia.android.biz.userinfo.api.UserInfoApi
import com.google.gson.JsonObject
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.sankuai.waimai.router.common.DefaultUriRequest
import autodispose2.AutoDispose
import com.mivetia.android.biz.feed.statistics.CommentStatistics
import com.mivetia.android.biz.feed.statistics.VideoStatisticsReporter
import com.mivetia.android.biz.feed.video.data.VideoApi2
import com.mivetia.android.biz.feed.video.fragment.ViewObjectFactoryAdapter
import com.mivetia.android.biz.login.account.Account
import com.mivetia.android.biz.userinfo.event.VideoDocumentAction
import com.mivetia.android.core.stat.frame.OneTrackReporter
import io.reactivex.rxjava3.schedulers.Schedulers
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.comment.event.CommentEvent
import com.mivetia.android.biz.feed.statistics.DotParams
import com.mivetia.android.core.event.UserCountEvent
import com.mivetia.android.core.event.VideoIdEvent


/**
 * Hosts one group's video feed on top of InfoStreamFragmentBase; the fields below hold the playing
 * item, the title bar views and the counters that the player callbacks and the report methods
 * share.
 */
class CommunityFragment : InfoStreamFragmentBase() {

    companion object {
        /**
         * The four share path values equal the literals 0 to 3 that the share handlers pass to
         * trackShareWxMethod and trackShareWxSuccess: onWechatClick, onMomentClick, onQqClick and
         * onCopyUrlClick in that order; the handlers pass the literals rather than these names.
         */
        const val SHARE_PATH_WECHAT = 0
        const val SHARE_PATH_MOMENT = 1
        const val SHARE_PATH_QQ = 2
        const val SHARE_PATH_COPY_URL = 3
        /**
         * Argument key that parseArguments reads into groupAbbrev, which then goes into the
         * reports as the source group.
         */
        private const val PARAMS_GROUP_ABBREV = "group_abbrev"
        /**
         * Key under which groupAbbrev is put into the track maps; the same text also appears as a
         * plain literal in openCommentList, openCommunityComment and onOpenUserProfile.
         */
        private const val CLICK_SOURCE_GROUP = "source_group"

        /**
         * Event names passed to OneTrackReporter.trackPage by trackExposeGroup,
         * trackJoinOrExitGroup, trackAvatarNickNameClick and trackZoomVideoClick.
         */
        private const val PAGE_ID_GROUP_EXPOSE = "expose_group_detail"
        private const val PAGE_ID_FOLLOW_GROUP_BTN = "follow_group_btn"
        private const val PAGE_ID_CLICK_GROUP_AVATAR = "click_group_detail_avatar"
        private const val PAGE_ID_CLICK_GROUP_VIDEO_OPEN_BTN = "click_group_video_open_btn"

        /**
         * Handed to each PatchProxy.proxy call below; when that call reports isSupported, the
         * method returns at once, and methods with a value return the proxied result instead of
         * running their own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Header name's resting left margin in pixels; onScrolled sets the margin to this plus xLength
     * times yMoveRate.
     */
    private val nameOriginLeftMargin = ScreenUtils.dpToPx(20f)

    /**
     * Taken from the doc_id argument and fed to dotProxy, FeedExposureTracker and getCommonParams
     * as the entry stock id, with empty text when null.
     */
    private var entryFromStockId: String? = null
    /**
     * Read from the arguments by parseArguments; createPresenter turns a null into an empty string
     * for the repository, and itemActive skips the group exposure call while groupId is null or
     * empty.
     */
    private var groupId: String? = null
    private var groupAbbrev: String? = null

    /**
     * Screen position of the title bar name, the point the header name slides toward;
     * measureEndPosition fills it, and zeros mean not yet measured, which makes onScrolled return
     * early.
     */
    private var endLocation = IntArray(2)
    /**
     * Share of the way the header name has travelled toward the title bar, rounded to two decimals
     * while below 1; at 1 or more the title bar takes over.
     */
    private var yMoveRate = 0f

    /**
     * Starts false, but initView sets it true right before setActionBarVisible(false), so that
     * first call gets past the same-state guard and really hides the title bar views.
     */
    private var isActionBarVisible: Boolean = false
    /**
     * Set by syncCommentEvent when a count changes; showCommentDialog hands it once to bindVideo
     * and clears it, so the reused dialog reloads only after such a change.
     */
    private var reloadComment: Boolean = false
    /**
     * Mirrors the status bar view's current background, so setStatusBarTransparent does nothing
     * when asked for the state it already shows.
     */
    private var isStatusBarTransparent: Boolean = true
    private var criticalOffset = 0

    /**
     * Set only through setContainer; startPlay passes mainContainer to setProgressViews and
     * replaces progressContainer with the current view object's own container.
     */
    private var mainContainer: ViewGroup? = null
    private var progressContainer: ViewGroup? = null
    private var titleBar: ConstraintLayout? = null
    private var titleBarBackIv: AppCompatImageView? = null
    private var titleBarGroupNameTv: AppCompatTextView? = null
    private var titleBarGroupDescTv: AppCompatTextView? = null
    private var titleBarGroupAvatarIv: CircleImageView? = null
    private var titleBarJoinGroupButton: FollowButton? = null

    /**
     * Rebuilt by createHeaderVo on every render, so it points at the header built for the latest
     * load; scroll, refresh and count updates go through it.
     */
    private var communityHeaderViewObject: CommunityHeaderViewObject? = null
    /**
     * Taken again from the repository's groupModel on every render and null until the first one;
     * join state and the view and user counts are changed on this object in place.
     */
    private var communityGroupModel: CommunityGroupModel? = null

    /**
     * Bean bound to the player by startPlay, saved and restored with the instance state; the
     * report methods read it, so they describe the video bound last.
     */
    private var currentVideo: CommunityVideoItemBean? = null
    /**
     * currentVo is the view object at the playing position; currentVideoUser is the author last
     * pushed into CurrentUser.
     */
    private var currentVo: CommunityVideoViewObject? = null
    private var currentVideoUser: UserInfo? = null
    private var mainScope: CoroutineScope = MainScope()
    /**
     * Auto-play controller created in initLogic; its callback starts playback at a position, and
     * onDataLoaded resets its index on every load that is not a load-more.
     */
    private var mPageCellPlayDetector: VideoAutoPlayController? = null

    /**
     * Adapter index of the playing item; startPlay sets it, onStateChanged prefetches from the
     * index after it, and the reports and the comment dialog pass it on.
     */
    var currentPosition = 0

    private var playerViewController: PlayerViewController? = null

    /**
     * Turns player callbacks into statistics; added in initView and again when the page becomes
     * visible, removed when it is hidden, so hidden time produces no reports from it.
     */
    private val simplePlayerListener = object : ListenerAdapter() {
        override fun onPause() {
            super.onPause()
            // Reports the play start, then zeros loopCount, both loop lists and realPlayDuration,
            // so the following start-read report carries loop 0 and duration 0 and the read and
            // valid-read reports can fire again for this play.
            dotVideoPlayStartEvent()
            loopCount = 0
            trackPlayLoopCountList.clear()
            trackValidPlayLoopCountList.clear()
            realPlayDuration = 0
            trackVideoStartPlay()
        }

        override fun onBufferingEnd() {
            super.onBufferingEnd()
        }

        override fun onGestureSeek(ratio: Float, offset: Float, duration: Long) {
            super.onGestureSeek(ratio, offset, duration)
            // Each callback adds 1000 ms to realPlayDuration before the checks, so the fourth
            // callback of a play reaches 4000 and lets trackVideoPlay report once for the current
            // loopCount; the seek ratio is passed on as the play percent.
            realPlayDuration += 1000
            dotVideoClickEvent(false)
            trackVideoPlay(ratio)
            trackVideoValidPlay(ratio)
        }

        override fun onFullscreenChanged(fullscreen: Boolean) {
            super.onFullscreenChanged(fullscreen)
        }

        override fun onBufferProgress(count: Int) {
            super.onBufferProgress(count)
            // The callback's count is kept as the loop count; the finished loop is then reported
            // as a click with flag true and as a play finish, and a new start is reported.
            loopCount = count
            dotVideoClickEvent(true)
            dotVideoPlayFinishEvent()
            dotVideoPlayStartEvent()
            trackVideoStartPlay()
        }

        override fun onSeekStart(bar: SeekBar) {
            super.onSeekStart(bar)
        }

        // Only the end of a seek bar drag is reported, with the bar's final progress.
        override fun onSeekStop(bar: SeekBar) {
            super.onSeekStop(bar)
            trackProgressSlide(bar.progress)
        }

        override fun onGesture(deltaX: Float, deltaY: Float) {
            super.onGesture(deltaX, deltaY)
        }

        override fun onStateChanged(state: PlayerState) {
            super.onStateChanged(state)
            Log.d("wulala", "onVideoStateChanged : ${state.name}")
            // On PLAY or RESUME, VideoCacheManager prefetches from the item after the playing one,
            // for example from index 4 while index 3 plays.
            when (state) {
                PlayerState.PLAY, PlayerState.RESUME -> {
                    commonRecyclerLayout?.adapter?.let { adapter ->
                        VideoCacheManager.cacheVideos(adapter.dataList, currentPosition + 1)
                    }
                }
                else -> Unit
            }
        }

        // A finished play is reported as a click with flag true followed by a play finish event.
        override fun onCompletion() {
            super.onCompletion()
            dotVideoClickEvent(true)
            dotVideoPlayFinishEvent()
        }

        // Attach and detach of the player count as a manual play and a manual pause of the current
        // video.
        override fun onAttach() {
            super.onAttach()
            trackPlayManually()
        }

        override fun onDetach() {
            super.onDetach()
            trackPauseManually()
        }

        override fun onProgressUpdate(
            scrollOffset: Int,
            shouldScroll: Boolean,
            isScreenZoomIn: Boolean,
        ) {
            super.onProgressUpdate(scrollOffset, shouldScroll, isScreenZoomIn)
            Log.d("wulala", "onZoomScreenChanged isScreenZoomIn=$isScreenZoomIn")
            // The list moves only when the player asks for it, and by half the offset: 300 px
            // scrolls the list by 150 px.
            if (shouldScroll) {
                commonRecyclerLayout.commonRecyclerView.scrollBy(0, scrollOffset / 2)
            }
            trackZoomVideoClick(isScreenZoomIn)
        }
    }

    private lateinit var eventHandler: EventSubscriber


    private var commentDialogFragment: CommentDialogFragment? = null

    /**
     * Keeps the list's comment counts in step with the comment dialog: the first video view object
     * with the comment's videoId gets its count changed and written to VideoActionCountCache, then
     * the loop stops.
     */
    private val commentInteractListener = object : CommentDialogFragment.CommentInteractListener {
        override fun onCommentPosted(position: Int, comment: Comment) {
            for (item in commonRecyclerLayout.adapter.objects) {
                if (item !is CommunityVideoViewObject) {
                    continue
                }
                // Other item types continue the scan, but a video view object whose data is not a
                // CommunityVideoItemBean ends the callback at once.
                val bean = item.data as? CommunityVideoItemBean ?: return
                if (TextUtils.equals(bean.videoId, comment.videoId)) {
                    bean.commentCount++
                    VideoActionCountCache
                        .setCommentCount(comment.videoId, bean.commentCount)
                    dotCommentPostedEvent(bean)
                    break
                }
            }
        }

        override fun onCommentRemoved(position: Int, comment: Comment, removedCount: Int) {
            for (item in commonRecyclerLayout.adapter.objects) {
                if (item !is CommunityVideoViewObject) {
                    continue
                }
                val bean = item.data as? CommunityVideoItemBean ?: return
                if (TextUtils.equals(bean.videoId, comment.videoId)) {
                    // Clamped at zero: a count of 3 with 5 removed becomes 0, not -2.
                    bean.commentCount = Math.max(bean.commentCount - removedCount, 0L)
                    VideoActionCountCache.setCommentCount(comment.videoId, bean.commentCount)
                    dotCommentPostedEvent(bean)
                    break
                }
            }
        }
    }

    private var listDotHandler: ExposureListener? = null

    /**
     * Built on first use with the path, fromPath and entryFromStockId held at that moment; later
     * changes to them do not reach it.
     */
    private val dotProxy by lazy { VideoStatReporter(getPath(), fromPath, entryFromStockId, false) }

    /**
     * Grows by 1000 per gesture seek callback and is zeroed on pause, on hide and in onStop;
     * thresholds of 1000, 4000 and 12000 ms gate the duration, read and valid-read reports.
     */
    private var realPlayDuration = 0L     //真实的视频播放时长
    private var loopCount: Int = 0        //循环播放次数
    /**
     * playManualNum and pauseManualNum count manual resumes and pauses of the current video; the
     * auto-play callback zeroes both before each startPlay.
     */
    private var playManualNum: Int = 0    //主动播放次数
    private var pauseManualNum: Int = 0   //主动暂停次数
    /**
     * Loop counts for which trackVideoPlay already sent a read report; trackValidPlayLoopCountList
     * does the same for valid reads, so each loop reports each kind once.
     */
    private val trackPlayLoopCountList = arrayListOf<Int>()

    private val trackValidPlayLoopCountList = arrayListOf<Int>()



    override fun getLayoutId() = R.layout.fragment_community

    /**
     * Saves the playing index and bean under the keys that onViewCreated reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {

        super.onSaveInstanceState(outState)

        outState.putInt("currentPosition", currentPosition)
        outState.putParcelable("currentVideo", currentVideo as Parcelable?)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // The saved state is restored before the arguments and views are set up, so currentVideo
        // and currentPosition keep their earlier values until the auto-play callback calls
        // startPlay again.
        bundle?.let {
            currentPosition = it.getInt("currentPosition")
            currentVideo = it.getParcelable("currentVideo")
        }
        parseArguments()
        initView(view)
        initLogic()
    }

    /**
     * The repository is keyed by groupId and groupAbbrev, with empty strings for missing
     * arguments; insertHeaderOnLoadData later reads its groupModel back.
     */
    override fun createPresenter(view: InfoStreamContract.InfoStreamView?): InfoStreamContract.InfoStreamPresenter {
        return object : InfoStreamPresenter(
                view, CommunityFeedRepository(groupId ?: "", groupAbbrev ?: ""),
                DefaultCallback()
        ) {
            override fun init(isRefresh: Boolean) {
                // Passes true whatever isRefresh was.
                super.init(true)
                // initVo and initListener run after super.init, on each call of init.
                initVo(this)
                initListener()
            }

            override fun renderData(
                    pair: Pair<Int, Pair<String?, MutableList<ViewObject<RecyclerView.ViewHolder>>?>?>,
                    loadType: InfoStreamContract.LoadType
            ) {
                // Clearing the played-video cache on every render lets itemActive report the group
                // exposure again for videos in the new list, and startPlay then finds no stored
                // resume position for them.
                VideoPlayStateCache.clearAll()

                val list = pair.second?.second ?: ArrayList()
                // Emptiness is taken before the header is inserted, because after
                // insertHeaderOrEmptyOnLoadData the list holds at least the header.
                val isEmptyList = list.isEmpty()

                // The header, and the empty object when needed, go into the same list the
                // presenter then renders; the title bar is then redrawn from the group model that
                // insertHeaderOnLoadData just stored.
                super.renderData(insertHeaderOrEmptyOnLoadData(this, pair), loadType)
                updateTitleBarUI()

                // With no videos nothing should keep playing, so the bound player is released.
                if (isEmptyList) {
                    playerViewController?.release()
                }
            }

            override fun onLoadComplete() {
                super.onLoadComplete()
                // Header plus the empty object makes a count of 2, which shows the empty view with
                // pull-to-refresh off; header plus three videos makes 4, which turns
                // pull-to-refresh on and hides the empty view.
                val count = view?.items?.size ?: 0
                // Only the header (and at most one more item) is present: treat as empty
                if (count <= 2) {
                    presenter?.view?.showLoadState(5)

                    setPullToRefreshEnable(false)
                    showEmptyView()
                } else {
                    setPullToRefreshEnable(true)
                    hideEmptyView()
                }
            }
        }
    }





    // Registers the view-object factory and the item action handlers of the community feed.
    private fun initVo(presenter: InfoStreamPresenter) {
        // Each CommunityVideoItemBean in the loaded data becomes a view object through
        // CommunityViewObjectFactory.createVideoViewObject.
        presenter.registerViewObjectFactory(CommunityVideoItemBean::class.java,
                ViewObjectFactoryAdapter(CommunityViewObjectFactory::createVideoViewObject))

        // Each register call ties an action id raised by a view object to a handler for data of
        // the given class; the lambda receives the context, adapter position, bean and view
        // object.
        presenter.register(R.id.vo_action_community_join_click, CommunityGroupModel::class.java) { context, position, groupItemBean, viewObject ->
            onJoinGroupBtnClicked(context, position, groupItemBean, viewObject)
        }
        presenter.register(R.id.vo_action_video_follow_click, CommunityVideoItemBean::class.java) { context, position, groupItemBean, viewObject ->
            onItemFollowClicked(context, position, groupItemBean, viewObject)
        }
        presenter.register(R.id.vo_action_video_like_click, CommunityVideoItemBean::class.java) { context, position, groupItemBean, viewObject ->
            like(context, position, groupItemBean, viewObject)
        }
        presenter.register(R.id.vo_action_video_comment_click, CommunityVideoItemBean::class.java) { context, position, groupItemBean, viewObject ->
            openCommentList(context, position, groupItemBean, viewObject)
        }
        presenter.register(R.id.vo_action_video_share_click, CommunityVideoItemBean::class.java) { context, position, groupItemBean, viewObject ->
            share(context, position, groupItemBean, viewObject)
        }
        presenter.register(R.id.vo_action_video_avatar_click, CommunityVideoItemBean::class.java) { context, position, groupItemBean, viewObject ->
            authorAvatarClick(context, position, groupItemBean, viewObject)
        }
        presenter.register(R.id.vo_action_video_nickname_click, CommunityVideoItemBean::class.java) { context, position, groupItemBean, viewObject ->
            authorNicknameClick(context, position, groupItemBean, viewObject)
        }
        presenter.register(R.id.vo_action_open_community_member_list, CommunityGroupModel::class.java) { context, position, groupItemBean, viewObject ->
            openMemberList(context, position, groupItemBean, viewObject)
        }
        //社区home item点击打开评论
        presenter.register(R.id.vo_action_community_comment_click, CommunityVideoItemBean::class.java) { context, position, groupItemBean, viewObject ->
            openCommunityComment(context, position, groupItemBean, viewObject)
        }

        // Active and inactive arrive as an item gains or loses focus: the first may report the
        // group exposure, the second reports view progress.
        presenter.register(R.id.vo_action_community_item_active, CommunityVideoItemBean::class.java) { context, position, groupItemBean, viewObject ->
            itemActive(context, position, groupItemBean, viewObject)
        }
        presenter.register(R.id.vo_action_community_item_inactive, CommunityVideoItemBean::class.java) { context, position, groupItemBean, viewObject ->
            itemInActive(context, position, groupItemBean, viewObject)
        }

    }


    /**
     * Each value stays null when its argument is absent.
     */
    private fun parseArguments() {
        entryFromStockId = arguments?.getString("doc_id")

        groupId = arguments?.getString("group_id")

        groupAbbrev = arguments?.getString(PARAMS_GROUP_ABBREV)
    }

    private fun initView(view: View) {
        // The status bar placeholder is given the real status bar height, so the title bar below
        // it starts under the system bar.
        val statusBar = requireView().findViewById<View>(R.id.status_bar)
        val lp = statusBar.layoutParams
        lp.height = StatusBarUtils.getStatusBarHeight()
        requireView().findViewById<View>(R.id.status_bar).layoutParams = lp

        titleBar = view.findViewById(R.id.title_bar)
        titleBarBackIv = view.findViewById<AppCompatImageView>(R.id.title_bar_back_iv)?.apply {
            setOnClickListener {
                activity?.onBackPressed()
            }
        }
        titleBarGroupAvatarIv = view.findViewById(R.id.title_bar_group_avatar_iv)
        titleBarGroupNameTv = view.findViewById(R.id.title_bar_group_name_tv)
        titleBarGroupDescTv = view.findViewById(R.id.title_bar_group_desc_tv)
        titleBarJoinGroupButton = view.findViewById(R.id.title_bar_join_group_button)
        titleBar?.apply {
            // Measured in a posted runnable so the title bar has been laid out and
            // getLocationOnScreen returns real coordinates rather than zeros.
            post {
                measureEndPosition()
            }
        }
        isActionBarVisible = true
        // Button states used in this fragment are 1 for joined, 0 for not joined and -1 while a
        // join request is pending.
        titleBarJoinGroupButton?.setState(if (communityGroupModel?.currentUserJoin == true) 1 else 0)
        titleBarJoinGroupButton?.setOnClickListener {
            // ThrottleUtils drops rapid repeated taps.
            if (ThrottleUtils.isThrottled()) return@setOnClickListener
            // not logged in yet: the join happens in the callback after login
            if (!checkAndLogin {
                        onJoinGroupBtnClicked(requireContext(), communityGroupModel?.currentUserJoin == true)
                    }) return@setOnClickListener
            onJoinGroupBtnClicked(requireContext(), communityGroupModel?.currentUserJoin == true)
        }
        setActionBarVisible(false)

        commonRecyclerLayout = view.findViewById(R.id.recycler_layout)
        commonRecyclerLayout.commonRecyclerView.isVerticalScrollBarEnabled = true
        commonRecyclerLayout.commonRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        commonRecyclerLayout.commonRecyclerView.setHasFixedSize(true)
        // Pull-to-refresh is on and load-more is off in the refresh layout, with the progress
        // indicator offset by 48 and coloured from material_colors.
        commonRecyclerLayout.setRefreshLayoutParam(
                RefreshLayoutParamBuilder()
                        .setRefreshEnabled(true)
                        .setEnableLoadMore(false)
                        .setProgressOffset(48)
                        .setProgressColors(resources.getIntArray(R.array.material_colors))
        )
        // During a pull the header background scales by a fifth of the pull progress, so 0.5 gives
        // 0.1 and negative progress resets it to 0; a refresh start plays the header's entrance
        // animation.
        commonRecyclerLayout.setRefreshListener(object : RefreshListener() {
            override fun onRefreshStart() {
                super.onRefreshStart()
                communityHeaderViewObject?.playEntranceAnimation()
            }

            override fun onPullProgress(headPullProgress: Float) {
                super.onPullProgress(headPullProgress)
                if (headPullProgress >= 0) {
                    communityHeaderViewObject?.setBackgroundScale(headPullProgress * 0.2f)
                } else {
                    communityHeaderViewObject?.setBackgroundScale(0f)
                }
            }
        })
        // Every scroll step recomputes the header collapse in onScrolled; scroll state changes
        // drive the title bar and the video prefetcher.
        commonRecyclerLayout.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                onScrolled()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // State 0 is RecyclerView.SCROLL_STATE_IDLE. On idle with no header the method
                // returns; when addViewObject(header) returns false, the title bar is made visible
                // and the status bar opaque before returning; only otherwise does the code below
                // run.
                if (newState == 0) {
                    communityHeaderViewObject?.let {
                        if (!commonRecyclerLayout.addViewObject(it)) {
                            setActionBarVisible(true)
                            setStatusBarTransparent(false)
                            return
                        }
                    } ?: return
                }

                // Idle marks the current item as selected in VideoCacheManager; any other state
                // marks it deselected.
                if (newState == 0) {
                    VideoCacheManager.onItemSelected(currentPosition, false)
                } else {
                    VideoCacheManager.onItemDeselected(currentPosition, false)
                }
            }
        })
        initCommonRecyclerLayout(commonRecyclerLayout)
        // onRefresh calls refresh(), which runs goRefresh(true) unless the PatchProxy guard takes
        // over.
        commonRecyclerLayout.setRefreshListener(object : RefreshListener() {
            override fun onRefresh() {
                refresh()
            }
        })

        commonRecyclerLayout.setLoadingDesc("正在刷新")
        // Footer text colour and the text shown when there are no more items.
        commonRecyclerLayout.footerView.setTextColor(Color.parseColor("#FFc1c1c1"))
        commonRecyclerLayout.footerView.setFullText(getString(R.string.community_no_more))

        // One controller serves the whole list and follows the fragment lifecycle; startPlay
        // rebinds it to each row's player view.
        playerViewController = PlayerViewController(requireContext(), lifecycle)
        playerViewController?.addListener(simplePlayerListener)
    }

    private fun initLogic() {
        // The controller calls back with the position that should play; the manual play and pause
        // counters restart at 0 for each new video before startPlay.
        mPageCellPlayDetector = VideoAutoPlayController(this, commonRecyclerLayout.commonRecyclerView) { position ->
            pauseManualNum = 0
            playManualNum = 0
            startPlay(position)
        }

        initEventHandler()
        // The group page exposure is reported once per view creation.
        trackExposeGroup()

        // Tracks item exposure on the recycler view; the load listener starts it after each load
        // while the page is visible to the user.
        listDotHandler = FeedExposureTracker(
            commonRecyclerView = commonRecyclerLayout.commonRecyclerView,
            entryStockId = entryFromStockId,
            sourceGroup = groupAbbrev,
            path = path,
            fromPath = fromPath
        )
    }

    /**
     * Edits the list inside pair in place and returns the same pair: the header goes first, and
     * when no items came back an empty-state object follows, so an empty load yields [header,
     * empty] and three videos yield [header, v1, v2, v3].
     */
    private fun insertHeaderOrEmptyOnLoadData(presenter: InfoStreamPresenter, pair: Pair<Int, Pair<String?, MutableList<ViewObject<RecyclerView.ViewHolder>>?>?>): Pair<Int, Pair<String?, MutableList<ViewObject<RecyclerView.ViewHolder>>?>?> {
        val objList = pair.second?.second ?: mutableListOf()
        val isEmpty = objList.isEmpty()
        insertHeaderOnLoadData(presenter, objList)
        // for empty info stream
        if (isEmpty) {
            objList.add(createEmptyVo() as ViewObject<RecyclerView.ViewHolder>)
        }
        return pair
    }







    private fun insertHeaderOnLoadData(
        infoStreamPresenter: InfoStreamPresenter,
        list: MutableList<ViewObject<RecyclerView.ViewHolder>>
    ): List<ViewObject<RecyclerView.ViewHolder>> {
        // The data source must be a CommunityFeedRepository or the cast throws; a null groupModel
        // is replaced by a fresh CommunityGroupModel for the header only, while
        // communityGroupModel itself stays null.
        communityGroupModel = (infoStreamPresenter.dataSource as CommunityFeedRepository).groupModel
        list.add(0, createHeaderVo(communityGroupModel ?: CommunityGroupModel()) as ViewObject<RecyclerView.ViewHolder>)
        return list
    }

    /**
     * 测量结束位置
     */
    private fun measureEndPosition() {
        // Measures only while the stored location is still unset, so later calls keep the first
        // valid reading.
        if (isLocationInValid(endLocation)) {
            titleBarGroupNameTv?.getLocationOnScreen(endLocation)
        }
    }

    /**
     * Shrinks the header name toward the title bar. It returns until the header has a name view
     * and the title bar end, the header's reference point and the name's start are all set.
     * yMoveRate is the name's vertical distance from the reference point over its vertical
     * distance to the end: start y 300, reference y 100 and end y 50 give 200 / 250 = 0.8.
     */
    private fun onScrolled() {
        if (communityHeaderViewObject?.hasNameView() != true) {
            return
        }
        if (isLocationInValid(endLocation)) {
            return
        }
        val statusBarLocation = IntArray(2)
        communityHeaderViewObject!!.fillLocationOnScreen(statusBarLocation)
        if (isLocationInValid(statusBarLocation)) {
            return
        }
        val startLocation = communityHeaderViewObject!!.getLocation()
        if (isLocationInValid(startLocation)) {
            return
        }
        // xLength is the horizontal gap the name has to cover, used below to widen its left margin
        // as yMoveRate grows.
        val xLength: Int = abs(startLocation[0] - endLocation[0])
        val yLength: Int = abs(startLocation[1] - endLocation[1])
        yMoveRate = abs(startLocation[1] - statusBarLocation[1]).toFloat() / yLength

        //根据 yMove 计算 对应view 的偏移量和字体大小，并赋值
        if (yMoveRate >= 1) {
            // At 1 or more the name has reached the title bar, so the opaque status bar and the
            // title bar take over.
            setStatusBarTransparent(false)
            setActionBarVisible(true)
        } else {
            setStatusBarTransparent(true)
            setActionBarVisible(false)
            yMoveRate = NumberUtils.roundTo(yMoveRate, 2)
            // With yMoveRate 0.8 the name shrinks from 24 to 16 and the description from 13 to
            // 9.8; with xLength 100 the name's left margin grows by 80 px.
            communityHeaderViewObject!!.setNameTextSize(24 - yMoveRate * 10)
            communityHeaderViewObject!!.setDescTextSize(13 - yMoveRate * 4)
            val lp = communityHeaderViewObject!!.getNameTextView()!!.layoutParams as ConstraintLayout.LayoutParams
            lp.leftMargin = (nameOriginLeftMargin + xLength * yMoveRate).toInt()
            communityHeaderViewObject!!.getNameTextView()!!.layoutParams = lp
        }
    }

    /**
     * Returns early when the requested state is already applied, so repeated scroll calls do no
     * view work.
     */
    private fun setStatusBarTransparent(transparent: Boolean) {
        if (isStatusBarTransparent == transparent) {
            return
        }
        if (transparent) {
            requireView().findViewById<View>(R.id.status_bar).setBackgroundColor(Color.TRANSPARENT)
        } else {
            requireView().findViewById<View>(R.id.status_bar).setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.theme_black
                )
            )
        }
        isStatusBarTransparent = transparent
    }

    /**
     * Avatar and join button use GONE, while name and description use INVISIBLE and so keep their
     * layout place, which lets measureEndPosition still read the name's screen location while it
     * is hidden.
     */
    private fun setActionBarVisible(visible: Boolean) {
        if (isActionBarVisible == visible) {
            return
        }
        if (visible) {
            titleBarGroupAvatarIv?.visibility = View.VISIBLE
            titleBarGroupNameTv?.visibility = View.VISIBLE
            titleBarGroupDescTv?.visibility = View.VISIBLE
            titleBarJoinGroupButton?.visibility = View.VISIBLE
            titleBar?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.theme_black))
        } else {
            titleBarGroupAvatarIv?.visibility = View.GONE
            titleBarGroupNameTv?.visibility = View.INVISIBLE
            titleBarGroupDescTv?.visibility = View.INVISIBLE
            titleBarJoinGroupButton?.visibility = View.GONE
            titleBar?.setBackgroundColor(Color.TRANSPARENT)
        }
        isActionBarVisible = visible
    }

    /**
     * Loads the group icon with a placeholder, trims the group name with getSplitNickName and sets
     * the join button from currentUserJoin; nothing happens before the first group model arrives.
     */
    private fun updateTitleBarUI() {
        communityGroupModel?.let { groupModel ->
            GlideHelper.getFromContext(requireContext())
                .load(groupModel.groupIcon)
                .placeholder(com.mivetia.android.core.R.drawable.default_avatar)
                .into(titleBarGroupAvatarIv!!)
            titleBarGroupNameTv?.text = getSplitNickName(groupModel.groupName)
            updateViewCountUI()
            titleBarJoinGroupButton?.setState(if (groupModel.currentUserJoin) 1 else 0)

        }
    }

    /**
     * Fills the description template with both counts in short form and asks the header to redraw
     * its own description, so the title bar and the header agree.
     */
    private fun updateViewCountUI(){
        communityGroupModel?.let { groupModel ->
            titleBarGroupDescTv?.let {
                it.text = String.format(
                    getString(R.string.community_desc),
                    NumberFormatUtils.formatCountShort(groupModel.viewCount),
                    NumberFormatUtils.formatCountShort(groupModel.userCount)
                )
            }
            communityHeaderViewObject?.refreshDescText()
        }
    }


    /**
     * Cuts the name to a width budget of 20: characters from U+0391 to U+FFE5 count 2 and all
     * others 1, and the loop stops before the first character that would pass 20. Ten wide
     * characters fit exactly; an eleventh brings the count to 22, so only the first ten are kept.
     * Null gives an empty string, and no ellipsis is added.
     */
    private fun getSplitNickName(content: String?): String {
        if (content == null) {
            return ""
        }
        val reg = "[\u0391-\uFFE5]"
        var count = 0
        val sb = StringBuilder()
        for (char in content) {
            count += if (char.toString().matches(reg.toRegex())) 2 else 1
            if (count > 20) {
                return sb.toString()
            }
            sb.append(char)
        }
        return sb.toString()
    }

    /**
     * A location counts as set only when it holds two entries that are both non-zero, so a view at
     * x 0 or y 0 is handled like an unmeasured one.
     */
    private fun isLocationInValid(startLocation: IntArray): Boolean {
        return startLocation.size != 2 || startLocation[0] == 0 || startLocation[1] == 0
    }


    /**
     * Visible: resume playback and the view objects, reattach the player listener, restore the
     * author in CurrentUser and report exposure. Hidden: pause, detach the listener, report view
     * progress and play duration, and only then zero realPlayDuration so those reports still see
     * the time played.
     */
    override fun onVisibilityChanged(isVisibleToUser: Boolean) {
        super.onVisibilityChanged(isVisibleToUser)
        if (isVisibleToUser) {
            playerViewController?.resume()
            commonRecyclerLayout.adapter.dispatchContextResume()
            playerViewController?.addListener(simplePlayerListener)
            updateVideoUserIfNeeded()
            dotVideoExposureEvent()
            trackVideoValidExpose()
        } else {
            playerViewController?.onPause()
            commonRecyclerLayout.adapter.dispatchContextPause()
            playerViewController?.removeListener(simplePlayerListener)
            dotVideoViewEvent()
            trackVideoPlayDuration()
            realPlayDuration = 0
        }
    }

    override fun onStop() {
        // Cancels pending prefetching and restarts the duration count from zero.
        super.onStop()
        VideoCacheManager.cancelCache()
        realPlayDuration = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // eventHandler is lateinit and assigned in initLogic, so this teardown relies on
        // onViewCreated having run through; the page listener is cleared and the played-video
        // cache emptied.
        mainScope.cancel()
        playerViewController?.destroy()
        (commonRecyclerLayout.layoutManager as? ViewPagerLayoutManager)?.setPageListener(null)
        eventHandler.unsubscribeAll()
        VideoPlayStateCache.clearAll()
    }

    /**
     * Each call builds a new header wired to the presenter's action dispatcher and view type
     * registry and stores it as communityHeaderViewObject, so later updates reach the newest
     * header.
     */
    private fun createHeaderVo(groupModel: CommunityGroupModel): CommunityHeaderViewObject {
        return CommunityHeaderViewObject(
            requireContext(),
            groupModel,
            presenter.actionDispatcher as ActionListenerProvider,
            presenter.viewTypeRegistry as Marker
        ).also {
            this.communityHeaderViewObject = it
        }
    }






    /**
     * Carries a plain Any as its data; it only shows the empty state.
     */
    private fun createEmptyVo() = CommunityEmptyViewObject(
            requireContext(),
            Any(),
            presenter.actionDispatcher as ActionListenerProvider,
            presenter.viewTypeRegistry as Marker
    )



    private fun initListener() {
        // On completion of a load it posts a PlaceholderEvent and starts exposure tracking when
        // the page is visible to the user.
        addOnLoadListener(object : InfoStreamContract.Listener {
            override fun onLoadComplete() {
                EventBus.getInstance().post(PlaceholderEvent())

                if (userVisibleHint) {
                    listDotHandler?.onExposureStart()
                }
            }

            override fun onDataLoaded(
                pair: Pair<Int, InfoStreamData<Any>>?,
                loadMore: Boolean,
                loadType: InfoStreamContract.LoadType?,
            ) {
                val dataList = pair?.second?.items
                // 预加载缓存
                if (!loadMore && dataList != null && dataList.isNotEmpty()) {
                    VideoCacheManager.cacheVideos(dataList, 0)
                }

                //刷新时重置
                if (!loadMore) {
                    mPageCellPlayDetector?.resetIndex()
                }
            }

            override fun onLoadFailed(errorCode: Int) {
                // Every failure code gives the same network error toast.
                Toaster.showShort(R.string.toast_net_error)
            }
        })
    }

    /**
     * Binds the item at position to the shared player. Nothing is bound when that row is not laid
     * out or holds no VideoPlayer, or when its view object carries no CommunityVideoItemBean; in
     * that last case currentVo and currentVideo have already been overwritten.
     */
    private fun startPlay(position: Int) {
        val layoutManager = commonRecyclerLayout.layoutManager
        val itemView = layoutManager.findViewByPosition(position) as? ViewGroup
        val videoView = itemView?.findViewById<PlayerView>(R.id.player_view) as? VideoPlayer
        if (videoView != null) {
            val mList = commonRecyclerLayout.commonRecyclerView.list
            currentVo = mList[position] as? CommunityVideoViewObject
            currentVideo = currentVo?.data as? CommunityVideoItemBean
            val currentVideo = currentVideo ?: return
            val videoId = currentVideo.videoId

            // A timestamp stored in VideoPlayStateCache becomes the resume position, and resuming
            // is switched on only when it is above 0.
            val lastProgress = VideoPlayStateCache.getTimestamp(videoId?:"")
            Log.d("wulala", "startPlay: videoId=${currentVideo.videoId}, position=${position} lastPosition=$lastProgress")

            val data = VideoData().apply {
                this.videoId = currentVideo.videoId
                playUrl = currentVideo.videoUrl
                coverUrl = currentVideo.posterUrl
                width = currentVideo.width
                height = currentVideo.height
                resumePosition = lastProgress


            }
            val playerConfig = PlayerConfig().apply {
                // 多媒体渲染模式
                resizeMode = 1
                isPlayResumePosition = lastProgress > 0
            }
            // Items of type shortvideo get VideoFlowPlayerControllerView; all others get
            // CommunityPlayerControllerView.
            val isShortVideo = currentVideo.itemType == "shortvideo"
            data.config = playerConfig
            progressContainer = currentVo?.getProgressContainer() as ViewGroup?
            val controlClass = if (isShortVideo) VideoFlowPlayerControllerView::class.java else CommunityPlayerControllerView::class.java
            // Playback starts muted and not automatically, with CommunityPlayerError as the error
            // view and the progress view placed using the current item's container and
            // mainContainer.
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
                    .setResumePosition(RemoteConfigStore.progressBarDuration)
            data.mediaConfig = mediaConfig
            // currentPosition is set before bindVideo, so any listener callback raised during
            // binding already sees the new index.
            this.currentPosition = position
            playerViewController?.bindVideo(videoView, data)

            //设置用户信息
            currentVideo.userInfo?.let { userInfo ->
                currentVideoUser = userInfo
                // The author becomes CurrentUser, and updateVideoUserIfNeeded sets them again when
                // the page shows again.
                CurrentUser.setUser(userInfo)
            }

            // PageRefHolder.ref takes the playing video's id; a null id leaves the previous value
            // in place.
            currentVideo.videoId?.let { vid ->
                PageRefHolder.ref = vid
            }

            // Exposure, valid exposure, play count and recommend exposure are all sent each time a
            // video is bound.
            dotVideoExposureEvent()

            trackVideoValidExpose()


            reportVideoPlayCount(currentVideo)

            reportRecVideoExposure(currentVideo)
        }
    }

    private fun initEventHandler() {
        // Each sync method is subscribed with its own numeric key; onDestroyView removes them
        // together through unsubscribeAll.
        eventHandler = EventSubscriber()
        eventHandler.subscribe(::syncFollowState, 1)
        eventHandler.subscribe(::syncFavoriteVideo, 5)
        eventHandler.subscribe(::syncCommentEvent, 7)
        eventHandler.subscribe(::syncFollowGuideShowCount, 13)
        eventHandler.subscribe(::syncCommentAction, 15)
    }





    /**
     * Stores the containers that startPlay passes to the progress views; until this is called
     * mainContainer stays null.
     */
    fun setContainer(mainContainer: ViewGroup,
                     progressContainer: ViewGroup) {
        if (PatchProxy.proxy(arrayOf(mainContainer, progressContainer), this, changeQuickRedirect, false, 1797, arrayOf(ViewGroup::class.java, ViewGroup::class.java), Void.TYPE).isSupported) {
            return
        }

        this.mainContainer = mainContainer
        this.progressContainer = progressContainer
    }

    fun refresh() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1798, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        goRefresh(true)
    }

    /**
     * Null until a video has been bound or restored from saved state.
     */
    fun getVideoId(): String? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1799, arrayOf(), String::class.java)
        if (result.isSupported) {
            return result.result as String?
        }
        return currentVideo?.videoId
    }

    private fun itemActive(context: Context, position: Int, bean: CommunityVideoItemBean, viewObject: ViewObject<*>) {
        if (PatchProxy.proxy(arrayOf(context, position, bean, viewObject), this, changeQuickRedirect, false, 1800, arrayOf(Context::class.java, Integer.TYPE, CommunityVideoItemBean::class.java, ViewObject::class.java), Void.TYPE).isSupported) {
            return
        }
        // The group exposure is reported at most once per video
        if (bean.videoId.isNullOrEmpty()
                || groupId.isNullOrEmpty()
                || VideoPlayStateCache.containsVideoId(bean.videoId!!)) {
            return;
        }
        // The video id is stored only after a 200 response, so a failed call leaves the video
        // eligible again; on success the local view count rises by one, for example 1200 to 1201,
        // and the title bar and header text are redrawn.
        CommunityApi.getApi().exposeGroup(groupId!!)
                .subscribeOn(ThreadSchedulers.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.status == 200 }
                .autoDispose(lifecycleProvider)
                .subscribe(object : Consumer<BaseResponse<Any>> {
                    var changeQuickRedirect: ChangeQuickRedirect? = null

                    override fun accept(response: BaseResponse<Any>) {
                        if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 1924, arrayOf(BaseResponse::class.java), Void.TYPE).isSupported) {
                            return
                        }
                        VideoPlayStateCache.addVideoId(bean.videoId ?: "")
                        communityGroupModel?.apply {
                            viewCount++
                        }
                        updateViewCountUI()
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
    }

    /**
     * Reports view progress for currentVideo, the bean bound to the player, not for the bean
     * passed in.
     */
    private fun itemInActive(context: Context, position: Int, bean: CommunityVideoItemBean, viewObject: ViewObject<*>) {
        if (PatchProxy.proxy(arrayOf(context, position, bean, viewObject), this, changeQuickRedirect, false, 1801, arrayOf(Context::class.java, Integer.TYPE, CommunityVideoItemBean::class.java, ViewObject::class.java), Void.TYPE).isSupported) {
            return
        }
        dotVideoViewEvent()
    }

    /**
     * Opens the share sheet for one video. All targets use the same link and description; the
     * three app targets report dotShareEvent when their request starts and a success event with
     * their share path on success, and every target reports the chosen method and closes the sheet
     * right after launching.
     */
    private fun share(context: Context, position: Int, bean: CommunityVideoItemBean, viewObject: ViewObject<*>) {
        if (PatchProxy.proxy(arrayOf(context, position, bean, viewObject), this, changeQuickRedirect, false, 1802, arrayOf(Context::class.java, Integer.TYPE, CommunityVideoItemBean::class.java, ViewObject::class.java), Void.TYPE).isSupported) {
            return
        }
        val videoId = bean.videoId
        val user = AccountProvider.getAccount()?.user

        // The link appends the video id, the signed-in account's user id as authorId (empty when
        // signed out), itemType (minivideo when null) and joinGroup to UrlConfig.shareUrl.
        val shareUrl = "${UrlConfig.shareUrl}$videoId&authorId=${user?.userId ?: ""}&itemType=${bean.itemType ?: "minivideo"}&joinGroup=${bean.joinGroup}"
        val wechatDesc = "「青禾」去发现，去探索，去热爱，年轻人的兴趣社区"
        val momentsDesc = wechatDesc
        val qqDesc = wechatDesc

        trackShareClick(bean)
        val dialog = BottomSheetDialog(context)
        val view = View.inflate(context, R.layout.dialog_share_video, null)
        dialog.setContentView(view)
        // The sheet sits at the bottom at full width with no dim behind it, and its
        // design_bottom_sheet container is made transparent so the layout's own background shows.
        dialog.window?.let {
            it.setGravity(Gravity.BOTTOM)
            val width = WindowManager.LayoutParams.MATCH_PARENT
            val height = WindowManager.LayoutParams.WRAP_CONTENT
            it.setLayout(width, height)
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        dialog.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.color.transparent)

        val share_constraint_layout = view.findViewById<View>(R.id.share_constraint_layout);
        (share_constraint_layout as ShareConstraintLayout).setOnItemClickListener(object : ShareConstraintLayout.OnShareActionListener {
            var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun onWechatClick() {
                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1946, arrayOf(), Void.TYPE).isSupported) {
                    return
                }
                ShareUtils.shareToWechat(bean.title, wechatDesc, shareUrl, bean.smallPostUrl, object : ShareListener() {
                    var changeQuickRedirect: ChangeQuickRedirect? = null

                    override fun onSuccess() {
                        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1956, arrayOf(), Void.TYPE).isSupported) {
                            return
                        }
                        trackShareWxSuccess(0, bean)
                    }

                    override fun onRequest() {
                        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1955, arrayOf(), Void.TYPE).isSupported) {
                            return
                        }
                        super.onRequest()
                        dotShareEvent(bean);
                    }

                    // Failure and cancel are ignored, so only the request and the success are
                    // reported.
                    override fun onFailure(e: Exception) {}

                    override fun onCancel() {}
                })
                // The method report goes out right after launching, whatever the outcome; this
                // handler sends 0, and the next ones send 1, 2 and 3.
                trackShareWxMethod(0, bean)
                dialog.dismiss()
            }

            override fun onMomentClick() {
                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1947, arrayOf(), Void.TYPE).isSupported) {
                    return
                }
                ShareUtils.shareToMoments(bean.title, momentsDesc, shareUrl, bean.smallPostUrl, object : ShareListener() {
                    var changeQuickRedirect: ChangeQuickRedirect? = null

                    override fun onSuccess() {
                        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1952, arrayOf(), Void.TYPE).isSupported) {
                            return
                        }
                        trackShareWxSuccess(1, bean)
                    }

                    override fun onRequest() {
                        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1951, arrayOf(), Void.TYPE).isSupported) {
                            return
                        }
                        super.onRequest()
                        dotShareEvent(bean);
                    }

                    override fun onFailure(e: Exception) {}

                    override fun onCancel() {}
                })
                trackShareWxMethod(1, bean)
                dialog.dismiss()
            }

            override fun onQqClick() {
                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1948, arrayOf(), Void.TYPE).isSupported) {
                    return
                }
                ShareUtils.shareToQq(bean.title, qqDesc, shareUrl, bean.smallPostUrl, object : ShareListener() {
                    var changeQuickRedirect: ChangeQuickRedirect? = null

                    override fun onSuccess() {
                        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1954, arrayOf(), Void.TYPE).isSupported) {
                            return
                        }
                        trackShareWxSuccess(2, bean)
                    }

                    override fun onRequest() {
                        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1953, arrayOf(), Void.TYPE).isSupported) {
                            return
                        }
                        super.onRequest()
                        dotShareEvent(bean);
                    }

                    override fun onFailure(e: Exception) {}

                    override fun onCancel() {}
                })
                trackShareWxMethod(2, bean)
                dialog.dismiss()
            }

            override fun onCopyUrlClick() {
                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1949, arrayOf(), Void.TYPE).isSupported) {
                    return
                }

                // Copies the title, a space and then the link, shows a short toast and reports
                // share path 3.
                ClipboardUtils.copyText("${bean.title} $shareUrl")
                Toaster.showShort("已复制")
                trackShareWxMethod(3, bean)
                dialog.dismiss()
            }

            override fun onCloseClick() {
                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1950, arrayOf(), Void.TYPE).isSupported) {
                    return
                }

                // Closing only dismisses the sheet and reports nothing.
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    private fun getVideoVO(viewObject: ViewObject<*>?): VideoViewObject? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(viewObject), this, changeQuickRedirect, false, 1803, arrayOf(ViewObject::class.java), VideoViewObject::class.java)
        if (result.isSupported) {
            return result.result as VideoViewObject?
        }
        // The cast is to a non-null type, so null or any object that is not a VideoViewObject
        // throws here.
        return viewObject as VideoViewObject
    }

    private fun updateVideoUserIfNeeded() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1804, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        // Does nothing until a video author was set; when CurrentUser now holds a different user
        // id, the stored author is set again.
        val videoUser = currentVideoUser ?: return
        if (TextUtils.equals(videoUser.userId, CurrentUser.getUser()?.userId)) {
            return
        }
        currentVideoUser = videoUser
        CurrentUser.setUser(videoUser)
    }

    private fun onJoinGroupBtnClicked(context: Context, position: Int, model: CommunityGroupModel, viewObject: ViewObject<*>) {
        if (PatchProxy.proxy(arrayOf(context, position, model, viewObject), this, changeQuickRedirect, false, 1805, arrayOf(Context::class.java, Integer.TYPE, CommunityGroupModel::class.java, ViewObject::class.java), Void.TYPE).isSupported) {
            return
        }
        // When signed in the toggle runs now; otherwise login starts and its callback runs the
        // toggle, reading model.currentUserJoin at that later time.
        if (!checkAndLogin(object : Consumer<Boolean> {
                    var changeQuickRedirect: ChangeQuickRedirect? = null

                    override fun accept(isLogin: Boolean) {
                        if (PatchProxy.proxy(arrayOf(isLogin), this, changeQuickRedirect, false, 1936, arrayOf(Boolean::class.javaObjectType), Void.TYPE).isSupported) {
                            return
                        }
                        onJoinGroupBtnClicked(context, model.currentUserJoin)
                    }
                })) {
            return
        }
        onJoinGroupBtnClicked(context, model.currentUserJoin)
    }

    private fun onJoinGroupBtnClicked(context: Context, joined: Boolean) {
        // The patch dispatcher receives the boolean argument as a byte
        if (PatchProxy.proxy(arrayOf(context, (if (joined) 1 else 0).toByte()), this, changeQuickRedirect, false, 1806, arrayOf(Context::class.java, java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        }
        // Joining needs no confirmation; leaving opens a confirm dialog that calls handleJoin only
        // on confirm, while cancel just closes it.
        if (!joined) {
            handleJoin(joined)
            return
        }
        val dialog = TwoButtonDialog.Builder(context)
                .setDesc("确定退出小组吗？")
                .setCancelListener(object : TwoButtonDialog.DialogActionListener {
                    override fun onAction(dialog: BaseDialog) {
                        dialog.dismiss()
                    }
                })
                .setConfirmListener(object : TwoButtonDialog.DialogActionListener {
                    var changeQuickRedirect: ChangeQuickRedirect? = null

                    override fun onAction(dialog: BaseDialog) {
                        if (PatchProxy.proxy(arrayOf(dialog), this, changeQuickRedirect, false, 1938, arrayOf(BaseDialog::class.java), Void.TYPE).isSupported) {
                            return
                        }
                        dialog.dismiss()
                        handleJoin(joined)
                    }
                })
                .build()
        dialog.show()
    }




    private fun handleJoin(isJoin: Boolean) {
        // Both join buttons show the pending state -1 until the response arrives.
        communityHeaderViewObject?.getJoinButton()?.setState(-1)
        titleBarJoinGroupButton?.setState(-1)
        // isJoin is the current membership, the request toggles it
        val shouldJoin = !isJoin
        // Sends join or ext for the group id, which is empty when no group model is loaded.
        CommunityApi.getApi()
            .joinOrExitGroup(if (shouldJoin) "join" else "ext", communityGroupModel?.groupId ?: "")
            .subscribeOn(ThreadSchedulers.getIoScheduler()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext(StatusChecker)
            .autoDispose(this@CommunityFragment.getLifecycleProvider())
            .subscribe(
                { response: BaseResponse<Any> ->
                    val state = if (shouldJoin) 1 else 0
                    // On success membership flips and the user count moves by one: a joined user
                    // leaving sends ext, gets state 0 and turns 120 members into 119.
                    communityGroupModel?.currentUserJoin = shouldJoin
                    updateStatusOnFollowStateChanged(true, state)
                    trackJoinOrExitGroup(shouldJoin)
                }
            ) { throwable: Throwable ->
                throwable.printStackTrace()
                ToastUtils.showToast(com.mivetia.android.biz.userinfo.R.string.follow_failed)
                // On failure the buttons return to the old membership, 1 if the user was in and 0
                // if not, and the counts stay as they were.
                val state = if (!shouldJoin) 1 else 0
                updateStatusOnFollowStateChanged(false, state)
            }
    }


    /**
     * Counts change only when isJoined is true, meaning the request succeeded: state 1 adds a
     * member and 0 removes one. The title bar button and the header then take the given state.
     */
    private fun updateStatusOnFollowStateChanged(isJoined: Boolean, state: Int) {
        communityGroupModel?.let { groupModel ->
            if (isJoined) {
                if (state == 1) {
                    groupModel.userCount += 1
                } else {
                    groupModel.userCount -= 1
                }
            }
            titleBarGroupDescTv?.text = String.format(
                getString(R.string.community_desc),
                NumberFormatUtils.formatCountShort(groupModel.viewCount),
                NumberFormatUtils.formatCountShort(groupModel.userCount)
            )
        }
        titleBarJoinGroupButton?.setState(state)
        communityHeaderViewObject?.updateFollowState(state)

    }


    private fun authorAvatarClick(
        context: Context,
        index: Int,
        item: VideoItemBean,
        vo: ViewObject<*>
    ) {
        // Avatar clicks open the profile with home_source 1 and nickname clicks with 2; both
        // report the same click event.
        onOpenUserProfile(context, item, 1)
        trackAvatarNickNameClick(item)
    }

    private fun authorNicknameClick(
        context: Context,
        index: Int,
        item: VideoItemBean,
        vo: ViewObject<*>
    ) {
        onOpenUserProfile(context, item, 2)
        trackAvatarNickNameClick(item)
    }

    private fun openMemberList(
        context: Context,
        index: Int,
        item: CommunityGroupModel,
        vo: ViewObject<*>
    ) {
        // Routes to the member list with the group id, the abbreviation and this page's path as
        // frompath.
        DefaultUriRequest(context, "/community_member_list")
            .putExtra("group_id", item.groupId)
            .putExtra("group_abbrev", item.groupAbbrev)
            .putExtra("frompath", this.getPath())
            .start()
    }

    private fun onOpenUserProfile(context: Context, item: VideoItemBean, source: Int) {
        // Passes the author's id and whole UserInfo, from_rec false, the click source, the group
        // abbreviation and this page's path to the profile route.
        DefaultUriRequest(context, "/user").let { builder ->
            builder.putExtra("userId", item.userInfo?.userId)
            builder.putExtra("userInfo", item.userInfo as Parcelable?)
            builder.putExtra("from_rec", false)
            builder.putExtra("home_source", source)
            builder.putExtra( "source_group",groupAbbrev)
            builder.putExtra("frompath", this.getPath())
            builder.start()
        }
    }


    private fun onItemFollowClicked(
        context: Context,
        position: Int,
        bean: CommunityVideoItemBean,
        viewObject: ViewObject<*>
    ) {
        // A video with no author has nothing to follow. Signed in, the follow runs now; otherwise
        // login starts and its callback runs it afterwards.
        if (bean.userInfo == null) {
            return
        }
        val processFollow = checkAndLogin(Consumer {
            onItemFollowClicked(context, bean.userInfo!!, viewObject)
        })
        if (!processFollow) {
            return
        } else {
            onItemFollowClicked(context, bean.userInfo!!, viewObject)
        }
    }

    /**
     * Returns true only for a signed-in account. Otherwise it starts login with the callback and
     * returns false, so callers must not act now; with no account object it returns false and
     * nothing else happens. The login scene is always follow, also for group joins.
     */
    private fun checkAndLogin(loginCallback: Consumer<Boolean>): Boolean {
        AccountProvider.getAccount()?.let {
            if (it.isLogin) {
                return true
            }
        }
        AccountProvider.getAccount()?.also {
            it.login(requireActivity(), "follow", loginCallback)
        }
        return false
    }

    /**
     * 用户关注
     * @param context Context
     * @param userInfo UserInfo
     * @param viewObject ViewObject<*>
     */
    private fun onItemFollowClicked(
        context: Context,
        userInfo: UserInfo,
        viewObject: ViewObject<*>
    ) {
        // Unfollowing asks for confirmation first; following goes straight to the request.
        if (userInfo.isFollow) {
            TwoButtonDialog.Builder(context)
                .setDesc("确定不再关注ta吗？")
                .setCancelListener(DialogDismissListener)
                .setConfirmListener(object : TwoButtonDialog.DialogActionListener {
                    override fun onAction(dialog: BaseDialog) {
                        dialog.dismiss()
                        handleFollow(userInfo, viewObject)
                    }
                }).build().show()
        } else {
            handleFollow(userInfo, viewObject)
        }
    }


    private fun handleFollow(
        userInfo: UserInfo,
        viewObject: ViewObject<*>
    ) {
        // Works only on CommunityVideoViewObject; its button shows -1 while the request runs, and
        // isFollow is the state being requested.
        if (viewObject !is CommunityVideoViewObject) return
        viewObject.setFollowState(-1)
        val isFollow = !userInfo.isFollow
        val observable =
            if (isFollow) {
                UserInfoApi.create()
                    .follow(userInfo.userId, userInfo.nickName)
            } else {
                UserInfoApi.create()
                    .unFollow(userInfo.userId, userInfo.nickName)
            }
        observable
            .subscribeOn(ThreadSchedulers.getIoScheduler()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext(ResponseValidator)
            .autoDispose(AndroidLifecycleScopeProvider.from(this@CommunityFragment))
            .subscribe(
                { response: BaseResponse<JsonObject?>? ->
                    userInfo.isFollow = isFollow
                    // userInfo.isFollow changes only after success; the view object then takes the
                    // derived follow state, and UserInfoAction tells subscribers such as
                    // syncFollowState.
                    viewObject.setFollowState(userInfo.getFollowState())
                    UserInfoAction(userInfo).post()
                    trackFollowClick(viewObject.data as CommunityVideoItemBean)
                },
                FollowErrorHandler<Any>(viewObject, userInfo)
            )
    }

    /**
     * like
     * @param context Context
     * @param position Int
     * @param item CommunityVideoItemBean
     * @param viewObject ViewObject<*>
     */
    private fun like(
        context: Context,
        position: Int,
        item: CommunityVideoItemBean,
        viewObject: ViewObject<*>
    ) {
        // A tap goes through the shared like flow with fromDoubleClick false.
        like(item, viewObject, false)
    }




  private fun like(
    bean: CommunityVideoItemBean,
    viewObject: ViewObject<*>,
    fromDoubleClick: Boolean
  ) {
    // Items not yet distributed only get a review toast, and no request is made.
    if (!bean.isDistributed) {
      Toaster.showShort(R.string.toast_review_process)
      return
    }
    // Liking: a non-200 status throws in check and sends the chain to the error branch, which
    // calls notifyChanged on the untouched view object. On success the bean is liked, supportCount
    // rises by one, for example 41 to 42, and VideoDocumentAction is posted.
    if (!bean.like) {
      UserInfoApi.create().supportVideo(bean.videoId, true)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext { check(it.status == 200) }
        .to(AutoDispose.autoDisposable(lifecycleProvider))
        .subscribe({
          bean.like = true
          bean.supportCount = bean.supportCount + 1L
          updateLikeVideo(bean)
          // Report the like only if it was not undone during the delay.
          commonRecyclerLayout?.postDelayed(Runnable {
            if (bean.like) {
              dotSupportEvent(bean)
              trackLikeClick(bean, true)
            }
          }, 2 * 1000L)
        }, { viewObject.notifyChanged() })
    } else {
      // Unliking lowers supportCount but not below 0, and sends no like report.
      UserInfoApi.create().supportVideo(bean.videoId, false)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext { check(it.status == 200) }
        .to(AutoDispose.autoDisposable(lifecycleProvider))
        .subscribe({
          bean.like = false
          bean.supportCount = Math.max(bean.supportCount - 1L, 0L)
          updateLikeVideo(bean)
        }, { viewObject.notifyChanged() })
    }
  }

  /**
   * Converts the bean to a video document model and posts it; when syncFavoriteVideo here receives
   * it, the bean's like state already matches, so the count is not changed a second time.
   */
  private fun updateLikeVideo(bean: VideoItemBean) {
    val videoDocumentModel = VideoItemBean.Companion.CREATOR.parseToVideoDocumentModel(bean)
    VideoDocumentAction(videoDocumentModel).post()
  }

  private fun onLikeResult(
    liked: Boolean,
    position: Int,
    bean: VideoItemBean,
    viewObject: ViewObject<*>
  ) {
    // Goes through getVideoVO, so the view object has to be a VideoViewObject.
    getVideoVO(viewObject)!!.updateLikeState(liked, position)
  }

  private fun videoDoubleClick(
    context: Context,
    position: Int,
    bean: CommunityVideoItemBean,
    viewObject: ViewObject<*>
  ) {
    like(bean, viewObject, true)
  }

  /**
   * Reports one play for the video, or an empty id list when it has no id, with the signed-in
   * user's id or null; the result goes to VideoActionConsumer and errors are only printed.
   */
  private fun reportVideoPlayCount(bean: VideoItemBean) {
    val videoIds: List<String> =
      if (bean.videoId == null) emptyList() else listOf(bean.videoId!!)
    val account: Account? =
      AccountProvider.getAccount()
    VideoApi2.getService().addVideoPlayCount(
      videoIds,
      if (account == null) null else account.user?.userId
    )
      .subscribeOn(ThreadSchedulers.getIoScheduler())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnNext { check(it.status == 200) }
      .map { it.data }
      .to(AutoDispose.autoDisposable(lifecycleProvider))
      .subscribe(VideoActionConsumer<Any>(bean), Throwable::printStackTrace)
  }

  private fun reportRecVideoExposure(bean: VideoItemBean) {
    // Only recommended videos are reported; the result is ignored, so no switch back to the main
    // thread is needed.
    if (!bean.isRecommendVideo) return
    VideoApi2.getService().reportRecommendExposure(bean.docId)
      .subscribeOn(ThreadSchedulers.getIoScheduler())
      .to(AutoDispose.autoDisposable(lifecycleProvider))
      .subscribe({ }, Throwable::printStackTrace)
  }

  private fun openCommentList(
    context: Context,
    position: Int,
    bean: VideoItemBean,
    viewObject: ViewObject<*>
  ) {
    // Opens the comment dialog, then reports the comment click with stockId, author id and source
    // group, using empty text for missing values.
    showCommentDialog(bean)
    VideoStatisticsReporter.reportComment(mutableMapOf<String, Any?>(
      kotlin.Pair<String, Any?>("stockId", bean.docId ?: ""),
      kotlin.Pair<String, Any?>(
        "author_id",
        bean.userInfo?.userId ?: ""
      ),
      kotlin.Pair<String, Any?>("source_group", (this.groupAbbrev ?: ""))
    ), this.path, fromPath)
  }

  private fun openCommunityComment(
    context: Context,
    position: Int,
    bean: CommunityVideoItemBean,
    viewObject: ViewObject<*>
  ) {
    // Same dialog, but the click is reported as click_comment_section through OneTrackReporter.
    showCommentDialog(bean)
    OneTrackReporter.trackPage(
      "click_comment_section",
      this.path, fromPath,
      mutableMapOf<String, Any?>(
        kotlin.Pair<String, Any?>(
          "source_group",
          if (this.groupAbbrev == null) "" else this.groupAbbrev
        )
      )
    )
  }

  /**
   * One CommentDialogFragment is reused for the fragment's lifetime. The first call creates it
   * with the lifecycle scope and commentInteractListener; later calls rebind it to the new video,
   * pass reloadComment and then clear it. It is shown only when it is not already added.
   */
  private fun showCommentDialog(bean: VideoItemBean, from: String = "", reason: String = "") {
    if (!bean.isDistributed) {
      ToastUtils.showText(resources.getString(R.string.toast_review_process))
      return
    }
    if (this.commentDialogFragment == null) {
      this.commentDialogFragment = CommentDialogFragment.newInstance(
        bean, this.currentPosition, from, "", reason, this.path,
        this.groupAbbrev
      )
      this.commentDialogFragment?.setScopeProvider(lifecycleProvider)
      this.commentDialogFragment?.setCommentInteractListener(commentInteractListener)
    } else {
      this.commentDialogFragment!!.bindVideo(
        bean, this.currentPosition, from, "", reason, this.path, reloadComment,
        this.groupAbbrev
      )
      reloadComment = false
    }
    if (!this.commentDialogFragment!!.isAdded && this.commentDialogFragment != null) {
      this.commentDialogFragment!!.showSafely(requireFragmentManager(), "comment")
    }
  }

  /**
   * Common fields come from currentVideo, with empty text, minivideo and false as defaults; a
   * comment adds its id, its parent id and whether it is a top-level comment or a reply.
   */
  private fun buildTrackCommonParams(comment: Comment?): MutableMap<String, Any?> {
    val result = mutableMapOf<String, Any?>()
    result["stockId"] =
      currentVideo?.docId ?: ""
    result["author_id"] =
      currentVideo?.userInfo?.userId ?: ""
    result["itemType"] =
      currentVideo?.itemType ?: "minivideo"
    result["joinGroup"] = currentVideo?.joinGroup ?: false
    if (comment != null) {
      result["reviewid"] =
        if (comment.id == null) "" else comment.id
      // A comment without a parent is a top-level comment.
      result["commentDegree"] =
        if (TextUtils.isEmpty(comment.parentCommentId)) "一级" else "二级"
      result["fromReviewid"] =
        if (comment.parentCommentId == null) "" else comment.parentCommentId
    }
    result["stragerid"] =
      ""
    return result
  }

  /**
   * Reports a comment-bar click for currentVideo with comment_bar_resource 1.
   */
  fun trackBarCommentClick() {
    val map = buildTrackCommonParams(null)
    map["comment_bar_resource"] = 1
    CommentStatistics.clickCommentButton(map, "comment", this.path)
  }

  /**
   * Applies a follow change to the first video whose author matches and then stops, so other
   * videos by the same author in the list keep their old state.
   */
  private fun syncFollowState(action: UserInfoAction) {
    for (viewObject in commonRecyclerLayout.adapter.objects) {
      val vo = viewObject is CommunityVideoViewObject
      val videoViewObject = if (vo) viewObject as CommunityVideoViewObject?
      else null
      if (videoViewObject != null) {
        val bean = videoViewObject.data
        val cvi = if (bean is CommunityVideoItemBean) bean else null
        val uid = action.userInfo.userId
        if (TextUtils.equals(
            uid,
            cvi?.userInfo?.userId
          )
        ) {
          cvi?.userInfo?.isFollow =
            action.userInfo.isFollow
          videoViewObject.setFollowState(action.userInfo.getFollowState(), false)
          return
        }
      }
    }
  }



    /**
     * AppMethodBeat.i and AppMethodBeat.o bracket the method with the same number on every exit
     * path, including the PatchProxy early return.
     */
    private fun syncFavoriteVideo(event: VideoDocumentAction) {
        AppMethodBeat.i(15494)
        if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 1830, arrayOf(VideoDocumentAction::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15494)
            return
        }
        val adapter = commonRecyclerLayout.adapter
        val objects = adapter.objects
        for (`object` in objects) {
            if (`object` is CommunityVideoViewObject) {
                val item = `object`.data as CommunityVideoItemBean
                if (TextUtils.equals(item.videoId, event.videoDocument.videoId)) {
                    // The count moves only when the like state flips: false to true adds one, and
                    // true to false subtracts one but not below 0.
                    val wasLiked = item.like
                    item.like = event.videoDocument.like
                    if (item.like == wasLiked) {
                        // The like state did not change, so the count is left as it is.
                    } else if (item.like) {
                        item.supportCount = item.supportCount + 1L
                    } else {
                        item.supportCount = Math.max(item.supportCount - 1L, 0L)
                    }
                    // The view object then shows the new like state and redraws its supporters.
                    `object`.updateLikeState(item.like)
                    `object`.bindSupporters()
                    AppMethodBeat.o(15494)
                    return
                }
            }
        }
        AppMethodBeat.o(15494)
    }

    /**
     * Copies event.time into the matching video's comment count and sets reloadComment, so the
     * next dialog open reloads its comments.
     */
    private fun syncCommentEvent(event: VideoIdEvent) {
        AppMethodBeat.i(15495)
        if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 1831, arrayOf(VideoIdEvent::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15495)
            return
        }
        val adapter = commonRecyclerLayout.adapter
        val objects = adapter.objects
        for (`object` in objects) {
            if (`object` is CommunityVideoViewObject) {
                val item = `object`.data as VideoItemBean
                if (TextUtils.equals(item.videoId, event.videoId)) {
                    item.commentCount = event.time
                    `object`.setCommentCount(item.commentCount)
                    reloadComment = true
                    break
                }
            }
        }
        AppMethodBeat.o(15495)
    }

    private fun syncFollowGuideShowCount(event: UserCountEvent) {
        AppMethodBeat.i(15496)
        if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 1832, arrayOf(UserCountEvent::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15496)
            return
        }
        val adapter = commonRecyclerLayout.adapter
        // Unlike the other sync methods it scans adapter.dataList and updates every video by that
        // user, not just the first.
        for (item in adapter.dataList) {
            if (item is VideoItemBean) {
                val itemBean = item
                if (TextUtils.equals(itemBean.userInfo?.userId, event.userId)) {
                    itemBean.userInfo?.followGuideShowCount = event.count
                }
            }
        }
        AppMethodBeat.o(15496)
    }

    private fun syncCommentAction(event: CommentEvent) {
        AppMethodBeat.i(15497)
        if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 1833, arrayOf(CommentEvent::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15497)
            return
        }
        val adapter = commonRecyclerLayout.adapter
        val objects = adapter.objects
        for (`object` in objects) {
            if (`object` !is CommunityVideoViewObject) {
                continue
            }
            // Non-video objects are skipped, but a video object without a CommunityVideoItemBean
            // ends the scan.
            val item = `object`.data as? CommunityVideoItemBean ?: break
            if (TextUtils.equals(item.videoId, event.comment.videoId)) {
                // event.commentId becomes the comment count. Position 1 adds the comment to the
                // item and 2 removes it, and both end the method; any other position only updates
                // the count and the scan goes on.
                item.commentCount = event.commentId

                when (event.position) {
                    1 -> {
                        // 添加评论
                        `object`.addComment(event.comment)
                        AppMethodBeat.o(15497)
                        return
                    }
                    2 -> {
                        // 删除评论
                        `object`.removeComment(event.comment)
                        AppMethodBeat.o(15497)
                        return
                    }
                    else -> {
                    }
                }
            }
        }
        AppMethodBeat.o(15497)
    }

    /**
     * The dot methods below forward to dotProxy with currentVideo and currentPosition as they are
     * at the call, plus realPlayDuration where a duration is passed.
     */
    private fun dotVideoExposureEvent() {
        AppMethodBeat.i(15499)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1835, arrayOf(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15499)
            return
        }
        dotProxy.reportShow(currentVideo, currentPosition)
        AppMethodBeat.o(15499)
    }

    private fun dotVideoClickEvent(clickFlag: Boolean) {
        AppMethodBeat.i(15500)
        if (PatchProxy.proxy(arrayOf<Any>(if (clickFlag) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 1836, arrayOf(Boolean::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15500)
            return
        }
        dotProxy.reportPlay(currentVideo, realPlayDuration, clickFlag, currentPosition)
        AppMethodBeat.o(15500)
    }

    private fun dotVideoViewEvent() {
        AppMethodBeat.i(15501)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1837, arrayOf(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15501)
            return
        }
        dotProxy.reportProgress(currentVideo, realPlayDuration, currentPosition)
        AppMethodBeat.o(15501)
    }

    private fun dotVideoPlayStartEvent() {
        AppMethodBeat.i(15502)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1838, arrayOf(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15502)
            return
        }
        dotProxy.reportClick(currentVideo, currentPosition)
        AppMethodBeat.o(15502)
    }

    private fun dotVideoPlayFinishEvent() {
        AppMethodBeat.i(15503)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1839, arrayOf(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15503)
            return
        }
        dotProxy.reportPlayTime(currentVideo, currentPosition)
        AppMethodBeat.o(15503)
    }

    private fun dotCommentPostedEvent(bean: CommunityVideoItemBean) {
        AppMethodBeat.i(15504)
        if (PatchProxy.proxy(arrayOf<Any>(bean), this, changeQuickRedirect, false, 1840, arrayOf(CommunityVideoItemBean::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15504)
            return
        }
        // Comment changes go to dotProxy.recordStart, likes to recordEnd and shares to recordTag,
        // each keyed by the bean's docId and this page's path.
        dotProxy.recordStart(bean.docId, path)
        AppMethodBeat.o(15504)
    }

    private fun dotSupportEvent(bean: CommunityVideoItemBean) {
        AppMethodBeat.i(15505)
        if (PatchProxy.proxy(arrayOf<Any>(bean), this, changeQuickRedirect, false, 1841, arrayOf(CommunityVideoItemBean::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15505)
            return
        }
        dotProxy.recordEnd(bean.docId, path)
        AppMethodBeat.o(15505)
    }

    private fun dotShareEvent(bean: CommunityVideoItemBean) {
        AppMethodBeat.i(15506)
        if (PatchProxy.proxy(arrayOf<Any>(bean), this, changeQuickRedirect, false, 1842, arrayOf(CommunityVideoItemBean::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15506)
            return
        }
        dotProxy.recordTag(bean.docId, path)
        AppMethodBeat.o(15506)
    }

    private fun trackVideoPlay(playPercent: Float) {
        AppMethodBeat.i(15507)
        if (PatchProxy.proxy(arrayOf<Any>(playPercent), this, changeQuickRedirect, false, 1843, arrayOf(Float::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
            AppMethodBeat.o(15507)
            return
        }
        // Reports a read once per loop after 4000 ms of counted play: with loopCount 0 and 4000 ms
        // the report goes out and 0 is stored, later calls in loop 0 are skipped, and loop 1
        // reports again.
        if (realPlayDuration >= 4000 && !trackPlayLoopCountList.contains(loopCount)) {
            trackPlayLoopCountList.add(loopCount)
            currentVideo?.let { item ->
                val params = getCommonParams(item, playPercent)
                VideoStatisticsReporter.reportRead(params, item.docId ?: "", path, fromPath)

            }
        }
        AppMethodBeat.o(15507)
    }

    private fun trackVideoValidPlay(playPercent: Float) {
        AppMethodBeat.i(15508)
        if (PatchProxy.proxy(arrayOf<Any>(playPercent), this, changeQuickRedirect, false, 1844, arrayOf(Float::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
            AppMethodBeat.o(15508)
            return
        }
        // A valid read needs 12000 ms or a ratio of at least 0.8, so 3000 ms at ratio 0.85
        // qualifies; it too fires once per loop.
        if ((realPlayDuration >= 12000 || playPercent >= 0.8) && !trackValidPlayLoopCountList.contains(loopCount)) {
            trackValidPlayLoopCountList.add(loopCount)
            currentVideo?.let { item ->
                val params = getCommonParams(item, playPercent)
                VideoStatisticsReporter.reportValidRead(params, item.docId ?: "", path, fromPath)
            }
        }
        AppMethodBeat.o(15508)
    }

    private fun trackVideoStartPlay() {
        AppMethodBeat.i(15509)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1845, arrayOf(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15509)
            return
        }
        // Sends a start-read event with loopCount and realPlayDuration as they are now, plus the
        // source group; nothing is sent without a current video.
        currentVideo?.let { item ->
            val params = DotParams.fromVideoItem(item, path, fromPath, VideoStatisticsReporter.buildPlayProperty(item, loopCount, realPlayDuration).apply {
                this["source_group"] = groupAbbrev ?: ""
            })
            VideoStatisticsReporter.reportStartRead(params)
        }
        AppMethodBeat.o(15509)
    }

    private fun trackVideoValidExpose() {
        AppMethodBeat.i(15510)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1846, arrayOf(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15510)
            return
        }
        // Valid exposure for currentVideo with the base properties and the source group.
        currentVideo?.let { item ->
            val params = DotParams.fromVideoItem(item, path, fromPath, VideoStatisticsReporter.buildBaseProperty(item).apply {
                this["source_group"] = groupAbbrev ?: ""
            })
            VideoStatisticsReporter.reportValidExpose(params)
        }
        AppMethodBeat.o(15510)
    }

    private fun trackVideoPlayDuration() {
        AppMethodBeat.i(15511)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1847, arrayOf(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15511)
            return
        }
        // Play spans under 1000 ms are not reported.
        if (realPlayDuration < 1000) {
            AppMethodBeat.o(15511)
            return
        }
        currentVideo?.let { item ->
            val params = DotParams.fromVideoItem(item, path, fromPath, VideoStatisticsReporter.buildUseTimeProperty(item, realPlayDuration).apply {
                this["source_group"] = groupAbbrev ?: ""
            })
            VideoStatisticsReporter.reportReadDuration(params)
        }
        AppMethodBeat.o(15511)
    }

    /**
     * Builds the read parameters. progress is realPlayDuration over the video length in ms: 5000
     * ms of a 20 s video gives 0.25, percent 25 and max_play_percent 0.25. A length of 0 gives
     * progress 0, and progress of 1 or more gives percent 100 and max 1.
     */
    private fun getCommonParams(bean: VideoItemBean, playPercent: Float): MutableMap<String, Any?> {
        AppMethodBeat.i(15512)
        val result = PatchProxy.proxy(arrayOf<Any>(bean, playPercent), this, changeQuickRedirect, false, 1848, arrayOf(VideoItemBean::class.java, Float::class.javaPrimitiveType!!), MutableMap::class.java)
        if (result.isSupported) {
            val result2 = result.result as MutableMap<String, Any?>
            AppMethodBeat.o(15512)
            return result2
        }
        val params = LinkedHashMap<String, Any?>()
        params["stockId"] = bean.docId ?: ""
        params["type"] = 3
        params["reachTime"] = System.currentTimeMillis()
        params["duration"] = realPlayDuration
        params["position"] = currentPosition
        params["itemType"] = bean.itemType ?: "minivideo"
        params["joinGroup"] = bean.joinGroup
        params["itemCategory"] = bean.category ?: ""
        params["itemSubCategory"] = bean.subCategory ?: ""
        params["traceId"] = bean.traceId ?: ""

        // track_ext is sent in its string form, and only when present.
        if (bean.trackExt != null) {
            params["track_ext"] = bean.trackExt.toString()
        }
        // 视频播放维度
        // 播放时长
        params["play_duration"] = realPlayDuration
        // 视频时长
        params["video_duration"] = bean.duration * 1000L
        // 播放进度
        val progress = if (bean.duration > 0) realPlayDuration * 1.0 / (bean.duration * 1000L) else 0.0
        val percent = if (progress >= 1.0) 100 else (progress * 100).toInt()
        // Before the first loop playCount is the rounded progress, after it the loop count;
        // actual_play_percent adds the player's ratio to the loop count, so loop 2 at ratio 0.3
        // gives 2.3.
        val playCount = if (loopCount < 1) {
            NumberUtils.roundTo(progress.toFloat(), 2)
        } else {
            loopCount
        }
        params["percent"] = percent
        params["playCount"] = playCount
        params["video_source"] = bean.videoUrl ?: ""
        params["title"] = bean.title ?: ""
        params["expose_source"] = if (bean.isRecommendVideo) "2" else "1"
        params["group"] = bean.recommendVideoDay
        val actualPercent = if (loopCount < 1) {
            playPercent
        } else {
            loopCount + playPercent
        }
        params["max_play_percent"] = if (progress >= 1.0) { 1 } else {
            NumberUtils.roundTo(progress.toFloat(), 2)
        }
        params["actual_play_percent"] = actualPercent
        params["request_number"] = bean.requestNumber
        params["entryFromStockId"] = entryFromStockId ?: ""
        params["source_group"] = groupAbbrev ?: ""
        AppMethodBeat.o(15512)
        return params
    }

    private fun getLikeCommonParams(bean: VideoItemBean): MutableMap<String, Any?> {
        AppMethodBeat.i(15513)
        val result = PatchProxy.proxy(arrayOf<Any>(bean), this, changeQuickRedirect, false, 1849, arrayOf(VideoItemBean::class.java), MutableMap::class.java)
        if (result.isSupported) {
            val result2 = result.result as MutableMap<String, Any?>
            AppMethodBeat.o(15513)
            return result2
        }
        // Like parameters carry type 4 against 3 for reads, and include rankedTags but no play
        // progress.
        val params = LinkedHashMap<String, Any?>()
        params["stockId"] = bean.docId ?: ""
        params["type"] = 4
        params["reachTime"] = System.currentTimeMillis()
        params["duration"] = realPlayDuration
        params["position"] = currentPosition
        params["itemType"] = bean.itemType ?: "minivideo"
        params["itemCategory"] = bean.category ?: ""
        params["itemSubCategory"] = bean.subCategory ?: ""
        params["traceId"] = bean.traceId ?: ""
        // rankedTags is read from the tracking extension and falls back to an empty string when
        // the extension, the key or its value is missing or null; a tag list is sent as JSON text.
        params["rankedTags"] = bean.trackExt?.get("rankedTags")?.let { if (it.isJsonNull) "" else if (it.isJsonPrimitive) it.asString else it.toString() } ?: ""

        AppMethodBeat.o(15513)
        return params
    }




    /**
     * Empty; this page's teardown runs in onDestroyView.
     */
    override fun destroy() {
    }

    //设置埋点 fragmentTitle 和 path
    override fun getFragmentTitle(): String = "16"

    /**
     * Path sent with every event here and passed on as frompath to the routes.
     */
    override fun getPath(): String = "group"

    private fun trackPauseManually() {
        // Counts each onDetach as a manual pause; the auto-play callback resets the count per
        // video, so pause_num is the number of pauses of the current video.
        pauseManualNum++
        currentVideo?.let { video ->
            VideoStatisticsReporter.reportPause(
                property = mutableMapOf(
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
        // Counts each onAttach as a manual play, sent as continue_play_num and reset per video in
        // the same way.
        playManualNum++
        currentVideo?.let { video ->
            VideoStatisticsReporter.reportContinuePlay(
                property = mutableMapOf(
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
     * speed_per is the seek bar progress divided by 1000, so 450 gives 0.45.
     */
    private fun trackProgressSlide(progress: Int) {
        currentVideo?.let { video ->
            VideoStatisticsReporter.reportProgress(
                property = mutableMapOf(
                    "stockId" to (video.docId ?: ""),
                    "speed_per" to progress * 1.0f / 1000,
                    CLICK_SOURCE_GROUP to (groupAbbrev ?: "")
                ),
                path = getPath(),
                fromPath = fromPath
            )
        }
    }

    private fun trackFollowClick(bean: CommunityVideoItemBean) {
        // getFollowAction 1 maps to unfollow, 2 to follow and anything else to re_follow.
        VideoStatisticsReporter.reportFollow(
            property = mutableMapOf(
                "author_id" to (bean.userInfo?.userId ?: ""),
                "stockId" to (bean.docId ?: ""),
                "status" to when (bean.userInfo?.getFollowAction()) {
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
            property = getLikeCommonParams(bean).apply {
                // click_type 2 marks liking and 1 unliking; like() calls this only for likes still
                // in place after the two-second delay.
                put(CLICK_SOURCE_GROUP, groupAbbrev ?: "")
                // 点赞、取消赞
                put("click_type", if (isLiking) 2 else 1)
            },
            path = getPath(),
            fromPath = fromPath
        )
    }

    /**
     * Sent when the sheet opens, before any target is picked.
     */
    private fun trackShareClick(bean: CommunityVideoItemBean) {
        OneTrackReporter.trackPage(
            eventName = "share_click",
            path = getPath(),
            fromPath = fromPath,
            property = mutableMapOf(
                "stockId" to (bean.docId ?: ""),
                "author_id" to (bean.userInfo?.userId ?: ""),
                "itemType" to (bean.itemType ?: "minivideo"),
                "joinGroup" to (bean.joinGroup),
                CLICK_SOURCE_GROUP to (groupAbbrev ?: "")
            )
        )
    }

    /**
     * share_path is 0 to 3 as set by the share handlers.
     */
    private fun trackShareWxMethod(sharePath: Int, bean: CommunityVideoItemBean) {
        OneTrackReporter.trackPage(
            eventName = "share_method",
            path = getPath(),
            fromPath = fromPath,
            property = mutableMapOf(
                "stockId" to (bean.docId ?: ""),
                "author_id" to (bean.userInfo?.userId ?: ""),
                "itemType" to (bean.itemType ?: "minivideo"),
                "joinGroup" to (bean.joinGroup),
                CLICK_SOURCE_GROUP to (groupAbbrev ?: ""),
                "share_path" to sharePath
            )
        )
    }

    /**
     * Sent from a share listener's onSuccess with the same share_path as the method event.
     */
    private fun trackShareWxSuccess(sharePath: Int, bean: CommunityVideoItemBean) {
        OneTrackReporter.trackPage(
            eventName = "share_sucesss",
            path = getPath(),
            fromPath = fromPath,
            property = mutableMapOf(
                "stockId" to (bean.docId ?: ""),
                "author_id" to (bean.userInfo?.userId ?: ""),
                "itemType" to (bean.itemType ?: "minivideo"),
                "joinGroup" to (bean.joinGroup),
                CLICK_SOURCE_GROUP to (groupAbbrev ?: ""),
                "share_path" to sharePath
            )
        )
    }

    /**
     * Only the source group is sent.
     */
    private fun trackExposeGroup() {
        OneTrackReporter.trackPage(
            eventName = PAGE_ID_GROUP_EXPOSE,
            path = getPath(),
            fromPath = fromPath,
            property = mutableMapOf(
                CLICK_SOURCE_GROUP to (groupAbbrev ?: "")
            )
        )
    }

    /**
     * status is follow for a join and unfollow for an exit.
     */
    private fun trackJoinOrExitGroup(join: Boolean) {
        OneTrackReporter.trackPage(
            eventName = PAGE_ID_FOLLOW_GROUP_BTN,
            path = getPath(),
            fromPath = fromPath,
            property = mutableMapOf(
                CLICK_SOURCE_GROUP to (groupAbbrev ?: ""),
                "status" to (if (join) "follow" else "unfollow")
            )
        )
    }

    private fun trackAvatarNickNameClick(bean: VideoItemBean) {
        OneTrackReporter.trackPage(
            eventName = PAGE_ID_CLICK_GROUP_AVATAR,
            path = getPath(), fromPath = fromPath,
            property = mutableMapOf(
                "author_id" to (bean.userInfo?.userId ?: ""),
                CLICK_SOURCE_GROUP to (groupAbbrev ?: "")
            )
        )
    }

    /**
     * status is open for zoom in and close otherwise; it is sent from every onProgressUpdate
     * callback.
     */
    private fun trackZoomVideoClick(isZoom: Boolean) {
        OneTrackReporter.trackPage(
            eventName = PAGE_ID_CLICK_GROUP_VIDEO_OPEN_BTN,
            path = getPath(), fromPath = fromPath,
            property = mutableMapOf(
                "status" to (if (isZoom) "open" else "close"),
                CLICK_SOURCE_GROUP to (groupAbbrev ?: "")
            )
        )
    }

}

/*
 * Shows one video, fetched by id, in a one-item recycler layout, plays it, and handles the item's
 * like, follow, share, comment, profile and community actions. refresh loads the item,
 * updateRecyclerLayout adds its view object, and on the next message startPlay binds the player
 * and, if the arguments ask for it, opens the comment dialog. Item clicks reach the private
 * handlers through actionDelegateProvider; like and follow results are posted as events that the
 * subscriptions from initEventHandler apply back to the listed view objects. Player callbacks in
 * simplePlayerListener update realPlayDuration, loopCount and the frame and buffer timestamps,
 * which feed reports through dotProxy and VideoStatisticsReporter; onVisibilityChanged pauses
 * playback and flushes those figures.
 */
package com.mivetia.android.biz.feed.video.fragment

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.SeekBar
import autodispose2.autoDispose
import com.dranolio.reading.social.share.ShareListener
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.xiaomi.bn.utils.coreutils.ClipboardUtils
import com.xiaomi.bn.utils.coreutils.NumberUtils
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.xiaomi.bn.videoplayer.VideoPlayer
import com.xiaomi.bn.videoplayer.config.MediaConfig
import com.xiaomi.bn.videoplayer.config.PlayerConfig
import com.xiaomi.bn.videoplayer.config.VideoData
import com.xiaomi.bn.videoplayer.listener.ListenerAdapter
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.count.VideoActionCountCache
import com.mivetia.android.biz.feed.comment.CommentDialogFragment
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.feed.statistics.CommentStatistics
import com.mivetia.android.biz.feed.statistics.FeedExposureTracker2
import com.mivetia.android.biz.feed.statistics.VideoStatReporter
import com.mivetia.android.biz.feed.statistics.VideoStatisticsReporter
import com.mivetia.android.biz.feed.video.activity.VideoDetailActivity
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.controller.PlayerViewController
import com.mivetia.android.biz.feed.video.controller.config.CustomPlayerComplete
import com.mivetia.android.biz.feed.video.controller.config.CustomPlayerError
import com.mivetia.android.biz.feed.video.controller.config.ProgressControllerView
import com.mivetia.android.biz.feed.video.controller.config.VideoFlowPlayerControllerView
import com.mivetia.android.biz.feed.video.controller.config.VideoFlowToastNetStrategy
import com.mivetia.android.biz.feed.video.data.VideoApi2
import com.mivetia.android.biz.feed.video.ui.ShareConstraintLayout
import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.biz.feed.video.vo.VideoViewObjectFactory
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.userinfo.event.UserInfoAction
import com.mivetia.android.biz.userinfo.event.VideoDocumentAction
import com.mivetia.android.biz.userinfo.api.UserInfoApi
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.event.VideoIdEvent
import com.mivetia.android.core.stat.o2o.ExposureListener
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout
import com.mivetia.android.core.ui.shape.ShapeTextView
import com.mivetia.android.core.ui.shape.round_mask.RoundCornerConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mivetia.android.biz.feed.video.fragment.InvokingItemListener
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.LocalActionDispatcher
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.common_recycler_layout.registry.FallbackRegistry
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.biz.feed.video.fragment.ViewObjectFactoryAdapter
import com.mivetia.android.core.ui.fragment.BaseFragment
import com.mivetia.android.core.ui.toast.Toaster
import com.mivetia.android.core.utils.ShareUtils
import com.mivetia.android.core.utils.UrlConfig
import com.mivetia.android.mediator.config.RemoteConfigStore
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.LinkedHashMap
import com.mivetia.android.core.ui.common_recycler_layout.LoadingStateDelegate

/**
 * Open so that subclasses can override getEntryFromStockId, which feeds dotProxy and the
 * entryFromStockId statistic; every other member is private or final.
 */
open class VideoDetailFragment : BaseFragment() {

    /**
     * Filled from the fragment arguments in onCreate, with an empty string when a key is missing;
     * refresh requests the detail with videoId, and the two comment ids and showComment are used
     * once the item is shown.
     */
    private var videoId: String = ""
    private var topCommentId: String = ""
    private var topCommentPid: String = ""
    private var showComment = false
    /**
     * Set to the wall-clock time when startPlay binds the player, read by onPrepared for the
     * first-frame report and then reset to 0.
     */
    private var frameTime = 0L
    /**
     * The "ref" argument, or "message" when it is absent; dotProxy and most statistics calls pass
     * this as the source page.
     */
    override fun getFromPath(): String = getRef() ?: "message"

    private var currentVideo: VideoItemBean? = null
    private var currentVo: VideoViewObject? = null
    /**
     * Index of the playing item; only its initial 0 is ever assigned in this class, so startPlay,
     * the reports and the comment dialog always use the first, and only, item.
     */
    private var currentPosition = 0
    /**
     * Built on first use, so path, getFromPath and getEntryFromStockId are read at that moment
     * rather than at construction; the earliest use is in the player callbacks or startPlay, after
     * the arguments are set.
     */
    private val dotProxy: VideoStatReporter by lazy {
        VideoStatReporter(path, getFromPath(), getEntryFromStockId(), isFromPush)
    }
    /**
     * Both registries are created in initVo, called from initView in onViewCreated; any access
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var actionDelegateProvider: LocalActionDispatcher
    private lateinit var viewObjectProvider: FallbackRegistry
    /**
     * Assigned in initEventHandler; onDestroyView unsubscribes it, so it must have been set by
     * onViewCreated first.
     */
    private lateinit var eventHandler: EventSubscriber
    private var listDotHandler: ExposureListener? = null
    private var playerViewController: PlayerViewController? = null
    /**
     * Set by syncCommentEvent when a comment count changes elsewhere; showCommentDialog passes it
     * to an existing dialog's bindVideo and then clears it.
     */
    private var reloadComment: Boolean = false
    private var commentDialogFragment: CommentDialogFragment? = null
    /**
     * True between onSeekStart and the next onPrepared or onBufferProgress, and passed to
     * reportBlock so a stall that follows a drag is flagged as such.
     */
    private var isDragSeekBar = false
    /**
     * Given by setContainer and passed to the player's progress views in startPlay; both stay null
     * until setContainer is called.
     */
    private var mainContainer: ViewGroup? = null
    private var progressContainer: ViewGroup? = null
    /**
     * Each of these getters looks the view up again on every access, and requireView throws once
     * the view is destroyed, so they may only be used while the view exists.
     */
    private val common_recycler_layout: CommonRecyclerLayout get() = requireView().findViewById(R.id.common_recycler_layout)
    private val debug_tv: ShapeTextView get() = requireView().findViewById(R.id.debug_tv)
    private val container_cl: RoundCornerConstraintLayout get() = requireView().findViewById(R.id.container_cl)

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_detail
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only a VideoDetailActivity host is asked to attach its containers; under any other host
        // mainContainer and progressContainer remain null unless setContainer is called directly.
        if (context is VideoDetailActivity) {
            context.attachContainers()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoId = arguments?.getString("video_id") ?: ""
        topCommentId = arguments?.getString("top_comment_id") ?: ""
        topCommentPid = arguments?.getString("fromReviewid") ?: ""
        showComment = arguments?.getBoolean("show_comment") ?: false
    }

    /**
     * The order matters: initView creates the registries and the player controller that refresh
     * relies on, and initDotHandler needs the recycler view before refresh can start exposure
     * tracking.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEventHandler()
        initDotHandler()
        refresh()
    }

    override fun onStop() {
        super.onStop()

        // Clears accumulated play time so a later resume starts counting from zero.
        realPlayDuration = 0
    }

    /**
     * On show, playback resumes, the listener is registered and show/view are reported again; on
     * hide, playback pauses and the progress and watch time built up so far are reported before
     * realPlayDuration is cleared, so each visible span is reported on its own.
     */
    override fun onVisibilityChanged(visibility: Boolean) {
        super.onVisibilityChanged(visibility)
        if (visibility) {
            playerViewController?.resume()
            playerViewController?.addListener(simplePlayerListener)
            dotProxy.reportShow(currentVideo, currentPosition)
            dotProxy.reportView(currentVideo)
        } else {
            playerViewController?.onPause()
            playerViewController?.removeListener(simplePlayerListener)
            dotProxy.reportProgress(currentVideo, realPlayDuration, currentPosition)
            dotProxy.reportWatchTime(currentVideo, realPlayDuration)
            realPlayDuration = 0
        }
    }

    /**
     * The controller is released and all event subscriptions dropped together with the view, since
     * the handlers touch common_recycler_layout, which needs a live view.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        playerViewController?.release()
        eventHandler.unsubscribeAll()
    }

    override fun destroy() {

    }

    private fun initView() {
        initVo()
        // Layout type 1 is passed to CommonRecyclerLayout as given.
        common_recycler_layout.isVerticalScrollBarEnabled = false
        common_recycler_layout.overScrollMode = View.OVER_SCROLL_NEVER
        common_recycler_layout.setLayoutType(1)
        // Tapping the error view retries the load and shows the loading state until refresh sets
        // content or error again.
        common_recycler_layout.setErrorViewClickListener(View.OnClickListener {
            refresh()
            common_recycler_layout.setLoadingState(LoadingStateDelegate.STATE_LOADING)
        })
        // The controller is tied to the fragment lifecycle; the listener added here is removed and
        // re-added by onVisibilityChanged.
        playerViewController = PlayerViewController(requireContext(), lifecycle)
        playerViewController?.addListener(simplePlayerListener)
        adaptViewSize()
        // The debug entry is shown only when the remote config flag is set; a tap does nothing
        // until currentVideo is loaded, then opens the debug page with the video's ids and the
        // whole item as a Parcelable.
        if (RemoteConfigStore.isWhiteList) {
            debug_tv.visibility = View.VISIBLE
            debug_tv.setOnClickListener {
                currentVideo?.let {
                    DefaultUriRequest(requireContext(), "/debug")
                        .putExtra("url", UrlConfig.debugUrl)
                        .putExtra("show_title", false)
                        .putExtra("video_id", it.videoId ?: "")
                        .putExtra("doc_id", it.docId ?: "")
                        .putExtra("video_item", it as Parcelable)
                        .start()
                }
            }
        }
    }

    /**
     * A screen narrower than 9:16 gets a 49dp bottom margin and status-bar top padding; otherwise
     * padding and corner radius are zeroed. Example: 1080x2400 gives 0.45, below 0.5625, so the
     * first branch; 1080x1920 gives exactly 0.5625, which is not below, so the second.
     */
    private fun adaptViewSize() {
        var bottomMargin = 0
        if (ScreenUtils.getScreenWidth().toDouble() / ScreenUtils.getScreenHeight() < 9F / 16F) {
            bottomMargin = ScreenUtils.dpToPx(49f)
            container_cl.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0)
        } else {
            container_cl.setPadding(0, 0, 0, 0)
            container_cl.setRadius(0)
        }
        // The cast requires container_cl's parent to be a FrameLayout; writing layoutParams back
        // is what applies the new margin.
        val lp = container_cl.layoutParams as FrameLayout.LayoutParams
        lp.bottomMargin = bottomMargin
        container_cl.layoutParams = lp
    }

    /**
     * Registers one view-object factory for VideoItemBean and one click handler per action id; the
     * layout looks up a handler by action id and bean class, so an action id not registered here
     * gets no handler.
     */
    private fun initVo() {
        actionDelegateProvider = LocalActionDispatcher()
        viewObjectProvider = FallbackRegistry()
        viewObjectProvider.register(VideoItemBean::class.java, ViewObjectFactoryAdapter { bean, context, provider, marker -> createVideoVo(bean, context, provider, marker) })

        actionDelegateProvider.register(R.id.vo_action_click, VideoItemBean::class.java, InvokingItemListener { context, position, d, viewObject ->
            openDetail(context, position, d, viewObject)
        })
        // 分享按钮
        actionDelegateProvider.register(R.id.vo_action_video_share_click, VideoItemBean::class.java, InvokingItemListener { context, position, d, viewObject ->
            share(context, position, d, viewObject)
        })
        // 关注作者
        actionDelegateProvider.register(R.id.vo_action_video_follow_click, VideoItemBean::class.java, InvokingItemListener { context, position, d, viewObject ->
            follow(context, position, d, viewObject)
        })
        // 点赞按钮
        actionDelegateProvider.register(R.id.vo_action_video_like_click, VideoItemBean::class.java, InvokingItemListener { context, position, d, viewObject ->
            like(context, position, d, viewObject)
        })
        // 双击视频点赞
        actionDelegateProvider.register(R.id.vo_action_video_double_click, VideoItemBean::class.java, InvokingItemListener { context, position, d, viewObject ->
            videoDoubleClick(context, position, d, viewObject)
        })
        // 对应页面里面点击评论按钮的时候，打开评论对话框
        actionDelegateProvider.register(R.id.vo_action_video_comment_click, VideoItemBean::class.java, InvokingItemListener { context, position, d, viewObject ->
            openCommentList(context, position, d, viewObject)
        })
        // 点击头像，跳转到用户主页
        actionDelegateProvider.register(R.id.vo_action_video_avatar_click, VideoItemBean::class.java, InvokingItemListener { context, position, d, viewObject ->
            authorAvatarClick(context, position, d, viewObject)
        })
        // 点击昵称，跳转到用户主页
        actionDelegateProvider.register(R.id.vo_action_video_nickname_click, VideoItemBean::class.java, InvokingItemListener { context, position, d, viewObject ->
            authorNicknameClick(context, position, d, viewObject)
        })

        // Unlike the handlers above, this one also reports the item's exposure after navigating.
        actionDelegateProvider.register(R.id.vo_action_open_community, VideoItemBean::class.java, InvokingItemListener { context, position, d, viewObject ->
            openCommunity(context, position, d, viewObject)
        })
    }

    /**
     * Navigates first, then reports the click with the author id, or an empty string when the item
     * has no userInfo.
     */
    private fun authorAvatarClick(context: Context, position: Int, d: VideoItemBean, viewObject: ViewObject<*>) {
        onOpenUserProfile(context, d)
        VideoStatisticsReporter.reportDp(mutableMapOf<String, Any?>()
            .apply {
                this["author_id"] = d.userInfo?.userId ?: ""
            }, path, getFromPath())
    }

    /**
     * Same as authorAvatarClick but reported as a nickname click.
     */
    private fun authorNicknameClick(context: Context, position: Int, d: VideoItemBean, viewObject: ViewObject<*>) {
        onOpenUserProfile(context, d)
        VideoStatisticsReporter.reportNickname(mutableMapOf<String, Any?>()
            .apply {
                this["author_id"] = d.userInfo?.userId ?: ""
            }, path, getFromPath())
    }

    /**
     * 打开社群
     */
    private fun openCommunity(context: Context, position: Int, d: VideoItemBean, viewObject: ViewObject<*>) {
        // Group id and abbreviation are null when the item has no groupInfo; they are passed
        // through as given.
        DefaultUriRequest(context, "/community")
            .putExtra("doc_id", d.docId)
            .putExtra("group_id", d.groupInfo?.groupId)
            .putExtra("group_abbrev", d.groupInfo?.groupAbbrev)
            .putExtra("frompath", path)
            .start()

        listDotHandler?.onItemExposed(viewObject)
    }

    /**
     * 打开用户主页
     */
    private fun onOpenUserProfile(context: Context, d: VideoItemBean) {
        // The user's profile route gets both the id and the full user object, plus the current
        // path as the source.
        DefaultUriRequest(context, "/user")
            .putExtra("userId", d.userInfo?.userId)
            .putExtra("userInfo", d.userInfo as Parcelable?)
            .putExtra("frompath", path)
            .start()
    }

    // 关注作者
    private fun follow(context: Context, position: Int, d: VideoItemBean, viewObject: ViewObject<*>) {
        // Runs on the io scheduler, delivers on the main thread and is disposed with the
        // lifecycle; the item is marked as followed only after the server reports success.
        UserInfoApi.create()
            .follow(d.userInfo?.userId, d.userInfo?.nickName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(lifecycleProvider)
            .subscribe({ response ->
                val isSuccess = response.status == 200 && response.data["success"].asBoolean
                onFollowResult(isSuccess, d, viewObject)
                if (isSuccess) {
                    d.userInfo?.let {
                        // The bean is changed in place, then UserInfoAction is posted so
                        // syncFollowState updates every listed item by the same author.
                        it.isFollow = true
                        it.fansCount = it.fansCount + 1
                        UserInfoAction(it).post()

                        VideoStatisticsReporter.reportFollow(mutableMapOf<String, Any?>()
                            .apply {
                                this["author_id"] = it.userId ?: ""
                                this["stockId"] = d.docId ?: ""
                                // getFollowAction maps 1 to "unfollow" and 2 to "follow"; any
                                // other value is reported as "re_follow".
                                this["status"] = when (it.getFollowAction()) {
                                    1 -> "unfollow"
                                    2 -> "follow"
                                    else -> "re_follow"
                                }
                            }, path, getFromPath())
                    }
                }
            }, { throwable ->
                throwable.printStackTrace()
                // On a network or parsing error the failure toast is shown and the follow control
                // is updated with false and true.
                onFollowResult(false, d, viewObject)
                if (viewObject is VideoViewObject) {
                    viewObject.updateFollowVisibility(false, true)
                }
            })
    }

    /**
     * Only failure is surfaced; success needs no toast because the event from follow updates the
     * UI.
     */
    private fun onFollowResult(isSuccess: Boolean, d: VideoItemBean, viewObject: ViewObject<*>?) {
        if (!isSuccess) {
            Toaster.showShort(R.string.followed_failed)
        }
    }

    // 双击视频屏幕喜欢
    private fun videoDoubleClick(context: Context, position: Int, d: VideoItemBean, viewObject: ViewObject<*>) {
        // Double-tap and the like button share one toggle, so a double tap on an already liked
        // video removes the like.
        like(d, viewObject, true)
    }

    // 点赞按钮
    private fun like(context: Context, position: Int, d: VideoItemBean, viewObject: ViewObject<*>) {
        like(d, viewObject, false)
    }

    private fun like(bean: VideoItemBean, viewObject: ViewObject<*>, isDoubleClick: Boolean) {

        // Items still under review cannot be liked; the user gets a toast and no request is sent.
        if (!bean.isDistributed) {
            Toaster.showShort(R.string.toast_review_process)
            return
        }

        // The request sets the opposite of the current like state; bean.like flips only after the
        // server answers, and the change reaches the UI through the VideoDocumentAction posted by
        // updateLikeVideo, which syncFavoriteVideo handles.
        if (!bean.like) {
            UserInfoApi.create().supportVideo(bean.videoId, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(StringResponseSaver)
                .autoDispose(lifecycleProvider)
                .subscribe({
                    bean.like = true
                    updateLikeVideo(bean)

                    // After 2 seconds, recordEnd runs only if the item is still liked, so a like
                    // undone within that window records nothing.
                    common_recycler_layout.postDelayed({
                        if (bean.like) {
                            dotProxy.recordEnd(currentVideo?.docId, path)
                        }
                    }, 2000)
                }, VideoViewErrorResetConsumer(viewObject))

        } else {
            UserInfoApi.create().supportVideo(bean.videoId, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(StringResponseSaver)
                .autoDispose(lifecycleProvider)
                .subscribe({
                    bean.like = false
                    updateLikeVideo(bean)
                }, VideoViewErrorConsumer(viewObject))

        }
    }

    // 广播点赞状态变化
    private fun updateLikeVideo(bean: VideoItemBean) {
        // Converts the bean into the document model the event carries; syncFavoriteVideo matches
        // it by videoId and moves supportCount by one.
        val data = VideoItemBean.Companion.CREATOR.parseToVideoDocumentModel(bean)
        VideoDocumentAction(data).post()
    }

    private fun onLikeResult(like: Boolean, position: Int, bean: VideoItemBean, viewObject: ViewObject<*>) {
        getVideoVO(viewObject).updateLikeState(like, position)
    }

    /**
     * Unchecked cast: any view object that is not a VideoViewObject throws ClassCastException
     * here.
     */
    private fun getVideoVO(viewObject: ViewObject<*>?): VideoViewObject {
        return viewObject as VideoViewObject
    }

    private fun share(context: Context, position: Int, d: VideoItemBean, viewObject: ViewObject<*>) {
        val videoId = d.videoId
        val authorId = d.userInfo?.userId ?: ""
        // The share link is the configured base URL followed by the video id, the author id (empty
        // when unknown), itemType ("minivideo" when null) and joinGroup.
        val shareUrl = "${UrlConfig.shareUrl}$videoId&authorId=$authorId&itemType=${d.itemType ?: "minivideo"}&joinGroup=${d.joinGroup}"
        // Insertion-ordered base parameters; each share channel copies them and adds its own
        // share_path, so the channels never change this map.
        val statMap = LinkedHashMap<String, Any?>()
        statMap["stockId"] = d.docId ?: ""
        statMap["author_id"] = d.userInfo?.userId ?: ""
        statMap["itemType"] = d.itemType ?: "minivideo"
        statMap["joinGroup"] = d.joinGroup
        OneTrackReporter.trackPage("share_click", path, fromPath, statMap)

        // The bottom sheet spans the full width with no dimming, and the sheet's own background is
        // made transparent so only the inflated layout shows.
        val dialog = BottomSheetDialog(context)
        val view = View.inflate(context, R.layout.dialog_share_video, null)
        dialog.setContentView(view)

        dialog.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        val designBottomSheet =
            dialog.findViewById<View>(R.id.design_bottom_sheet)
        designBottomSheet?.setBackgroundResource(R.color.transparent)

        view.findViewById<ShareConstraintLayout>(R.id.share_constraint_layout).setOnItemClickListener(object :
            ShareConstraintLayout.OnShareActionListener {
            // share_path 0 marks WeChat, 1 Moments, 2 QQ and 3 copy link; the method event is
            // tracked at once, while the success event fires only from the share callback.
            override fun onWechatClick() {
                val shareMap = HashMap<String, Any?>(statMap)
                shareMap["share_path"] = 0
                ShareUtils.shareToWechat(d.title, "「肆样」去发现，去探索，去热爱，年轻人的兴趣社区", shareUrl, d.smallPostUrl, object : ShareListener() {
                    override fun onSuccess() {
                        OneTrackReporter.trackPage("share_sucesss", path, fromPath, shareMap)
                    }

                    override fun onCancel() {

                    }

                    // The share SDK's request callback calls recordTag for the current video's doc
                    // id.
                    override fun onRequest() {
                        super.onRequest()
                        dotProxy.recordTag(currentVideo?.docId, path)
                    }

                    override fun onFailure(e: Exception) {

                    }
                })
                OneTrackReporter.trackPage("share_method", path, fromPath, shareMap)
                dialog.dismiss()
            }

            override fun onMomentClick() {
                val shareMap = HashMap<String, Any?>(statMap)
                shareMap["share_path"] = 1
                ShareUtils.shareToMoments(d.title, "「肆样」去发现，去探索，去热爱，年轻人的兴趣社区", shareUrl, d.smallPostUrl, object : ShareListener() {
                    override fun onSuccess() {
                        OneTrackReporter.trackPage("share_sucesss", path, fromPath, shareMap)
                    }

                    override fun onCancel() {

                    }

                    override fun onRequest() {
                        super.onRequest()
                        dotProxy.recordTag(currentVideo?.docId, path)
                    }

                    override fun onFailure(e: Exception) {

                    }
                })
                OneTrackReporter.trackPage("share_method", path, fromPath, shareMap)
                dialog.dismiss()
            }

            override fun onQqClick() {
                val shareMap = HashMap<String, Any?>(statMap)
                shareMap["share_path"] = 2
                ShareUtils.shareToQq(d.title, "「肆样」去发现，去探索，去热爱，年轻人的兴趣社区", shareUrl, d.smallPostUrl, object : ShareListener() {
                    override fun onSuccess() {
                        OneTrackReporter.trackPage("share_sucesss", path, fromPath, shareMap)
                    }

                    override fun onCancel() {

                    }

                    override fun onRequest() {
                        super.onRequest()
                        dotProxy.recordTag(currentVideo?.docId, path)
                    }

                    override fun onFailure(e: Exception) {

                    }
                })
                OneTrackReporter.trackPage("share_method", path, fromPath, shareMap)
                dialog.dismiss()
            }

            // Copying puts the title and link on the clipboard, separated by a space, and counts
            // as a share method, but no success event follows.
            override fun onCopyUrlClick() {
                ClipboardUtils.copyText(d.title + " " + shareUrl)
                Toaster.showShort("已复制")
                val shareMap = HashMap<String, Any?>(statMap)
                shareMap["share_path"] = 3
                OneTrackReporter.trackPage("share_method", path, fromPath, shareMap)
                dialog.dismiss()
            }

            override fun onCloseClick() {
                dialog.dismiss()
            }
        })

        dialog.show()
    }

    private fun openDetail(context: Context, position: Int, d: VideoItemBean, viewObject: ViewObject<*>) {
    }

    open fun getEntryFromStockId(): String {
        return ""
    }

    /**
     * Null until refresh or startPlay has set currentVideo.
     */
    fun getVideoId(): String? {
        return currentVideo?.videoId
    }

    /**
     * Must be called before startPlay binds the player, or the progress views get null containers.
     */
    fun setContainer(mainContainer: ViewGroup, progressContainer: ViewGroup) {
        this.mainContainer = mainContainer
        this.progressContainer = progressContainer
    }

    /**
     * Fetches the detail with the expose source from the "ref" argument, tags the item with that
     * ref (empty when absent), then adds it to the list and starts exposure tracking; each
     * successful call appends another view object to the adapter.
     */
    private fun refresh() {
        VideoApi2.getService()
            .getVideoDetail(videoId, dotVideoExposeSource)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.data }
            .doOnNext {
                it.videoRef = getRef() ?: ""
            }
            .autoDispose(lifecycleProvider)
            .subscribe({
                currentVideo = it
                updateRecyclerLayout(it)
                listDotHandler?.onExposureStart()
            }, {
                it.printStackTrace()
                // A failed load switches the layout to the error state; a successful one sets
                // the content state in updateRecyclerLayout.
                common_recycler_layout.setLoadingState(LoadingStateDelegate.STATE_ERROR)
            })
    }

    private fun updateRecyclerLayout(c: VideoItemBean) {
        // The view object is built from the layout's registries, so its clicks dispatch to the
        // handlers from initVo.
        common_recycler_layout.adapter.addObject(createVideoVo(c, requireContext(), actionDelegateProvider, viewObjectProvider))
        // Posting defers playback until after the current message, by which time the new item can
        // be laid out; startPlay does nothing when findViewByPosition still returns null.
        common_recycler_layout.postDelayed({
            startPlay(currentPosition)
            // The comment dialog opens automatically only when the arguments asked for it, and it
            // is pointed at the top comment ids from onCreate.
            if (showComment) {
                showCommentDialog(c, topCommentId, topCommentPid)
            }
        }, 0)
        common_recycler_layout.setLoadingState(LoadingStateDelegate.STATE_CONTENT)
    }

    private fun createVideoVo(bean: VideoItemBean, context: Context, actionProvider: ActionListenerProvider, viewObjectProvider: Marker): ViewObject<*> {
        // pageType is always 3 here and is passed to the factory as given.
        return VideoViewObjectFactory.createVideoViewObject(bean, context, actionProvider, viewObjectProvider, pageType)
    }

    private fun startPlay(position: Int) {
        // The player is expected as the first child of item_container in the item's view; if the
        // view or player is missing the call is skipped and nothing is reported.
        val view = common_recycler_layout.layoutManager.findViewByPosition(position) as? ViewGroup
        val player = (view?.findViewById<FrameLayout>(R.id.item_container))?.getChildAt(0) as? VideoPlayer
        if (player != null) {
            // currentVo and currentVideo are reread from the list at that position, so they follow
            // what is actually shown.
            currentVo = common_recycler_layout.commonRecyclerView.list.get(position) as? VideoViewObject
            currentVideo = currentVo?.getData() as? VideoItemBean
            currentVideo?.let { video ->
                Log.d("VideoPlayDebug", "startPlay: videoUrl=${video.videoUrl}, position=$position")
                val videoData = VideoData()
                videoData.videoId = video.videoId
                videoData.playUrl = video.videoUrl
                videoData.coverUrl = video.posterUrl
                videoData.width = video.width
                videoData.height = video.height
                videoData.config = PlayerConfig().also {
                    // resizeMode 1 is used for "shortvideo" items and 3 for all others, with a
                    // null itemType treated as other.
                    it.resizeMode = if ((currentVideo?.itemType ?: "") == "shortvideo") 1 else 3
                }
                // Playback starts muted; the player's error, completion, network-toast, control
                // and progress views are chosen by class here, and the progress views go into the
                // containers from setContainer.
                videoData.mediaConfig =
                    MediaConfig()
                        .setMute(true)
                        .setDuration(1000L)
                        .setErrorViewClass(CustomPlayerError::class.java)
                        .setStatusViewClass(CustomPlayerComplete::class.java)
                        .setControllerClass(VideoFlowToastNetStrategy::class.java)
                        .setControlClass(VideoFlowPlayerControllerView::class.java)
                        .setProgressViews(ProgressControllerView::class.java, progressContainer, mainContainer)
                playerViewController?.bindVideo(player, videoData)
                dotProxy.reportShow(currentVideo, currentPosition)
                dotProxy.reportView(currentVideo)
                // Stamped after binding, so the first-frame figure in onPrepared measures from the
                // bind to the prepared callback.
                frameTime = System.currentTimeMillis()
            }
        }
    }

    private fun initEventHandler() {
        // Each subscription ties an event type to one of the sync handlers; the numbers are passed
        // to subscribe as given.
        EventSubscriber().apply {
            subscribe(Consumer<UserInfoAction> { syncFollowState(it) }, 1)
            subscribe(Consumer<VideoDocumentAction> { syncFavoriteVideo(it) }, 5)
            subscribe(Consumer<VideoIdEvent> { syncCommentEvent(it) }, 7)
            eventHandler = this
        }
    }

    private fun initDotHandler() {
        // Needs the recycler view, so it must run after initView; listDotHandler stays null before
        // this, and the ?. calls then do nothing.
        listDotHandler = FeedExposureTracker2(common_recycler_layout.commonRecyclerView, path, getFromPath())
    }

    private fun openCommentList(context: Context, position: Int, d: VideoItemBean, viewObject: ViewObject<*>) {
        showCommentDialog(d)
        VideoStatisticsReporter.reportComment(mutableMapOf<String, Any?>()
            .apply {
                this["stockId"] = d.docId ?: ""
                this["author_id"] = d.userInfo?.userId ?: ""
            }, path, getFromPath())
    }

    /**
     * Creates the dialog on first use and reuses it after that, rebinding it to the given item and
     * passing reloadComment so comments are refetched after an outside change; the empty-string
     * defaults mean no comment is pinned.
     */
    private fun showCommentDialog(bean: VideoItemBean, topCommentId: String = "", topCommentPid: String = "", topCommentObjType: String = "") {
        // Items under review get a toast instead of the dialog.
        if (!bean.isDistributed) {
            ToastUtils.showText(resources.getString(R.string.toast_review_process))
            return
        }
        if (commentDialogFragment == null) {
            commentDialogFragment = CommentDialogFragment.newInstance(bean, currentPosition, topCommentId, topCommentPid, topCommentObjType, path)
            commentDialogFragment?.setScopeProvider(lifecycleProvider)
            commentDialogFragment?.setCommentInteractListener(commentInteractListener)
        } else {
            commentDialogFragment?.bindVideo(bean, currentPosition, topCommentId, topCommentPid, topCommentObjType, path, reloadComment)
            reloadComment = false
        }
        // commentDialogFragment is non-null here because the branch above assigns it; the check
        // stops a second show while it is already added.
        if (commentDialogFragment!!.isAdded == false) {
            commentDialogFragment?.showSafely(requireFragmentManager(), "comment")
        }
    }

    /**
     * The parameter currentPosition and the local currentVideo shadow the fields, so
     * this.currentVideo is used where the field is meant; the count rises by one only when the
     * comment belongs to the item at that position, but the statistic is posted for any non-null
     * item.
     */
    fun onCommentSuccess(comment: Comment, commentVideoId: String, currentPosition: Int) {
        val recyclerViewModel = common_recycler_layout.adapter.getObjectAt(currentPosition) ?: return
        val currentVideo = recyclerViewModel.getData() as? VideoItemBean
        if (currentVideo != null) {
            if (TextUtils.equals(commentVideoId, currentVideo.videoId)) {
                // The in-memory count, the shared count cache and the adapter row are updated
                // together so they stay in step.
                currentVideo.commentCount += 1
                VideoActionCountCache.setCommentCount(commentVideoId, currentVideo.commentCount)
                common_recycler_layout.adapter.notifyItemChanged(currentPosition)
                dotProxy.recordStart(this.currentVideo?.docId, path)
            }
            val statMap = buildTrackCommonParams(comment)
            statMap["comment_source"] = 2
            CommentStatistics.postComment(statMap, "comment", path)
        }
    }

    override fun getPath(): String = "video-detail"

    fun trackBarCommentClick() {
        val statMap = buildTrackCommonParams(null, topCommentId, topCommentPid)
        statMap["comment_bar_resource"] = 1
        CommentStatistics.clickCommentButton(statMap, "comment", path)
    }

    /**
     * Without a comment, the ids passed in fill reviewid and fromReviewid; with one, its own id
     * and parent id are used. Either way the degree is levelCommentDegree when there is no parent
     * id and the second-level label otherwise, and stragerid is always empty.
     */
    private fun buildTrackCommonParams(comment: Comment?, topCommentId: String = "", topCommentPid: String = ""): MutableMap<String, Any?> {
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["stockId"] = currentVideo?.docId ?: ""
        params["author_id"] = currentVideo?.userInfo?.userId ?: ""
        params["itemType"] = currentVideo?.itemType ?: "minivideo"
        val levelCommentDegree = "一级"
        if (comment != null) {
            params["reviewid"] = comment.id ?: ""
            params["commentDegree"] = if (comment.parentCommentId.isNullOrEmpty()) levelCommentDegree else "二级"
            params["fromReviewid"] = comment.parentCommentId ?: ""
        } else {
            params["reviewid"] = topCommentId
            params["fromReviewid"] = topCommentPid
            params["commentDegree"] = if (topCommentPid.isNullOrEmpty()) levelCommentDegree else "二级"
        }

        params["stragerid"] = ""
        return params
    }

    /**
     * Callbacks from the comment dialog keep the item's comment count in step with posts and
     * deletions made inside it.
     */
    private val commentInteractListener = object : CommentDialogFragment.CommentInteractListener {
        override fun onCommentPosted(position: Int, comment: Comment) {
            val recyclerViewModel = common_recycler_layout.adapter.getObjectAt(position) ?: return
            val currentVideo = recyclerViewModel.getData() as? VideoItemBean
            if (currentVideo != null) {
                if (TextUtils.equals(comment.videoId, currentVideo.videoId)) {
                    currentVideo.commentCount += 1
                    VideoActionCountCache.setCommentCount(comment.videoId, currentVideo.commentCount)
                    common_recycler_layout.adapter.notifyItemChanged(position)
                    // The qualified name is needed because the local currentVideo above hides the
                    // fragment's field.
                    dotProxy.recordStart(this@VideoDetailFragment.currentVideo?.docId, path)
                }
            }
        }

        override fun onCommentRemoved(position: Int, comment: Comment, deleteCount: Int) {
            val recyclerViewModel = common_recycler_layout.adapter.getObjectAt(position) ?: return
            val currentVideo = recyclerViewModel.getData() as? VideoItemBean
            if (currentVideo != null) {
                if (TextUtils.equals(comment.videoId, currentVideo.videoId)) {
                    // Lowers the count by deleteCount as given, then writes it to the shared cache
                    // and refreshes the row.
                    currentVideo.commentCount -= deleteCount
                    VideoActionCountCache.setCommentCount(comment.videoId, currentVideo.commentCount)
                    common_recycler_layout.adapter.notifyItemChanged(position)
                }
            }
        }

    }

    /**
     * Loop numbers that have already produced a read or valid-read report, so each loop is
     * reported at most once of each kind; both lists are cleared in onPrepared.
     */
    private val trackPlayLoopCountList = ArrayList<Int>()
    private val trackValidPlayLoopCountList = ArrayList<Int>()
    private val simplePlayerListener = object : ListenerAdapter() {

        // A new preparation starts a fresh play: the loop count and both dedupe lists are reset,
        // and the first-frame report uses frameTime from startPlay before it is cleared.
        override fun onPrepared() {
            super.onPrepared()
            loopCount = 0
            trackPlayLoopCountList.clear()
            trackValidPlayLoopCountList.clear()
            dotProxy.reportClick(currentVideo, currentPosition)
            dotProxy.reportPlayStart(currentVideo, realPlayDuration, loopCount)
            dotProxy.reportFirstFrame(currentVideo, frameTime)
            frameTime = 0
            isDragSeekBar = false
        }

        override fun onGestureSeek(percent: Float, bufferPercent: Float, position: Long) {
            super.onGestureSeek(percent, bufferPercent, position)
            // Each of these callbacks adds 1000 ms to realPlayDuration, which is then checked
            // against the read thresholds; four callbacks give 4000, enough for the read report.
            realPlayDuration += 1000
            trackVideoPlay(percent)
            trackVideoValidPlay(percent)
            dotProxy.reportPlay(currentVideo, realPlayDuration, false, currentPosition)
        }

        override fun onBufferProgress(loopCount: Int) {
            super.onBufferProgress(loopCount)
            // The loop count supplied by this callback is stored in the fragment's field, which
            // the read dedupe lists and getCommonParams key on.
            this@VideoDetailFragment.loopCount = loopCount
            dotProxy.reportClick(currentVideo, currentPosition)
            dotProxy.reportPlay(currentVideo, realPlayDuration, true, currentPosition)
            dotProxy.reportPlayTime(currentVideo, currentPosition)
            dotProxy.reportPlayStart(currentVideo, realPlayDuration, loopCount)
            isDragSeekBar = false
        }

        override fun onSeekStop(seekBar: SeekBar) {
            super.onSeekStop(seekBar)
        }

        override fun onSeekStart(seekBar: SeekBar) {
            super.onSeekStart(seekBar)
            isDragSeekBar = true
        }

        override fun onCompletion() {
            super.onCompletion()
            dotProxy.reportPlay(currentVideo, realPlayDuration, true, currentPosition)
            dotProxy.reportPlayTime(currentVideo, currentPosition)
        }

        // Marks when the reset happened; onBuffering reports the stall against this time and then
        // clears it.
        override fun onReset() {
            super.onReset()
            bufferTime = System.currentTimeMillis()
        }

        override fun onBuffering() {
            super.onBuffering()
            dotProxy.reportBlock(currentVideo, bufferTime, isDragSeekBar)
            bufferTime = 0
        }
    }

    private fun trackVideoPlay(percent: Float) {
        // A read is reported once per loop after 4000 ms of counted play. Example: at
        // realPlayDuration 4000 with loopCount 0, 0 is recorded and reported; further callbacks in
        // loop 0 are skipped.
        if (realPlayDuration >= 4000 && !trackPlayLoopCountList.contains(loopCount)) {
            trackPlayLoopCountList.add(loopCount)
            currentVideo?.let {
                VideoStatisticsReporter.reportRead(getCommonParams(it, percent), it.docId ?: "", path, getFromPath())
            }

        }
    }

    private fun trackVideoValidPlay(percent: Float) {
        // A valid read needs 12000 ms of counted play or a seek percent of at least 0.8, again
        // once per loop; at percent 0.85 it fires even with only 1000 ms counted.
        if ((realPlayDuration >= 12000 || percent >= 0.8) && !trackValidPlayLoopCountList.contains(loopCount)) {
            trackValidPlayLoopCountList.add(loopCount)
            currentVideo?.let {
                VideoStatisticsReporter.reportValidRead(getCommonParams(it, percent), it.docId ?: "", path, getFromPath())
            }

        }
    }

    private var loopCount: Int = 0
    private var realPlayDuration = 0L
    private var bufferTime = 0L
    /**
     * Builds the shared read payload; the video duration is converted from seconds to
     * milliseconds. Example: duration 20 and realPlayDuration 5000 give playPercent 0.25, percent
     * 25 and max_play_percent 0.25 rounded to 2 places.
     */
    private fun getCommonParams(clsVideoBean: VideoItemBean, rate: Float): MutableMap<String, Any?> {
        val commonParams = mutableMapOf<String, Any?>()
        commonParams["stockId"] = clsVideoBean.docId ?: ""
        commonParams["type"] = 3
        commonParams["reachTime"] = System.currentTimeMillis()
        commonParams["duration"] = realPlayDuration
        commonParams["position"] = currentPosition
        commonParams["itemType"] = clsVideoBean.itemType ?: "minivideo"
        commonParams["joinGroup"] = clsVideoBean.joinGroup
        commonParams["itemCategory"] = clsVideoBean.category ?: ""
        commonParams["itemSubCategory"] = clsVideoBean.subCategory ?: ""
        commonParams["traceId"] = clsVideoBean.traceId ?: ""
        clsVideoBean.trackExt?.let {
            commonParams["track_ext"] = "$it"
        }

        commonParams["play_duration"] = realPlayDuration
        val videoDuration = clsVideoBean.duration * 1000L
        commonParams["video_duration"] = videoDuration
        // With a duration of 0 the division gives Infinity, which reports 100 and 1, or NaN when
        // nothing has played, which fails the >= 1.0 check and gives a percent of 0.
        val playPercent = realPlayDuration * 1.0 / videoDuration
        val percent = if (playPercent >= 1.0) 100 else (playPercent * 100).toInt()
        // From the first loop onward, playCount is the loop count itself; before that it is the
        // played fraction rounded to two places.
        val playCount = if (loopCount >= 1) loopCount as Number else NumberUtils.roundTo(playPercent.toFloat(), 2)
        commonParams["percent"] = percent
        commonParams["playCount"] = playCount
        commonParams["video_source"] = clsVideoBean.videoUrl ?: ""
        commonParams["title"] = clsVideoBean.title ?: ""
        commonParams["expose_source"] = clsVideoBean.exposeSource
        commonParams["max_play_percent"] = if (playPercent >= 1.0) 1 else NumberUtils.roundTo(playPercent.toFloat(), 2)
        // The loop count is added to the seek rate, so a rate of 0.5 in loop 2 reports 2.5.
        commonParams["actual_play_percent"] = if (loopCount >= 1) rate + loopCount else rate
        commonParams["request_number"] = clsVideoBean.requestNumber
        commonParams["entryFromStockId"] = getEntryFromStockId()
        return commonParams
    }

    private val isFromPush: Boolean
        get() = TextUtils.equals(getRef(), "push")

    private fun getRef(): String? = arguments?.getString("ref")

    /**
     * "push" maps to "3", "share" to "4", and any other ref, including none, to "1"; this is sent
     * with the detail request in refresh.
     */
    private val dotVideoExposeSource: String
        get() = when (getRef()) {
            "push" -> "3"
            "share" -> "4"
            else -> "1"
        }

    private val pageType: Int
        get() = 3

    // 同步作者的关注状态
    private fun syncFollowState(action: UserInfoAction) {
        val list = common_recycler_layout.adapter.getObjects()
        for (vo in list) {
            if (vo !is VideoViewObject) continue
            val beanModel = vo.getData() as? VideoItemBean
            if (TextUtils.equals(action.userInfo.userId, beanModel?.userInfo?.userId)) {
                beanModel?.userInfo?.isFollow = action.userInfo.isFollow
                vo.updateFollowVisibility(action.userInfo.isFollow, false)
            }
        }
    }

    // 同步视频的点赞状态和点赞数
    private fun syncFavoriteVideo(action: VideoDocumentAction) {
        val list = common_recycler_layout.adapter.getObjects()
        for (vo in list) {
            if (vo !is VideoViewObject) continue
            // Unlike syncFollowState, this cast is unchecked and throws if a VideoViewObject holds
            // other data.
            val beanModel = vo.getData() as VideoItemBean
            if (TextUtils.equals(beanModel.videoId, action.videoDocument.videoId)) {
                beanModel.like = (action.videoDocument.like)
                // The count moves by one in the event's direction and never drops below 0; a
                // second event with the same state moves it again, since the old state is not
                // compared.
                beanModel.supportCount = if (beanModel.like) beanModel.supportCount + 1 else Math.max(beanModel.supportCount - 1, 0L)
                vo.updateLikeUi(beanModel.like)
            }
        }
    }

    // 同步视频的评论数，下次打开评论对话框时重新加载评论
    private fun syncCommentEvent(syncComment: VideoIdEvent) {
        val list = common_recycler_layout.adapter.getObjects()
        for (vo in list) {
            if (vo !is VideoViewObject) continue
            val beanModel = vo.getData() as VideoItemBean
            if (TextUtils.equals(beanModel.videoId, syncComment.videoId)) {
                // The count comes from the event's time field; marking reloadComment makes the
                // next showCommentDialog refetch comments.
                beanModel.commentCount = syncComment.time
                vo.updateCommentCount(beanModel.commentCount)
                reloadComment = true
            }

        }
    }
}

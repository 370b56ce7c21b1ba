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
import com.mivetia.android.biz.feed.cache.CommentCountCache
import com.mivetia.android.biz.feed.comment.CommentDialogFragment
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.feed.statistics.CommentStatistics
import com.mivetia.android.biz.feed.statistics.FeedExposureTracker2
import com.mivetia.android.biz.feed.statistics.VideoStatReporter
import com.mivetia.android.biz.feed.statistics.VideoStatisticsReporter
import com.mivetia.android.biz.feed.video.activity.VideoDetailActivity
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.controller.PlayerViewController
import com.mivetia.android.biz.feed.video.controller.config.CustomPlayerError
import com.mivetia.android.biz.feed.video.controller.config.ProgressControllerView
import com.mivetia.android.biz.feed.video.controller.config.VideoFlowPlayerControllerView
import com.mivetia.android.biz.feed.video.controller.config.VideoFlowToastNetStrategy
import com.mivetia.android.biz.feed.video.data.VideoFlowService
import com.mivetia.android.biz.feed.video.ui.ShareConstraintLayout
import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.biz.feed.video.vo.VideoViewObjectFactory
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.userinfo.event.FollowEvent
import com.mivetia.android.biz.userinfo.event.LikeVideoEvent
import com.mivetia.android.biz.userinfo.service.UserService
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.event.CommentCountEvent
import com.mivetia.android.core.stat.o2o.ExposureListener
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.ui.common_recycler_layout.action_delegate_factory.ActionDelegateFactory
import com.mivetia.android.biz.feed.video.fragment.InvokingItemListener
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.LocalActionDispatcher
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.common_recycler_layout.registry.FallbackRegistry
import com.mivetia.android.core.ui.common_recycler_layout.registry.ViewObjectFactory
import com.mivetia.android.biz.feed.video.fragment.ViewObjectFactoryAdapter
import com.mivetia.android.core.ui.fragment.BaseFragment
import com.mivetia.android.core.ui.toast.Toaster
import com.mivetia.android.core.utils.ShareUtils
import com.mivetia.android.core.utils.UrlConfig
import com.mivetia.android.mediator.config.RemoteConfigStore
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_video_detail.*
import java.util.LinkedHashMap

open class VideoDetailFragment : BaseFragment() {

    private var videoId: String = ""
    private var topCommentId: String = ""
    private var topCommentPid: String = ""
    private var showComment = false
    private var frameTime = 0L
    /**
     * Without a ref argument the source path is reported as "message".
     */
    override fun getFromPath(): String = getRef() ?: "message"

    private var currentVideo: VideoItemBean? = null
    private var currentVo: VideoViewObject? = null
    private var currentPosition = 0
    private val dotProxy: VideoStatReporter by lazy {
        VideoStatReporter(path, getFromPath(), getEntryFromStockId(), isFromPush)
    }
    private lateinit var actionDelegateProvider: LocalActionDispatcher
    private lateinit var viewObjectProvider: FallbackRegistry
    private lateinit var eventHandler: EventSubscriber
    private var listDotHandler: ExposureListener? = null
    private var playerViewController: PlayerViewController? = null
    private var reloadComment: Boolean = false
    private var commentDialogFragment: CommentDialogFragment? = null
    private var isDragSeekBar = false
    private var mainContainer: ViewGroup? = null
    private var progressContainer: ViewGroup? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_detail
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The activity sets up its containers when the fragment attaches, before any view is
        // created here.
        if (context is VideoDetailActivity) {
            context.attachContainers()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to empty strings and false, so a missing video id is still
        // sent to the detail request as an empty id.
        videoId = arguments?.getString("video_id") ?: ""
        topCommentId = arguments?.getString("top_comment_id") ?: ""
        topCommentPid = arguments?.getString("fromReviewid") ?: ""
        showComment = arguments?.getBoolean("show_comment") ?: false
        showComment = arguments?.getBoolean("show_comment") ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up before the event and exposure handlers, and the exposure tracker needs
        // the recycler view to exist; the data load comes last.
        initView()
        initEventHandler()
        initDotHandler()
        refresh()
    }

    override fun onStop() {
        super.onStop()

        // Play time is reset on stop, so time from before the fragment stopped is not counted
        // after it returns.
        realPlayDuration = 0
    }

    override fun onVisibilityChanged(visibility: Boolean) {
        super.onVisibilityChanged(visibility)
        if (visibility) {
            // Returning to view resumes the player and adds the listener back, since hiding
            // removed it to keep background progress from counting as play time.
            playerViewController?.resume()
            playerViewController?.addPlayerListener(simplePlayerListener)
            dotProxy.trackExpose(currentVideo, currentPosition)
            dotProxy.trackPlayStart(currentVideo)
        } else {
            currentVo?.onHide()
            playerViewController?.onPause()
            playerViewController?.removePlayerListener(simplePlayerListener)
            // Leaving view closes the play session: stop and duration are reported with the
            // accumulated play time, which is then reset so the next visible period starts from
            // zero.
            dotProxy.trackPlayStop(currentVideo, realPlayDuration, currentPosition)
            dotProxy.trackPlayDuration(currentVideo, realPlayDuration)
            realPlayDuration = 0
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        playerViewController?.release()
        // The player is released and all event subscriptions dropped along with the view, since
        // the handlers touch the recycler layout.
        eventHandler.unsubscribeAll()
    }

    override fun destroy() {

    }

    private fun initView() {
        initVo()
        common_recycler_layout.verticalScrollBarEnabled = false
        common_recycler_layout.overScrollMode = View.OVER_SCROLL_NEVER
        common_recycler_layout.setLayoutType(1)
        // A tap on the error view loads the data again and shows the loading state.
        common_recycler_layout.setErrorViewClickListener(View.OnClickListener {
            refresh()
            common_recycler_layout.setLoadingState(0)
        })
        playerViewController = PlayerViewController(requireContext(), lifecycle)
        playerViewController?.addPlayerListener(simplePlayerListener)
        adaptViewSize()
        // The debug entry is only shown when the remote config reports a debug build, and opens
        // only once a video has loaded.
        if (RemoteConfigStore.isDebug()) {
            debug_tv.visibility = View.VISIBLE
            debug_tv.setOnClickListener {
                currentVideo?.let {
                    DefaultUriRequest(requireContext(), "/debug")
                        .putExtra("url", UrlConfig.getDebugUrl())
                        .putExtra("show_title", false)
                        .putExtra("video_id", it.videoId ?: "")
                        .putExtra("doc_id", it.docId ?: "")
                        .putExtra("video_item", it as Parcelable)
                        .start()
                }
            }
        }
    }

    private fun adaptViewSize() {
        var bottomMargin = 0
        // Screens narrower than 9:16 get a 49 dp bottom margin and top padding equal to the status
        // bar; wider screens get no padding, no margin and no corner radius.
        if (ScreenUtils.getScreenWidth().toDouble() / ScreenUtils.getScreenHeight() < 9F / 16F) {
            bottomMargin = ScreenUtils.dp2px(49f)
            container_cl.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0)
        } else {
            container_cl.setPadding(0, 0, 0, 0)
            container_cl.setRadius(0)
        }
        val lp = container_cl.layoutParams as FrameLayout.LayoutParams
        lp.bottomMargin = bottomMargin
        container_cl.layoutParams = lp
    }

    private fun initVo() {
        actionDelegateProvider = LocalActionDispatcher()
        viewObjectProvider = FallbackRegistry()
        // Video beans are turned into view objects through createVideoVo, the same path
        // updateRecyclerLayout uses.
        viewObjectProvider.registerViewObjectCreator(VideoItemBean::class.java, ViewObjectFactoryAdapter { bean, context, provider, marker -> createVideoVo(bean, context, provider, marker) })

        actionDelegateProvider.registerActionDelegate(R.id.vo_action_click, VideoItemBean::class.java, InvokingItemListener { context, position, d, viewObject ->
            openDetail(context, position, d, viewObject)
        })
        // 分享按钮
        actionDelegateProvider.registerActionDelegate(R.id.vo_action_video_share_click, VideoItemBean::class.java, InvokingItemListener { context, position, d, viewObject ->
            share(context, position, d, viewObject)
        })
        // 关注作者
        actionDelegateProvider.registerActionDelegate(R.id.vo_action_video_follow_click, VideoItemBean::class.java, InvokingItemListener { context, position, d, viewObject ->
            follow(context, position, d, viewObject)
        })
        // 点赞按钮
        actionDelegateProvider.registerActionDelegate(R.id.vo_action_video_like_click, VideoItemBean::class.java, InvokingItemListener { context, position, d, viewObject ->
            like(context, position, d, viewObject)
        })
        // 双击视频点赞
        actionDelegateProvider.registerActionDelegate(R.id.vo_action_video_double_click, VideoItemBean::class.java, InvokingItemListener { context, position, d, viewObject ->
            videoDoubleClick(context, position, d, viewObject)
        })
        // 对应页面里面点击评论按钮的时候，打开评论对话框
        actionDelegateProvider.registerActionDelegate(R.id.vo_action_video_comment_click, VideoItemBean::class.java, InvokingItemListener { context, position, d, viewObject ->
            openCommentList(context, position, d, viewObject)
        })
        // 点击头像，跳转到用户主页
        actionDelegateProvider.registerActionDelegate(R.id.vo_action_video_avatar_click, VideoItemBean::class.java, InvokingItemListener { context, position, d, viewObject ->
            authorAvatarClick(context, position, d, viewObject)
        })
        // 点击昵称，跳转到用户主页
        actionDelegateProvider.registerActionDelegate(R.id.vo_action_video_nickname_click, VideoItemBean::class.java, InvokingItemListener { context, position, d, viewObject ->
            authorNicknameClick(context, position, d, viewObject)
        })

        actionDelegateProvider.registerActionDelegate(R.id.vo_action_open_community, VideoItemBean::class.java, InvokingItemListener { context, position, d, viewObject ->
            openCommunity(context, position, d, viewObject)
        })
    }

    private fun authorAvatarClick(context: Context, position: Int, d: VideoItemBean, viewObject: ViewObject<*>) {
        onOpenUserProfile(context, d)
        VideoStatisticsReporter.trackAvatarClick(mutableMapOf<String, Any?>()
            .apply {
                this["author_id"] = d.userInfo?.userId ?: ""
            }, path, getFromPath())
    }

    private fun authorNicknameClick(context: Context, position: Int, d: VideoItemBean, viewObject: ViewObject<*>) {
        onOpenUserProfile(context, d)
        VideoStatisticsReporter.trackNicknameClick(mutableMapOf<String, Any?>()
            .apply {
                this["author_id"] = d.userInfo?.userId ?: ""
            }, path, getFromPath())
    }

    /**
     * 打开社群
     */
    private fun openCommunity(context: Context, position: Int, d: VideoItemBean, viewObject: ViewObject<*>) {
        DefaultUriRequest(context, "/community")
            .putExtra("doc_id", d.docId)
            .putExtra("group_id", d.groupInfo?.groupId)
            .putExtra("group_abbrev", d.groupInfo?.groupAbbrev)
            .putExtra("frompath", path)
            .start()

        // The community click is also reported to the exposure tracker as an item click.
        listDotHandler?.onItemClick(viewObject)
    }

    /**
     * 打开用户主页
     */
    private fun onOpenUserProfile(context: Context, d: VideoItemBean) {
        DefaultUriRequest(context, "/user")
            .putExtra("userId", d.userInfo?.userId)
            .putExtra("userInfo", d.userInfo as Parcelable?)
            .putExtra("frompath", path)
            .start()
    }

    // 关注作者
    private fun follow(context: Context, position: Int, d: VideoItemBean, viewObject: ViewObject<*>) {
        UserService.getInstance()
            .follow(d.userInfo?.userId, d.userInfo?.nickName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(lifecycleProvider)
            .subscribe({ response ->
                val isSuccess = response.status == 200 && response.data["success"].asBoolean
                // A failed follow shows a toast; the local follow state and fan count change only
                // when the server status is 200 and the data reports success.
                onFollowResult(isSuccess, d, viewObject)
                if (isSuccess) {
                    d.userInfo?.let {
                        it.isFollow = true
                        // The fan count is raised locally and the updated user info is broadcast,
                        // so other pages and this page's syncFollowState see the same state.
                        it.fansCount = it.fansCount + 1
                        FollowEvent(it).post()

                        VideoStatisticsReporter.trackFollow(mutableMapOf<String, Any?>()
                            .apply {
                                this["author_id"] = it.userId ?: ""
                                this["stockId"] = d.docId ?: ""
                                // followAction 1 is reported as "unfollow", 2 as "follow", and any
                                // other value as "re_follow".
                                this["status"] = when (it.followAction) {
                                    1 -> "unfollow"
                                    2 -> "follow"
                                    else -> "re_follow"
                                }
                            }, path, getFromPath())
                    }
                }
            }, { throwable ->
                throwable.printStackTrace()
                onFollowResult(false, d, viewObject)
                if (viewObject is VideoViewObject) {
                    // On a request error the item's follow view is set back to not followed.
                    viewObject.updateFollowState(false, true)
                }
            })
    }

    private fun onFollowResult(isSuccess: Boolean, d: VideoItemBean, viewObject: ViewObject<*>?) {
        if (!isSuccess) {
            Toaster.showToast(R.string.followed_failed)
        }
    }

    // 双击视频屏幕喜欢
    private fun videoDoubleClick(context: Context, position: Int, d: VideoItemBean, viewObject: ViewObject<*>) {
        like(d, viewObject, true)
    }

    // 点赞按钮
    private fun like(context: Context, position: Int, d: VideoItemBean, viewObject: ViewObject<*>) {
        like(d, viewObject, false)
    }

    private fun like(bean: VideoItemBean, viewObject: ViewObject<*>, isDoubleClick: Boolean) {

        // Liking is refused until the video is distributed.
        if (!bean.isDistributed) {
            Toaster.showToast(R.string.toast_review_process)
            return
        }

        if (!bean.like) {
            UserService.getInstance().supportVideo(bean.videoId, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { }
                .autoDispose(lifecycleProvider)
                .subscribe({
                    bean.like = true
                    // The new like state is broadcast, and syncFavoriteVideo on this page updates
                    // the count and the view from that event.
                    updateLikeVideo(bean)

                    // The like report waits two seconds and is sent only if the video is still
                    // liked then, so a quick like and unlike sends no like report.
                    common_recycler_layout.postDelayed({
                        if (bean.like) {
                            dotProxy.trackLike(currentVideo?.docId, path)
                        }
                    }, 2000)
                }, { it.printStackTrace() })

        } else {
            UserService.getInstance().supportVideo(bean.videoId, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.status == 200 }
                .autoDispose(lifecycleProvider)
                .subscribe({
                    bean.like = false
                    updateLikeVideo(bean)
                }, { it.printStackTrace() })

        }
    }

    // 广播点赞状态变化
    private fun updateLikeVideo(bean: VideoItemBean) {
        val data = VideoItemBean.parseToVideoDocumentModel(bean)
        LikeVideoEvent(data).post()
    }

    private fun onLikeResult(like: Boolean, position: Int, bean: VideoItemBean, viewObject: ViewObject<*>) {
        getVideoVO(viewObject).showLikeResult(like, position)
    }

    private fun getVideoVO(viewObject: ViewObject<*>?): VideoViewObject {
        return viewObject as VideoViewObject
    }

    private fun share(context: Context, position: Int, d: VideoItemBean, viewObject: ViewObject<*>) {
        val videoId = d.videoId
        val authorId = d.userInfo?.userId ?: ""
        // The share link adds the video id, the signed-in user's id (empty when signed out), the
        // item type (default "minivideo") and the join-group flag.
        val shareUrl = "${UrlConfig.VIDEO_SHARE_URL}$videoId&authorId=$authorId&itemType=${d.itemType ?: "minivideo"}&joinGroup=${d.joinGroup}"
        val statMap = LinkedHashMap<String, Any?>()
        statMap["stockId"] = d.docId ?: ""
        statMap["author_id"] = d.userInfo?.userId ?: ""
        statMap["itemType"] = d.itemType ?: "minivideo"
        statMap["joinGroup"] = d.joinGroup
        OneTrackReporter.track("share_click", path, fromPath, statMap)

        val dialog = BottomSheetDialog(context)
        val view = View.inflate(context, R.layout.dialog_share_video, null)
        dialog.setContentView(view)

        dialog.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The dim flag is cleared and the sheet background made transparent so the dialog's
            // own layout is all that shows over the video.
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        val designBottomSheet =
            dialog.findViewById<View>(R.id.design_bottom_sheet)
        designBottomSheet?.setBackgroundResource(R.color.transparent)

        view.findViewById<ShareConstraintLayout>(R.id.share_constraint_layout).setOnItemClickListener(object :
            ShareConstraintLayout.OnShareActionListener {
            override fun onFirstShareClick() {
                // Each channel copies the base stat map, so share_path values 0 to 3 tell the
                // channels apart and never leak into one another's reports.
                val shareMap = HashMap<String, Any?>(statMap)
                shareMap["share_path"] = 0
                ShareUtils.shareToFirstChannel(d.title, "「肆样」去发现，去探索，去热爱，年轻人的兴趣社区", shareUrl, d.getSmallPostUrl(), object : ShareListener() {
                    override fun onSuccess() {
                        OneTrackReporter.track("share_sucesss", path, fromPath, shareMap)
                    }

                    override fun onCancel() {

                    }

                    override fun onShareStart() {
                        super.onShareStart()
                        dotProxy.trackShare(currentVideo?.docId, path)
                    }

                    override fun onError(e: Exception?) {

                    }
                })
                OneTrackReporter.track("share_method", path, fromPath, shareMap)
                dialog.dismiss()
            }

            override fun onSecondShareClick() {
                val shareMap = HashMap<String, Any?>(statMap)
                shareMap["share_path"] = 1
                ShareUtils.shareToSecondChannel(d.title, "「肆样」去发现，去探索，去热爱，年轻人的兴趣社区", shareUrl, d.getSmallPostUrl(), object : ShareListener() {
                    override fun onSuccess() {
                        OneTrackReporter.track("share_sucesss", path, fromPath, shareMap)
                    }

                    override fun onCancel() {

                    }

                    override fun onShareStart() {
                        super.onShareStart()
                        dotProxy.trackShare(currentVideo?.docId, path)
                    }

                    override fun onError(e: Exception?) {

                    }
                })
                OneTrackReporter.track("share_method", path, fromPath, shareMap)
                dialog.dismiss()
            }

            override fun onThirdShareClick() {
                val shareMap = HashMap<String, Any?>(statMap)
                shareMap["share_path"] = 2
                ShareUtils.shareToThirdChannel(d.title, "「肆样」去发现，去探索，去热爱，年轻人的兴趣社区", shareUrl, d.getSmallPostUrl(), object : ShareListener() {
                    override fun onSuccess() {
                        OneTrackReporter.track("share_sucesss", path, fromPath, shareMap)
                    }

                    override fun onCancel() {

                    }

                    override fun onShareStart() {
                        super.onShareStart()
                        dotProxy.trackShare(currentVideo?.docId, path)
                    }

                    override fun onError(e: Exception?) {

                    }
                })
                OneTrackReporter.track("share_method", path, fromPath, shareMap)
                dialog.dismiss()
            }

            override fun onCopyLinkClick() {
                ClipboardUtils.copyText(d.title + " " + shareUrl)
                Toaster.showText("已复制")
                val shareMap = HashMap<String, Any?>(statMap)
                shareMap["share_path"] = 3
                OneTrackReporter.track("share_method", path, fromPath, shareMap)
                dialog.dismiss()
            }

            override fun onCancelClick() {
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

    fun getVideoId(): String? {
        return currentVideo?.videoId
    }

    fun setContainer(mainContainer: ViewGroup, progressContainer: ViewGroup) {
        this.mainContainer = mainContainer
        this.progressContainer = progressContainer
    }

    private fun refresh() {
        VideoFlowService.getInstance()
            .getVideoDetail(videoId, dotVideoExposeSource)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.data }
            .doOnNext {
                // The page's ref argument is stored on the loaded video before it is kept and
                // shown.
                it.videoRef = getRef()
            }
            .autoDispose(lifecycleProvider)
            .subscribe({
                currentVideo = it
                updateRecyclerLayout(it)
                listDotHandler?.onDataLoaded()
            }, {
                it.printStackTrace()
                // A failed load switches the layout to loading state 2; a successful one sets
                // state 1 in updateRecyclerLayout.
                common_recycler_layout.setLoadingState(2)
            })
    }

    private fun updateRecyclerLayout(c: VideoItemBean) {
        common_recycler_layout.adapter.append(createVideoVo(c, requireContext(), actionDelegateProvider, viewObjectProvider))
        // Playing is posted to the next loop pass so the item just appended has been laid out;
        // startPlay looks up the item view by position and finds nothing before layout.
        common_recycler_layout.postDelayed({
            startPlay(currentPosition)
            if (showComment) {
                showCommentDialog(c, topCommentId, topCommentPid)
            }
        }, 0)
        common_recycler_layout.setLoadingState(1)
    }

    private fun createVideoVo(bean: VideoItemBean, context: Context, actionProvider: ActionDelegateFactory, viewObjectProvider: ViewObjectFactory): ViewObject<*> {
        return VideoViewObjectFactory.create(bean, context, actionProvider, viewObjectProvider, pageType)
    }

    private fun startPlay(position: Int) {
        // The player is the first child of the item container in the laid-out item view; if the
        // view or player is not there, nothing plays.
        val view = common_recycler_layout.layoutManager.findViewByPosition(position) as? ViewGroup
        val player = (view?.findViewById<FrameLayout>(R.id.item_container))?.getChildAt(0) as? VideoPlayer
        if (player != null) {
            currentVo = common_recycler_layout.commonRecyclerView.list.get(position) as? VideoViewObject
            currentVideo = currentVo?.data as? VideoItemBean
            currentVideo?.let { video ->
                Log.d("VideoPlayDebug", "startPlay: videoUrl=${video.videoUrl}, position=$position")
                val videoData = VideoData()
                videoData.setVideoId(video.videoId)
                videoData.setVideoUrl(video.videoUrl)
                videoData.setPosterUrl(video.posterUrl)
                videoData.setWidth(video.width)
                videoData.setHeight(video.height)
                videoData.setPlayerConfig(PlayerConfig().also {
                    // Items of type "shortvideo" use scale mode 1 and all others use mode 3.
                    it.setScaleMode(if ((currentVideo?.itemType ?: "") == "shortvideo") 1 else 3)
                })
                videoData.setMediaConfig(
                    MediaConfig()
                        .setLooping(true)
                        .setProgressInterval(1000L)
                        .setErrorViewClass(CustomPlayerError::class.java)
                        .setNetStrategyClass(VideoFlowToastNetStrategy::class.java)
                        .setControllerViewClass(VideoFlowPlayerControllerView::class.java)
                        .setProgressController(ProgressControllerView::class.java, progressContainer, mainContainer)
                        .setPlayerOption(RemoteConfigStore.getPlayerOption())
                )
                playerViewController?.play(player, videoData)
                dotProxy.trackExpose(currentVideo, currentPosition)
                dotProxy.trackPlayStart(currentVideo)
                // This time stamp is the base for the first-frame report made when rendering
                // starts.
                frameTime = System.currentTimeMillis()
            }
        }
    }

    private fun initEventHandler() {
        EventSubscriber().apply {
            // The second argument is passed to the subscriber with each handler: 1 for follow, 5
            // for like and 7 for comment count events.
            addMessageHandler(Consumer<FollowEvent> { syncFollowState(it) }, 1)
            addMessageHandler(Consumer<LikeVideoEvent> { syncFavoriteVideo(it) }, 5)
            addMessageHandler(Consumer<CommentCountEvent> { syncCommentEvent(it) }, 7)
            eventHandler = this
        }
    }

    private fun initDotHandler() {
        listDotHandler = FeedExposureTracker2(common_recycler_layout.commonRecyclerView, path, getFromPath())
    }

    private fun openCommentList(context: Context, position: Int, d: VideoItemBean, viewObject: ViewObject<*>) {
        showCommentDialog(d)
        VideoStatisticsReporter.trackCommentClick(mutableMapOf<String, Any?>()
            .apply {
                this["stockId"] = d.docId ?: ""
                this["author_id"] = d.userInfo?.userId ?: ""
            }, path, getFromPath())
    }

    private fun showCommentDialog(bean: VideoItemBean, topCommentId: String = "", topCommentPid: String = "", topCommentObjType: String = "") {
        // Comments are refused for a video that is not yet distributed, with the same
        // review-in-progress toast as liking.
        if (!bean.isDistributed) {
            ToastUtils.showShort(resources.getString(R.string.toast_review_process))
            return
        }
        // The first opening creates the dialog with the page's lifecycle scope and the comment
        // listener; later openings reuse it.
        if (commentDialogFragment == null) {
            commentDialogFragment = CommentDialogFragment.newInstance(bean, currentPosition, topCommentId, topCommentPid, topCommentObjType, path)
            commentDialogFragment?.scopeProvider = lifecycleProvider
            commentDialogFragment?.setCommentInteractListener(commentInteractListener)
        } else {
            // A reused dialog is bound to the current video; reloadComment, set when a comment
            // count event arrives, asks it to fetch comments again, and is cleared once passed on.
            commentDialogFragment?.bindVideo(bean, currentPosition, topCommentId, topCommentPid, topCommentObjType, path, reloadComment)
            reloadComment = false
        }
        // The dialog is kept between openings and only shown when it is not already added, so a
        // second request does not add it twice.
        if (commentDialogFragment!!.isAdded == false) {
            commentDialogFragment?.showSafely(requireFragmentManager(), "comment")
        }
    }

    fun onCommentSuccess(comment: Comment, commentVideoId: String, currentPosition: Int) {
        // Nothing happens when no item exists at the given position.
        val recyclerViewModel = common_recycler_layout.adapter.getViewObject(currentPosition) ?: return
        val currentVideo = recyclerViewModel.data as? VideoItemBean
        if (currentVideo != null) {
            if (TextUtils.equals(commentVideoId, currentVideo.videoId)) {
                // The count only goes up when the comment belongs to the video at that list
                // position, but the publish report below is sent for any comment once the position
                // holds a video.
                currentVideo.commentCount += 1
                CommentCountCache.updateCommentCount(commentVideoId, currentVideo.commentCount)
                common_recycler_layout.adapter.notifyItemChanged(currentPosition)
                dotProxy.trackComment(this.currentVideo?.docId, path)
            }
            val statMap = buildTrackCommonParams(comment)
            statMap["comment_source"] = 2
            CommentStatistics.trackCommentPublish(statMap, "comment", path)
        }
    }

    override fun getPath(): String = "video-detail"

    fun trackBarCommentClick() {
        // Without a comment, the ids from the arguments fill the report, and a non-empty parent id
        // marks it as a second-level comment.
        val statMap = buildTrackCommonParams(null, topCommentId, topCommentPid)
        statMap["comment_bar_resource"] = 1
        CommentStatistics.trackCommentBarClick(statMap, "comment", path)
    }

    private fun buildTrackCommonParams(comment: Comment?, topCommentId: String = "", topCommentPid: String = ""): MutableMap<String, Any?> {
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["stockId"] = currentVideo?.docId ?: ""
        params["author_id"] = currentVideo?.userInfo?.userId ?: ""
        params["itemType"] = currentVideo?.itemType ?: "minivideo"
        val levelCommentDegree = "一级"
        if (comment != null) {
            params["reviewid"] = comment.id ?: ""
            // A comment with no parent id is reported as first level, any other as second level.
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

    private val commentInteractListener = object : CommentDialogFragment.CommentInteractListener {
        override fun onCommentAdded(position: Int, comment: Comment) {
            val recyclerViewModel = common_recycler_layout.adapter.getViewObject(position) ?: return
            val currentVideo = recyclerViewModel.data as? VideoItemBean
            if (currentVideo != null) {
                if (TextUtils.equals(comment.videoId, currentVideo.videoId)) {
                    currentVideo.commentCount += 1
                    CommentCountCache.updateCommentCount(comment.videoId, currentVideo.commentCount)
                    common_recycler_layout.adapter.notifyItemChanged(position)
                    dotProxy.trackComment(this@VideoDetailFragment.currentVideo?.docId, path)
                }
            }
        }

        override fun onCommentDeleted(position: Int, comment: Comment, deleteCount: Int) {
            val recyclerViewModel = common_recycler_layout.adapter.getViewObject(position) ?: return
            val currentVideo = recyclerViewModel.data as? VideoItemBean
            if (currentVideo != null) {
                if (TextUtils.equals(comment.videoId, currentVideo.videoId)) {
                    // The count drops by the delete count passed in, which can cover more than one
                    // comment, and the cache is given the new total.
                    currentVideo.commentCount -= deleteCount
                    CommentCountCache.updateCommentCount(comment.videoId, currentVideo.commentCount)
                    common_recycler_layout.adapter.notifyItemChanged(position)
                }
            }
        }

    }

    private val trackPlayLoopCountList = ArrayList<Int>()
    private val trackValidPlayLoopCountList = ArrayList<Int>()
    private val simplePlayerListener = object : ListenerAdapter() {

        override fun onRenderStart() {
            super.onRenderStart()
            // A new render restarts the loop bookkeeping, so the per-loop report guards in
            // trackVideoPlay and trackVideoValidPlay start empty for this video.
            loopCount = 0
            trackPlayLoopCountList.clear()
            trackValidPlayLoopCountList.clear()
            dotProxy.trackPlay(currentVideo, currentPosition)
            dotProxy.trackLoopDuration(currentVideo, realPlayDuration, loopCount)
            // The first-frame report uses the time stamped in startPlay just before play; it is
            // cleared afterwards so a later render does not reuse an old start time.
            dotProxy.trackFirstFrame(currentVideo, frameTime)
            frameTime = 0
            isDragSeekBar = false
        }

        override fun onProgress(percent: Float, bufferPercent: Float, position: Long) {
            super.onProgress(percent, bufferPercent, position)
            // Each progress callback is counted as one second of real play, matching the 1000 ms
            // progress interval set in startPlay. Changing that interval would skew every duration
            // reported from here.
            realPlayDuration += 1000
            trackVideoPlay(percent)
            trackVideoValidPlay(percent)
            dotProxy.trackProgress(currentVideo, realPlayDuration, false, currentPosition)
        }

        override fun onLoop(loopCount: Int) {
            super.onLoop(loopCount)
            // The player's loop count is copied into the fragment field, because the report
            // methods and getCommonParams read that field and not this parameter.
            this@VideoDetailFragment.loopCount = loopCount
            dotProxy.trackPlay(currentVideo, currentPosition)
            dotProxy.trackProgress(currentVideo, realPlayDuration, true, currentPosition)
            dotProxy.trackPlayEnd(currentVideo, currentPosition)
            dotProxy.trackLoopDuration(currentVideo, realPlayDuration, loopCount)
            // Buffering after a loop is not counted as caused by dragging.
            isDragSeekBar = false
        }

        override fun onSeekStop(seekBar: SeekBar) {
            super.onSeekStop(seekBar)
            currentVo?.setDragging(false)
        }

        override fun onSeekStart(seekBar: SeekBar) {
            super.onSeekStart(seekBar)
            currentVo?.setDragging(true)
            // This flag marks the next buffering report as seek-caused; it stays set until the
            // next render or loop clears it.
            isDragSeekBar = true
        }

        override fun onPositionChanged(left: Float, top: Float) {
            super.onPositionChanged(left, top)
            currentVo?.updatePosition(left, top)
        }

        override fun onCompletion() {
            super.onCompletion()
            dotProxy.trackProgress(currentVideo, realPlayDuration, true, currentPosition)
            dotProxy.trackPlayEnd(currentVideo, currentPosition)
        }

        override fun onBufferingStart() {
            super.onBufferingStart()
            bufferTime = System.currentTimeMillis()
        }

        override fun onBufferingEnd() {
            super.onBufferingEnd()
            // The buffering report receives the start time stamped in onBufferingStart, which is
            // reset to zero afterwards.
            dotProxy.trackBuffering(currentVideo, bufferTime, isDragSeekBar)
            bufferTime = 0
        }
    }

    private fun trackVideoPlay(percent: Float) {
        // A play is reported once per loop, after 4000 ms of counted play. The list of loop
        // indices already reported keeps later progress ticks in the same loop from reporting
        // again.
        if (realPlayDuration >= 4000 && !trackPlayLoopCountList.contains(loopCount)) {
            trackPlayLoopCountList.add(loopCount)
            currentVideo?.let {
                VideoStatisticsReporter.reportVideoPlay(getCommonParams(it, percent), it.docId ?: "", path, getFromPath())
            }

        }
    }

    private fun trackVideoValidPlay(percent: Float) {
        // A valid play needs 12000 ms of counted play or 80 percent progress, whichever comes
        // first, and is also reported at most once per loop index.
        if ((realPlayDuration >= 12000 || percent >= 0.8) && !trackValidPlayLoopCountList.contains(loopCount)) {
            trackValidPlayLoopCountList.add(loopCount)
            currentVideo?.let {
                VideoStatisticsReporter.reportValidPlay(getCommonParams(it, percent), it.docId ?: "", path, getFromPath())
            }

        }
    }

    private var loopCount: Int = 0
    private var realPlayDuration = 0L
    private var bufferTime = 0L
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
        // The bean's duration is in seconds and is scaled to milliseconds so it matches
        // realPlayDuration.
        val videoDuration = clsVideoBean.duration * 1000L
        commonParams["video_duration"] = videoDuration
        // The ratio is played time over the video's full length, so with looping it can pass 1.0;
        // for example 15000 ms played of a 10 s video gives 1.5, and the percent below is then
        // capped at 100.
        val playPercent = realPlayDuration * 1.0 / videoDuration
        val percent = if (playPercent >= 1.0) 100 else (playPercent * 100).toInt()
        // Once the video has looped, the whole loop count is reported; before that, the played
        // fraction is rounded to two places, for example 0.37.
        val playCount = if (loopCount >= 1) loopCount as Number else NumberUtils.round(playPercent.toFloat(), 2)
        commonParams["percent"] = percent
        commonParams["playCount"] = playCount
        commonParams["video_source"] = clsVideoBean.videoUrl ?: ""
        commonParams["title"] = clsVideoBean.title ?: ""
        commonParams["expose_source"] = clsVideoBean.exposeSource
        commonParams["max_play_percent"] = if (playPercent >= 1.0) 1 else NumberUtils.round(playPercent.toFloat(), 2)
        // After looping, the loop count is added to the current progress rate, so a second pass at
        // 0.25 with loopCount 1 reports 1.25.
        commonParams["actual_play_percent"] = if (loopCount >= 1) rate + loopCount else rate
        commonParams["request_number"] = clsVideoBean.requestNumber
        commonParams["entryFromStockId"] = getEntryFromStockId()
        return commonParams
    }

    private val isFromPush: Boolean
        get() = TextUtils.equals(getRef(), "push")

    private fun getRef(): String? = arguments?.getString("ref")

    private val dotVideoExposeSource: String
        get() = when (getRef()) {
            "push" -> "3"
            "share" -> "4"
            else -> "1"
        }

    private val pageType: Int
        get() = 3

    // 同步作者的关注状态
    private fun syncFollowState(action: FollowEvent) {
        val list = common_recycler_layout.adapter.viewObjectList
        for (vo in list) {
            if (vo !is VideoViewObject) continue
            val beanModel = vo.data as? VideoItemBean
            // Every item in the list by the same author is updated, not only the current one.
            if (TextUtils.equals(action.userInfo.userId, beanModel?.userInfo?.userId)) {
                beanModel?.userInfo?.isFollow = action.userInfo.isFollow
                vo.updateFollowState(action.userInfo.isFollow, false)
            }
        }
    }

    // 同步视频的点赞状态和点赞数
    private fun syncFavoriteVideo(action: LikeVideoEvent) {
        val list = common_recycler_layout.adapter.viewObjectList
        for (vo in list) {
            if (vo !is VideoViewObject) continue
            val beanModel = vo.data as VideoItemBean
            if (TextUtils.equals(beanModel.videoId, action.videoDocument.videoId)) {
                beanModel.like = (action.videoDocument.like)
                // The like count moves by one with the new state and never goes below zero when
                // unliking.
                beanModel.supportCount = if (beanModel.like) beanModel.supportCount + 1 else Math.max(beanModel.supportCount - 1, 0L)
                vo.updateLikeState(beanModel.like)
            }
        }
    }

    // 同步视频的评论数，下次打开评论对话框时重新加载评论
    private fun syncCommentEvent(syncComment: CommentCountEvent) {
        val list = common_recycler_layout.adapter.viewObjectList
        for (vo in list) {
            if (vo !is VideoViewObject) continue
            val beanModel = vo.data as VideoItemBean
            // A count event for a matching video also marks comments for reload the next time the
            // dialog opens.
            if (TextUtils.equals(beanModel.videoId, syncComment.videoId)) {
                beanModel.commentCount = syncComment.commentCount
                vo.updateCommentCount(beanModel.commentCount)
                reloadComment = true
            }

        }
    }
}

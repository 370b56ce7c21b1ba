package com.mivetia.android.biz.feed.video.fragment

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.dranolio.reading.social.share.ShareListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sankuai.waimai.router.b.b_2
import com.xiaomi.bn.utils.coreutils.ClipboardUtils
import com.mivetia.android.biz.feed.FeedResources
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.follow.CommentAnimationController
import com.mivetia.android.biz.feed.video.ui.ShareConstraintLayout
import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.biz.feed.video.vo.VideoViewObjectFactory
import com.mivetia.android.biz.feed.statistics.VideoStatisticsReporter
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.cache.CurrentUser
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.stat.o2o.ExposureListener
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.toast.Toaster
import com.mivetia.android.core.utils.ShareUtils
import com.mivetia.android.core.utils.UrlConfig

open class VideoFlowFragment : InfoStreamFragmentBase(){
    companion object{
            const val FROM_TYPE_AVATAR = 1
            const val FROM_TYPE_NAME = 2

    }

    private var listDotHandler: ExposureListener? = null
    private var currentVo:VideoViewObject? = null
    private var currentVideo: VideoItemBean? = null
    private var currentVideoUser: UserInfo? = null

    private var realPlayDuration: Long = 0

    private fun createVideoVo(bean: VideoItemBean, context: Context, actionListenerProvider: ActionListenerProvider, marker: Marker): ViewObject<*> {
        return VideoViewObjectFactory.createVideoViewObject(bean, context, actionListenerProvider, marker,pageType)
    }

    private fun share(
        context: Context,
        position: Int,
        bean: VideoItemBean,
        viewObject: ViewObject<*>
    ){
        val videoId: String? = bean.videoId
        val userId: String = AccountProvider.getAccount()?.user?.userId?:""
        // The link always ends with videoId, authorId, itemType and joinGroup; a missing videoId
        // is interpolated as the text "null", and a missing item type falls back to "minivideo",
        // the same default sent in the tracking params.
        val shareLink = "${UrlConfig.shareUrl}$videoId&authorId=$userId&itemType=${bean.itemType?:"minivideo"}&joinGroup=${bean.joinGroup}"
        // LinkedHashMap keeps the insertion order of the tracking keys; each share channel copies
        // this map so its own share_path never leaks into the base params.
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
        val view = android.view.View.inflate(context, FeedResources.LayoutRes.dialog_share_video, null)
        dialog.setContentView(view)
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Without clearing the dim flag the content behind the sheet would be darkened.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        val bottomSheet = dialog.findViewById<View>(FeedResources.FeedResourceIds.design_bottom_sheet)
        // The sheet container is made transparent so only the inflated layout's own background
        // shows.
        bottomSheet?.setBackgroundResource(FeedResources.ColorRes.transparent)
        val shareView = view.findViewById<View>(FeedResources.FeedResourceIds.share_constraint_layout)
        (shareView as ShareConstraintLayout).setOnItemClickListener(object : ShareConstraintLayout.OnShareActionListener {
            override fun onWechatClick() {
                // Copied per click so the success callback, which may run later, reports the
                // share_path of this channel only.
                val paramsSingle = HashMap(params)
                // share_path codes are 0 for WeChat, 1 for Moments, 2 for QQ and 3 for copy link.
                paramsSingle["share_path"] = 0
                ShareUtils.shareToWechat(
                    bean.title,
                    "「肆样」去发现，去探索，去热爱，年轻人的兴趣社区",
                    shareLink,
                    bean.smallPostUrl,
                    object : ShareListener() {
                        override fun onShareStart() {
                            super.onShareStart()
                            // The share event is reported from onShareStart, so it fires once the
                            // share flow begins, before the outcome is known.
                            dotShareEvent()
                        }

                        // Only success is tracked; failure and cancel are deliberately left empty.
                        override fun onShareSuccess() {
                            OneTrackReporter.trackPage(
                                "share_sucesss",
                                path,
                                fromPath,
                                paramsSingle
                            )
                        }

                        override fun onShareFailed(e: Exception) {}
                        override fun onShareCancel() {}
                    })
                // share_method is reported right after the share call returns, independent of
                // whether the share later succeeds.
                OneTrackReporter.trackPage(
                    "share_method",
                    path,
                    fromPath,
                    paramsSingle
                )
                // Dismissing after starting the share keeps the sheet from reappearing when the
                // user returns from the other app.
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
                        override fun onShareStart() {
                            super.onShareStart()
                            dotShareEvent()
                        }

                        override fun onShareSuccess() {
                            OneTrackReporter.trackPage(
                                "share_sucesss",
                                path,
                                fromPath,
                                paramsSingle
                            )
                        }

                        override fun onShareFailed(e: Exception) {}
                        override fun onShareCancel() {}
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
                        override fun onShareStart() {
                            super.onShareStart()
                            dotShareEvent()
                        }

                        override fun onShareSuccess() {
                            OneTrackReporter.trackPage(
                                "share_sucesss",
                                path,
                                fromPath,
                                paramsSingle
                            )
                        }

                        override fun onShareFailed(e: Exception) {}
                        override fun onShareCancel() {}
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
                // Copied text is the title, a space, then the link; a null title is written as
                // "null".
                ClipboardUtils.copyToClipboard(bean.title+" "+shareLink)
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

    /**
     * Throws ClassCastException when given null or any other ViewObject type.
     */
    private fun getVideoVO(viewObject: ViewObject<*>?):VideoViewObject{
        return viewObject as VideoViewObject
    }

    /**
     * Does nothing when no video is current; the animation callback targets currentVo, which may
     * differ from the video whose values were checked.
     */
    private fun showCommentGuideIfNeed(showGuide: Boolean) {
        // Null fields are passed as empty strings so the controller always receives non-null id
        // and url.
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

    /**
     * Only the recommendation channel syncs the video's author into CurrentUser; elsewhere this
     * returns immediately.
     */
    private fun updateVideoUserIfNeeded() {
        if (!isRecChannel) {
            return
        }
        currentVideoUser?.let {
            // Skips the write when the ids already match, including when both are null.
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
        // The avatar path passes FROM_TYPE_AVATAR so the profile page can tell it apart from a
        // nickname click.
        onOpenUserProfile(context,bean, FROM_TYPE_AVATAR)

        // An author without user info is reported with an empty id rather than omitted.
        val extraParams = mutableMapOf<String, Any>("author_id" to (bean.userInfo?.userId ?: ""))
        VideoStatisticsReporter.reportDp(extraParams, path, getFromPath(bean))
    }

    private fun authorNicknameClick(
        context: Context,
        position: Int,
        bean: VideoItemBean,
        viewObject: ViewObject<*>
    ){
        onOpenUserProfile(context,bean, FROM_TYPE_NAME)

        val extraParams = mutableMapOf<String, Any>("author_id" to (bean.userInfo?.userId ?: ""))
        VideoStatisticsReporter.reportNickname(extraParams, path, getFromPath(bean))
    }

    private fun openCommunity(
        context: Context,
        position: Int,
        bean: VideoItemBean,
        viewObject: ViewObject<*>
    ){
        b_2(context, "/community")
            .a("doc_id", bean.docId)
            .a("group_id", bean.groupInfo?.groupId)
            .a("group_abbrev", bean.groupInfo?.groupAbbrev)
            .a("frompath",path)
            .h()

        // The item is reported as exposed after the community page is opened; nothing is reported
        // when no listener is set.
        listDotHandler?.onItemExposed(viewObject)
    }

    /**
     * Open so subclasses can change how the profile is opened; home_source carries
     * FROM_TYPE_AVATAR or FROM_TYPE_NAME.
     */
    open fun onOpenUserProfile(context: Context, model: VideoItemBean, homeSource: Int) {
        b_2(context, "/user").run {
            a("userId", model.userInfo?.userId)
            a("userInfo", model.userInfo)
            a("from_rec", isRecChannel)
            a("home_source", homeSource)
            a("frompath",path)
            h()
        }
    }

}

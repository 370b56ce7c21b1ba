package com.mivetia.android.biz.feed.community

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import autodispose2.autoDispose
import com.dranolio.reading.social.share.ShareListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.mivetia.android.biz.feed.FeedResources
import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean
import com.mivetia.android.biz.feed.community.player.VideoExposeRecorder
import com.mivetia.android.biz.feed.community.service.CommunityService
import com.mivetia.android.biz.feed.export.bean.community.CommunityGroupModel
import com.mivetia.android.biz.feed.video.ui.ShareConstraintLayout
import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.cache.CurrentUser
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.dialog.BaseDialog
import com.mivetia.android.core.ui.dialog.TwoButtonDialog
import com.mivetia.android.core.ui.toast.Toaster
import com.mivetia.android.core.utils.ShareUtils
import com.mivetia.android.core.utils.UrlConfig
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.xiaomi.bn.utils.coreutils.ClipboardUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

/**
 * Fragment for a community group's video feed. It reports group exposure per video, opens the
 * share sheet, and handles joining or leaving the group. Each method first asks PatchProxy, and
 * when the redirect reports the call as supported, that result replaces the method body.
 */
class CommunityFragment : InfoStreamFragmentBase() {

    private var communityGroupModel: CommunityGroupModel? = null

    private var mainContainer: ViewGroup? = null
    private var progressContainer: ViewGroup? = null

    private var currentVideo: CommunityVideoItemBean? = null
    private var currentVideoUser: UserInfo? = null

    private var groupId: String? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Stores the host-owned containers. Nothing here checks them; they are only kept for later
     * use.
     */
    fun setContainer(mainContainer: ViewGroup,
                     progressContainer: ViewGroup) {
        if (PatchProxy.proxy(arrayOf(mainContainer, progressContainer), this, changeQuickRedirect, false, 1797, arrayOf(ViewGroup::class.java, ViewGroup::class.java), Void.TYPE).isSupported) {
            return
        }

        this.mainContainer = mainContainer
        this.progressContainer = progressContainer
    }

    /**
     * Always asks the base class for a forced refresh, passing true.
     */
    fun refresh() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1798, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        goRefresh(true)
    }

    /**
     * Returns null until a current video has been set.
     */
    fun getVideoId(): String? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1799, arrayOf(), String::class.java)
        if (result.isSupported) {
            return result.result as String?
        }
        return currentVideo?.videoId
    }

    /**
     * Reports one exposure for the group when a video item becomes active. It does nothing when
     * either id is empty or the video was already recorded.
     */
    private fun itemActive(context: Context, position: Int, bean: CommunityVideoItemBean, viewObject: ViewObject<*>) {
        if (PatchProxy.proxy(arrayOf(context, position, bean, viewObject), this, changeQuickRedirect, false, 1800, arrayOf(Context::class.java, Integer.TYPE, CommunityVideoItemBean::class.java, ViewObject::class.java), Void.TYPE).isSupported) {
            return
        }
        // The group exposure is reported at most once per video
        if (bean.videoId.isNullOrEmpty()
                || groupId.isNullOrEmpty()
                || VideoExposeRecorder.hasExposed(bean.videoId!!)) {
            return;
        }
        // The video is marked exposed only after a status 200 reply. A failed or filtered request
        // leaves it unmarked, so the next activation of the same video tries again.
        CommunityService.getInstance().exposeGroup(groupId!!)
                .subscribeOn(ThreadSchedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.status == 200 }
                .autoDispose(lifecycleProvider)
                .subscribe(object : Consumer<BaseResponse<Any>> {
                    // Every anonymous object carries its own redirect field, checked by its own
                    // methods, separate from the fragment's companion field.
                    var changeQuickRedirect: ChangeQuickRedirect? = null

                    override fun accept(response: BaseResponse<Any>) {
                        if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 1924, arrayOf(BaseResponse::class.java), Void.TYPE).isSupported) {
                            return
                        }
                        // The id was non-empty at the check above; the fallback only satisfies
                        // nullability.
                        VideoExposeRecorder.markExposed(bean.videoId ?: "")
                        // Bumps the count locally so the UI shows the new view without reloading
                        // the model. If no model is set, only the UI refresh runs.
                        communityGroupModel?.apply {
                            viewCount++
                        }
                        updateViewCountUI()
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
    }

    /**
     * Leaving the active state records a view event; no exposure logic runs here.
     */
    private fun itemInActive(context: Context, position: Int, bean: CommunityVideoItemBean, viewObject: ViewObject<*>) {
        if (PatchProxy.proxy(arrayOf(context, position, bean, viewObject), this, changeQuickRedirect, false, 1801, arrayOf(Context::class.java, Integer.TYPE, CommunityVideoItemBean::class.java, ViewObject::class.java), Void.TYPE).isSupported) {
            return
        }
        dotVideoViewEvent()
    }

    private fun share(context: Context, position: Int, bean: CommunityVideoItemBean, viewObject: ViewObject<*>) {
        if (PatchProxy.proxy(arrayOf(context, position, bean, viewObject), this, changeQuickRedirect, false, 1802, arrayOf(Context::class.java, Integer.TYPE, CommunityVideoItemBean::class.java, ViewObject::class.java), Void.TYPE).isSupported) {
            return
        }
        val videoId = bean.videoId
        val user = AccountProvider.getAccount()?.user

        // The video id is appended straight after the configured base, so that base must end where
        // the id belongs. When logged out, authorId is empty; a missing item type becomes
        // "minivideo".
        val shareUrl = "${UrlConfig.shareUrl}$videoId&authorId=${user?.userId ?: ""}&itemType=${bean.itemType ?: "minivideo"}&joinGroup=${bean.joinGroup}"
        // WeChat, Moments and QQ all share this one description text.
        val wechatDesc = "「青禾」去发现，去探索，去热爱，年轻人的兴趣社区"
        val momentsDesc = wechatDesc
        val qqDesc = wechatDesc

        // Counts the share click as soon as the sheet is requested, even if the user then closes
        // it.
        trackShareClick(bean)
        val dialog = BottomSheetDialog(context)
        val view = View.inflate(context, FeedResources.LayoutRes.dialog_share_video, null)
        dialog.setContentView(view)
        dialog.window?.let {
            it.setGravity(Gravity.BOTTOM)
            val width = WindowManager.LayoutParams.MATCH_PARENT
            val height = WindowManager.LayoutParams.WRAP_CONTENT
            it.setLayout(width, height)
            // The sheet opens without dimming the content behind it.
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        // Clears the sheet container's default background so that only the inflated layout's own
        // background shows.
        dialog.findViewById<View>(FeedResources.FeedResourceIds.design_bottom_sheet)?.setBackgroundResource(FeedResources.ColorRes.transparent)

        val share_constraint_layout = view.findViewById<View>(FeedResources.FeedResourceIds.share_constraint_layout);
        (share_constraint_layout as ShareConstraintLayout).setOnItemClickListener(object : ShareConstraintLayout.OnShareActionListener {
            var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun onWechatClick() {
                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1946, arrayOf(), Void.TYPE).isSupported) {
                    return
                }
                // Each share target reports through a channel code: 0 WeChat, 1 Moments, 2 QQ, 3
                // copied link.
                ShareUtils.shareToWechat(bean.title, wechatDesc, shareUrl, bean.smallPostUrl, object : ShareListener() {
                    var changeQuickRedirect: ChangeQuickRedirect? = null

                    override fun onSuccess() {
                        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1956, arrayOf(), Void.TYPE).isSupported) {
                            return
                        }
                        trackShareWxSuccess(0, bean)
                    }

                    override fun onComplete() {
                        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1955, arrayOf(), Void.TYPE).isSupported) {
                            return
                        }
                        // Runs the base completion handling before recording the share event.
                        // Errors and cancels record nothing.
                        super.onComplete()
                        dotShareEvent(bean);
                    }

                    override fun onError(e: Exception) {}

                    override fun onCancel() {}
                })
                // The chosen method is tracked right after the share starts, whatever its outcome;
                // the sheet then closes.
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

                    override fun onComplete() {
                        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1951, arrayOf(), Void.TYPE).isSupported) {
                            return
                        }
                        super.onComplete()
                        dotShareEvent(bean);
                    }

                    override fun onError(e: Exception) {}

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

                    override fun onComplete() {
                        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1953, arrayOf(), Void.TYPE).isSupported) {
                            return
                        }
                        super.onComplete()
                        dotShareEvent(bean);
                    }

                    override fun onError(e: Exception) {}

                    override fun onCancel() {}
                })
                trackShareWxMethod(2, bean)
                dialog.dismiss()
            }

            override fun onCopyUrlClick() {
                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1949, arrayOf(), Void.TYPE).isSupported) {
                    return
                }

                // The clipboard gets the title, one space, then the share URL.
                ClipboardUtils.copy("${bean.title} $shareUrl")
                Toaster.showShort("已复制")
                trackShareWxMethod(3, bean)
                dialog.dismiss()
            }

            override fun onCloseClick() {
                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1950, arrayOf(), Void.TYPE).isSupported) {
                    return
                }

                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * The view object is expected to be a VideoViewObject. Any other type, or null, makes the cast
     * throw.
     */
    private fun getVideoVO(viewObject: ViewObject<*>?): VideoViewObject? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(viewObject), this, changeQuickRedirect, false, 1803, arrayOf(ViewObject::class.java), VideoViewObject::class.java)
        if (result.isSupported) {
            return result.result as VideoViewObject?
        }
        return viewObject as VideoViewObject
    }

    private fun updateVideoUserIfNeeded() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1804, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        // Returns without change when there is no video author, or when that author already
        // matches the current user by id.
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
        // When login is still needed, checkAndLogin returns false and this call stops. The
        // callback then repeats the action, reading the model's join state at that later time.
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

    /**
     * `joined` is the user's state before the click. Joining runs at once; leaving must first be
     * confirmed in a dialog. handleJoin always receives the old state.
     */
    private fun onJoinGroupBtnClicked(context: Context, joined: Boolean) {
        // The patch dispatcher receives the boolean argument as a byte
        if (PatchProxy.proxy(arrayOf(context, (if (joined) 1 else 0).toByte()), this, changeQuickRedirect, false, 1806, arrayOf(Context::class.java, java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        }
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
                        // The dialog closes before the leave request starts.
                        dialog.dismiss()
                        handleJoin(joined)
                    }
                })
                .build()
        dialog.show()
    }

}

/*
 * Shows another user's profile page with follow controls and keeps its counters in step with
 * app-wide events. onViewCreated reads the user id, user info and from-path from the arguments and
 * lets the base class set up the view. It then renders the cached info, subscribes to events and
 * calls requestUserInfo. A follow click checks login, asks for confirmation before an unfollow,
 * and sends the request through ResponseChecker and ResponseDataExtractor. On success the follow
 * flag and both buttons are updated and a UserInfoAction is posted. Event handlers patch
 * mUserInfo's counts and refresh the matching views.
 */
package com.mivetia.android.biz.userinfo.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import autodispose2.AutoDispose
import autodispose2.ObservableSubscribeProxy
import com.google.gson.JsonObject
import com.sankuai.waimai.router.Router
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.mivetia.android.biz.login.LoginManager
import com.mivetia.android.biz.login.account.Account
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.R
import com.mivetia.android.biz.userinfo.api.UserInfoApi
import com.mivetia.android.biz.userinfo.event.UserInfoAction
import com.mivetia.android.biz.userinfo.event.VideoDocumentAction
import com.mivetia.android.core.event.MediaEvent
import com.mivetia.android.core.event.UserIdEvent
import com.mivetia.android.core.event.UserTimedEvent
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.ui.dialog.BaseDialog
import com.mivetia.android.core.ui.dialog.TwoButtonDialog
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.mediator.VideoPlaybackGuide
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import java.util.LinkedHashMap

open class UserFragment : BaseUserFragment() {

    /**
     * Reset to true in onViewCreated and cleared the first time the page becomes visible.
     */
    private var mIsFirstInit: Boolean = true
    /**
     * Created in initEventHandler. Because the property is lateinit, the unsubscribeAll call in
     * onDestroy needs onViewCreated to have run first.
     */
    private lateinit var eventHandler: EventSubscriber

    // 埋点

    override fun getPath(): String {
        return "guesthome"
    }

    override fun getFragmentTitle(): String {
        return "5"
    }

    // fragment api 实现

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Arguments are read before super.onViewCreated, so userId, mUserInfo and fromPath are
        // already set when the base class runs its setup.
        parseArguments()
        super.onViewCreated(view, savedInstanceState)
        mIsFirstInit = true
        // Renders whatever UserInfo came in the arguments before the request returns, and the
        // override below also re-runs initFollowButton.
        updateUserInfo()
        initEventHandler()
        requestUserInfo()
    }

    override fun initView() {
        super.initView()
        // initFollowButton runs here as well as on every updateUserInfo, so the buttons match both
        // the initial and the refreshed info.
        backView.visibility = View.VISIBLE
        initFollowButton()
        settingView.visibility = View.GONE
    }

    override fun updateUserInfo() {
        super.updateUserInfo()
        initFollowButton()
    }

    // 界面显示

    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        if (isVisible) {
            if (mIsFirstInit) {
                mIsFirstInit = false
            }
            // An exposure event is reported each time the page turns visible, not just the first
            // time.
            dotPageExpose()
        }
    }

    open fun dotPageExpose() {
        // The LinkedHashMap keeps the keys in the order they are put. A null userId or sourceGroup
        // is sent as an empty string.
        val dot: MutableMap<String, Any?> = LinkedHashMap()
        dot["home_source"] = homeSource
        dot["page_type"] = "guesthome"
        dot["userid"] = userId ?: ""
        dot["frompath"] = fromPath
        dot["path"] = path
        dot["source_group"] = sourceGroup ?: ""
        OneTrackReporter.track("expose_home_page", dot)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the subscriptions made in initEventHandler and clears the login listener on the
        // shared LoginManager.
        eventHandler.unsubscribeAll()
        LoginManager.getInstance().clearLoginListener()

        // The video feed service is looked up by key and may be absent, in which case the
        // follow-guide cache is left alone. A null userId clears under an empty string.
        val videoPlaybackGuide: VideoPlaybackGuide? = Router.getService(VideoPlaybackGuide::class.java, "service_video_feed")
        videoPlaybackGuide?.clearFollowGuideCache(userId ?: "")
    }

    // 初始化

    private fun parseArguments() {
        // Missing arguments leave userId and mUserInfo null, and fromPath falls back to an empty
        // string.
        userId = arguments?.getString("userId")
        mUserInfo = arguments?.getParcelable("userInfo")
        fromPath = arguments?.getString("frompath") ?: ""
    }

    private fun initEventHandler() {
        // When onViewCreated runs again on the same instance, the old subscriptions are released
        // before a new EventSubscriber replaces them.
        if (::eventHandler.isInitialized) {
            eventHandler.unsubscribeAll()
        }
        eventHandler = EventSubscriber()
        // Five handlers are registered, each with its own numeric argument. Every one checks the
        // event's user id against mUserInfo before changing anything.
        eventHandler.subscribe(Consumer(this::syncFollowState), 1)
        eventHandler.subscribe(Consumer(this::syncLikeVideoCount), 5)
        eventHandler.subscribe(Consumer(this::syncFollowCount), 9)
        eventHandler.subscribe(Consumer(this::syncFansCount), 8)
        eventHandler.subscribe(Consumer(this::syncLikeCount), 11)
    }

    // 关注功能

    private fun initFollowButton() {
        // When isSelf() holds, both buttons are hidden. Otherwise both show the same state, 0 when
        // mUserInfo is null, and share one click handler.
        if (isSelf()) {
            toolbarFollowButton.visibility = View.GONE
            headerFollowButton.visibility = View.GONE
        } else {
            toolbarFollowButton.visibility = View.VISIBLE
            toolbarFollowButton.setState(mUserInfo?.getFollowState() ?: 0)
            toolbarFollowButton.setOnClickListener { handleFollowButtonClick() }

            headerFollowButton.visibility = View.VISIBLE
            headerFollowButton.setState(mUserInfo?.getFollowState() ?: 0)
            headerFollowButton.setOnClickListener { handleFollowButtonClick() }
        }
    }

    private fun handleFollowButtonClick() {
        // When not logged in, login is started and this click ends here. The callback ignores its
        // Boolean and reads mUserInfo when it fires.
        if (!checkAndLogin(Consumer<Boolean> { followUser(mUserInfo) })) {
            return
        }
        followUser(mUserInfo)
    }

    private fun checkAndLogin(listener: Consumer<Boolean>): Boolean {
        val account: Account? = AccountProvider.getAccount()
        if (account != null && account.isLogin) {
            return true
        }
        // getAccount is called again. If it returns null, no login starts and false is still
        // returned, so the click does nothing.
        AccountProvider.getAccount()?.login(requireActivity() as Context, "follow", listener)
        return false
    }

    private fun followUser(info: UserInfo?) {
        // A null info ignores the click.
        if (info == null) {
            return
        }
        // Unfollowing asks for confirmation first, while following sends the request at once.
        // Without an attached activity, an unfollow click does nothing.
        if (info.isFollow) {
            activity?.let {
                TwoButtonDialog.Builder(it)
                        .setDesc("确定不再关注ta吗？")
                        .setCancelListener(UnfollowCancelListener())
                        .setConfirmListener(object : TwoButtonDialog.DialogActionListener {

                            override fun onAction(dialog: BaseDialog) {
                                // The dialog is dismissed before the request is sent.
                                dialog.dismiss()
                                handleFollow(info)
                            }
                        })
                        .build()
                        .show()
            }
        } else {
            handleFollow(info)
        }
    }

    private fun handleFollow(info: UserInfo) {
        // Both buttons hold -1 while the request runs. The success and error callbacks each set
        // them back from info.getFollowState().
        headerFollowButton.setState(-1)
        toolbarFollowButton.setState(-1)

        // The direction comes from the current flag: isFollow false gives follow = true and the
        // follow endpoint.
        val follow: Boolean = !info.isFollow
        val observable: ObservableSubscribeProxy<JsonObject>
        if (follow) {
            // The request runs on the IO scheduler with callbacks on the main thread. A rejected
            // response from ResponseChecker goes to the error consumer, and AutoDispose ties the
            // stream to lifecycleProvider.
            observable = UserInfoApi.create().follow(info.userId, info.nickName)
                    .subscribeOn(ThreadSchedulers.getIoScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(ResponseChecker)
                    .map(ResponseDataExtractor)
                    .to(AutoDispose.autoDisposable(lifecycleProvider))
        } else {
            observable = UserInfoApi.create().unFollow(info.userId, info.nickName)
                    .subscribeOn(ThreadSchedulers.getIoScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(ResponseChecker)
                    .map(ResponseDataExtractor)
                    .to(AutoDispose.autoDisposable(lifecycleProvider))
        }
        observable.subscribe(object : Consumer<JsonObject> {

            override fun accept(`object`: JsonObject) {
                // info is mUserInfo here, so the flag changes only after the server accepts the
                // request.
                info.isFollow = follow

                headerFollowButton.setState(info.getFollowState())
                toolbarFollowButton.setState(info.getFollowState())

                // The posted UserInfoAction is the event type that syncFollowState handles, and
                // that handler is where fansCount moves by one.
                UserInfoAction(info).post()

                OneTrackReporter.trackPage("follow_btn", path, fromPath, LinkedHashMap<String, Any?>().apply {
                    put("author_id", info.userId ?: "")
                    // The follow action maps to the reported status: 1 is unfollow, 2 is follow,
                    // and any other value is re_follow.
                    put("status", when (info.getFollowAction()) {
                        1 -> "unfollow"
                        2 -> "follow"
                        else -> "re_follow"
                    })
                })
            }
        }, object : Consumer<Throwable> {

            override fun accept(e: Throwable) {
                // Any error, including the HttpRequestException from ResponseChecker, shows a
                // toast and leaves info.isFollow unchanged.
                ToastUtils.showToast(R.string.follow_failed)
                e.printStackTrace()
                // On failure the buttons go back to the unchanged info.getFollowState().
                headerFollowButton.setState(info.getFollowState())
                toolbarFollowButton.setState(info.getFollowState())
            }
        })
    }

    private fun syncFollowState(event: UserInfoAction) {
        // Only events about the user shown on this page apply.
        if (!isUserSelf(event.userInfo.userId)) {
            return
        }
        val info: UserInfo? = mUserInfo
        if (info != null) {
            info.isFollow = event.userInfo.isFollow
            // The fans count moves by one and never drops below zero: a follow at 10 fans shows
            // 11, and an unfollow at 0 stays 0.
            info.fansCount = if (event.userInfo.isFollow) info.fansCount + 1 else Math.max(info.fansCount - 1, 0)
            fansCountView.text = TextUtils.concat(getSpannableString(info.fansCount), " ", getString(R.string.fans_text))
            headerFollowButton.setState(info.getFollowState())
            toolbarFollowButton.setState(info.getFollowState())
        }
    }

    // 点赞

    private fun syncLikeVideoCount(event: VideoDocumentAction) {
        // A null author id passes this check only when this page's user id is also null.
        if (!isUserSelf(event.videoDocument.userInfo?.userId)) {
            return
        }
        val info: UserInfo? = mUserInfo
        if (info != null) {
            if (event.videoDocument.like) {
                // The like count moves by one per event and is floored at zero, like the fans
                // count.
                info.likeCount = info.likeCount + 1
            } else {
                info.likeCount = Math.max(info.likeCount - 1, 0)
            }
            likeCountView.text = TextUtils.concat(getSpannableString(info.likeCount), " ", getString(R.string.get_thumbs_up))
        }
    }

    // 用户关注数的变化事件

    private fun syncFollowCount(event: UserTimedEvent) {
        // Unlike the follow-state and like-video handlers, this handler and the two after it
        // overwrite the count with the event's value instead of adjusting it.
        if (TextUtils.equals(event.userId, mUserInfo?.userId)) {
            mUserInfo?.apply {
                // The UserTimedEvent field named time carries the new follow count and replaces
                // the local one.
                followCount = event.time
                updateFollowCountView(followCount)
            }
        }
    }

    // 用户粉丝数的变化事件

    private fun syncFansCount(event: UserIdEvent) {
        if (TextUtils.equals(event.userId, mUserInfo?.userId)) {
            mUserInfo?.apply {
                // The UserIdEvent field named time is used as the new fans count.
                fansCount = event.time
                updateFansCountView(fansCount)
            }
        }
    }

    // 用户被点赞的变化事件

    private fun syncLikeCount(event: MediaEvent) {
        // For MediaEvent, label is matched as the user id and timestamp is taken as the like
        // count.
        if (TextUtils.equals(event.label, mUserInfo?.userId)) {
            mUserInfo?.apply {
                likeCount = event.timestamp
                updateLikeCountView(likeCount)
            }
        }
    }

    // fragment 界面内部逻辑

    private fun isUserSelf(userId: String?): Boolean {
        // TextUtils.equals treats two nulls as equal, so a null id matches when mUserInfo or its
        // userId is null.
        return TextUtils.equals(userId, mUserInfo?.userId)
    }

}

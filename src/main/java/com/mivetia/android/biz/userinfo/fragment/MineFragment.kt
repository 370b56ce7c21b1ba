/*
 * Shows the signed-in user's own home page on top of the shared user fragment. It fills the view
 * from the stored account first, then requests fresh data, and keeps the counts current from
 * app-wide events. initView registers a login status consumer and an event subscriber, and
 * onDestroy releases both, so the lateinit handler needs initView to have run first. The event
 * handlers, the visibility checks and the account sync all read and change the shared mUserInfo.
 * When the page is hidden or its invalid videos are cleared, the current user info and video home
 * are saved on the IO scheduler.
 */
package com.mivetia.android.biz.userinfo.fragment

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import autodispose2.autoDispose
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.login.LoginManager
import com.mivetia.android.biz.userinfo.R
import com.mivetia.android.biz.userinfo.bean.UserHomePageModel
import com.mivetia.android.biz.userinfo.database.repository.UserHomeRepositoryHolder
import com.mivetia.android.biz.userinfo.event.UserInfoAction
import com.mivetia.android.biz.userinfo.event.VideoDocumentAction
import com.mivetia.android.core.event.MediaEvent
import com.mivetia.android.core.event.UserIdEvent
import com.mivetia.android.core.event.UserTimedEvent
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.utils.CountFormatter
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

class MineFragment : BaseUserFragment() {
    /**
     * Ignores a failed status. On success it re-reads the user id before requesting, so the
     * request is made for the user who just signed in.
     */
    private val loginConsumer = Consumer<Boolean> { success ->
        if (success) {
            userId = AccountProvider.getAccount()?.user?.userId
            requestUserInfo()
        }
    }
    /**
     * Assigned only in initEventHandler.
     */
    private lateinit var eventHandler: EventSubscriber

    override fun getFragmentTitle(): String = "2"

    override fun getPath(): String = "home"

    override fun initView() {
        super.initView()
        // Renders the cached account user before the network request, so the page shows data while
        // loading.
        initUserInfo()
        requestUserInfo()
        initEventHandler()
        // The cast assumes the root view's parent is a FrameLayout. Any other parent layout would
        // throw here. The 49dp bottom margin is applied only when the page is not opened from
        // another user.
        if (!fromUser) {
            val params = rootView.layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = ScreenUtils.dpToPx(49F)
            rootView.layoutParams = params
        }
        // Both clickable views open the same edit screen. The ep_source extra tells the two entry
        // points apart: 1 for this label and 0 for the description.
        moreLabelView.setOnClickListener { v ->
            activity?.let {
                DefaultUriRequest(it, "/userEdit").putExtra("ep_source", 1).start()
            }
            AopAutoTrackHelper.trackViewOnClick(v)
        }
        userDescView.setOnClickListener { v ->
            activity?.let {
                DefaultUriRequest(it, "/userEdit").putExtra("ep_source", 0).start()
            }
            AopAutoTrackHelper.trackViewOnClick(v)
        }
        settingView.setOnClickListener { v ->
            Router.startUri(activity, "/setting")
            AopAutoTrackHelper.trackViewOnClick(v)
        }
        backView.visibility = if (fromUser) View.VISIBLE else View.GONE
        // Paired with removeStatusConsumer in onDestroy.
        initLoginConsumer()
    }

    private fun initLoginConsumer() {
        LoginManager.getInstance().addStatusConsumer(loginConsumer)
    }

    /**
     * The lambda's parameter type picks the event class, and each class goes to one sync method
     * below.
     */
    private fun initEventHandler() {
        // the second argument is the event type to listen for
        eventHandler = EventSubscriber().apply {
            subscribe({ action: UserInfoAction ->
                syncFollowState(
                    action
                )
            }, 1)
            subscribe({ action: VideoDocumentAction ->
                syncFavoriteVideo(
                    action
                )
            }, 5)
            subscribe({ action: UserTimedEvent ->
                syncFollowCount(
                    action
                )
            }, 9)
            subscribe({ action: UserIdEvent ->
                syncFansCount(
                    action
                )
            }, 8)
            subscribe({ event: MediaEvent ->
                syncLikeCount(
                    event
                )
            }, 11)
        }
    }

    /**
     * Does nothing when there is no account or user, so userId keeps its previous value.
     */
    private fun initUserInfo() {
        AccountProvider.getAccount()?.user?.let {
            userId = it.userId
            renderUserInfo(it)
        }
    }

    override fun updateUserInfo() {
        super.updateUserInfo()
        checkUserInfoChanged()
    }

    /**
     * Copies freshly loaded remote data into the stored account and persists it, only when both
     * exist and differ. This lets the next visibility check find matching data and skip
     * re-rendering.
     */
    private fun checkUserInfoChanged() {
        val account = AccountProvider.getAccount()
        val localUser = account?.user
        val remoteUser = mUserInfo
        if (remoteUser != null && localUser != null && localUser.isChanged(remoteUser)) {
            localUser.update(remoteUser)
            AccountProvider.getAccount()?.persistUser(localUser)
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            val account = AccountProvider.getAccount()
            val localUser = account?.user
            // A different id, including null after logout, triggers a full reset and reload.
            // Otherwise the local account is synced in without a request: it is adopted when
            // nothing is loaded yet, or its changes are copied into mUserInfo.
            if (userId != localUser?.userId) {
                initUserInfo()
                resetVideoListPage(false)
                requestUserInfo()
            } else if (localUser != null) {
                if (mUserInfo == null) {
                    mUserInfo = localUser
                    renderUserInfo(mUserInfo!!)
                } else if (mUserInfo!!.isChanged(localUser)) {
                    mUserInfo!!.update(localUser)
                    renderUserInfo(mUserInfo!!)
                }
            }
            val params: MutableMap<String, Any?> = mutableMapOf()
            params["home_source"] = homeSource
            params["page_type"] = if (fromUser) "guesthome" else "home"
            // Missing ids and source groups are reported as empty strings rather than null.
            params["userid"] = AccountProvider.getAccount()?.user?.userId ?: ""
            params["frompath"] = fromPath
            params["path"] = path
            params["source_group"] = sourceGroup ?: ""
            OneTrackReporter.track("expose_home_page", params)
        } else {
            restoreHomeInfo()
        }
    }

    override fun onRequestError() {
        // Base error handling runs only when no video home has loaded, so a failed refresh keeps
        // the content already shown.
        if (videoHome == null) {
            super.onRequestError()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        eventHandler.unsubscribeAll()
        LoginManager.getInstance().removeStatusConsumer(loginConsumer)
    }

    override fun onInvalidVideoCleared() {
        restoreHomeInfo()
    }

    /**
     * Changes the shown user's follow count by one for every follow action, whichever user it
     * names. An unfollow clamps at zero, so 5 becomes 6 on a follow and 0 stays 0 on an unfollow.
     * deltaCount holds the new total.
     */
    private fun syncFollowState(action: UserInfoAction) {
        val userInfo = mUserInfo
        if (userInfo != null) {
            val deltaCount: Long
            if (action.userInfo.isFollow) {
                deltaCount = userInfo.followCount + 1
            } else {
                deltaCount = Math.max(userInfo.followCount - 1, 0L)
            }
            userInfo.followCount = deltaCount
            followCountView.text = TextUtils.concat(
                getSpannableString(deltaCount),
                " ",
                getString(R.string.text_subscribe))
        }
    }

    /**
     * A like returns early if the list already holds the document, which also skips the count
     * change. An unlike lowers the count, clamped at zero, even when the document was not in the
     * list. When videoList is null, the count still changes.
     */
    private fun syncFavoriteVideo(action: VideoDocumentAction) {
        val videoHome = videoHome
        if (videoHome != null) {
            val videoDocument = action.videoDocument
            val videoList = videoHome.favoriteVideo;
            if (videoDocument.like) {
                if (videoList?.contains(videoDocument) == true) {
                    return
                }
                videoHome.favoriteCount++
                videoList?.add(videoDocument)
            } else {
                videoHome.favoriteCount =
                    Math.max(videoHome.favoriteCount - 1, 0)
                videoList?.remove(videoDocument)
            }
            // The count is appended only when above zero: a count of 3 gives "title 3", and 0
            // gives the bare title.
            val text = if (videoHome.favoriteCount > 0) {
                "${pagerAdapter.getPageTitle(favoriteIndex)} " + CountFormatter.formatCount(videoHome.favoriteCount.toLong())
            } else {
                "${pagerAdapter.getPageTitle(favoriteIndex)}"
            }
            updateTabText(favoriteIndex, text)
        }
    }

    private fun syncFollowCount(action: UserTimedEvent) {
        // Acts only when the event's user id matches the loaded user. The event's time value
        // becomes the new follow count.
        if (TextUtils.equals(action.userId, mUserInfo?.userId)) {
            mUserInfo?.let { userInfo ->
                userInfo.followCount = action.time
                updateFollowCountView(userInfo.followCount)
            }
        }
    }

    private fun syncFansCount(event: UserIdEvent) {
        // Same user match as above. The event's time value becomes the fans count.
        if (TextUtils.equals(event.userId, mUserInfo?.userId)) {
            mUserInfo?.let { userInfo ->
                userInfo.fansCount = event.time
                updateFansCountView(userInfo.fansCount)
            }
        }
    }

    private fun syncLikeCount(event: MediaEvent) {
        // Here the event's label is compared with the user id, and its timestamp becomes the like
        // count.
        if (TextUtils.equals(event.label, mUserInfo?.userId)) {
            mUserInfo?.let { userInfo ->
                userInfo.likeCount = event.timestamp
                updateLikeCountView(userInfo.likeCount)
            }
        }
    }

    private fun restoreHomeInfo() {
        // The model holds the current mUserInfo and videoHome as they are when this runs.
        val homeModel = UserHomePageModel()
        homeModel.userInfo = mUserInfo
        homeModel.videoHome = videoHome
        // The emitted string is unused and only triggers the save on the IO scheduler. autoDispose
        // ties the save to lifecycleProvider, and errors only print a stack trace.
        Observable.just("").subscribeOn(ThreadSchedulers.getIoScheduler())
            .autoDispose(lifecycleProvider)
            .subscribe({ UserHomeRepositoryHolder.saveUserHome(homeModel) },
                Throwable::printStackTrace)
    }
}

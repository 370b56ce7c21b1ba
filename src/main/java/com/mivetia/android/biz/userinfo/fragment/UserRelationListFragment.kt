/*
 * Shows a paged list of users related to one user, either the follow list or another relation list
 * chosen by channel, with a follow button on each row; subclasses supply the data through
 * createDataSource. createPresenter wires a presenter that builds UserInfo rows with
 * UserItemFactory and sends four row actions to handlers in this class. A listener added in
 * onViewCreated tracks whether the last page was full and, when loading completes, either shows an
 * empty-state tip or turns off loading more. Follow clicks pass throttling, a login check and, for
 * unfollow, a confirmation dialog before handleFollow sends the request and updates the row,
 * counts, an event and tracking on success, or restores the row on failure.
 */
package com.mivetia.android.biz.userinfo.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.google.gson.JsonObject
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.xiaomi.bn.utils.coreutils.ThrottleUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.login.LoginManager
import com.mivetia.android.biz.userinfo.R
import com.mivetia.android.biz.userinfo.activity.UserActivity
import com.mivetia.android.biz.userinfo.activity.UserRelationListActivity
import com.mivetia.android.biz.userinfo.api.UserInfoApi
import com.mivetia.android.biz.userinfo.event.UserInfoAction
import com.mivetia.android.biz.userinfo.vo.UserItemViewObject
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.info_stream_architecutre.InfoStreamPresenter
import com.mivetia.android.core.info_stream_architecutre.callback.DefaultCallback
import com.mivetia.android.core.info_stream_architecutre.data.DataSource
import com.mivetia.android.core.info_stream_architecutre.data.InfoStreamData
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.net.exception.HttpRequestException
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.ui.common_recycler_layout.LoadMoreFooterView
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionHandler
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.registry.ViewObjectFactory
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.dialog.BaseDialog
import com.mivetia.android.core.ui.dialog.TwoButtonDialog
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

/**
 * Subclasses only implement createDataSource; the "userId" and "frompath" arguments feed isSelf,
 * navigation and tracking.
 */
abstract class UserRelationListFragment : InfoStreamFragmentBase() {

    /**
     * Assigned in createPresenter and handed to the presenter; reading it before createPresenter
     * runs throws UninitializedPropertyAccessException.
     */
    lateinit var dataSource: DataSource

    /**
     * Owner of the list, taken from the "userId" argument; stays null when that argument is
     * missing.
     */
    var mUserId: String? = null

    /**
     * Set to true when a load finishes with no items; nothing in this class sets it back to false.
     */
    var isEmpty: Boolean = false

    companion object {
        /**
         * Page size used to judge whether another page may exist: a loaded page with at least this
         * many items counts as possibly followed by more.
         */
        private const val COUNT_PER_PAGE = 12
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mUserId = arguments?.getString("userId")
        // fromPath falls back to an empty string, so tracking calls always get a non-null value.
        fromPath = arguments?.getString("frompath") ?: ""
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Builds the presenter around a new DataSource; its init binds the follow, row, avatar and
     * nickname actions for UserInfo items to handlers here, then runs the base init.
     */
    override fun createPresenter(view: InfoStreamContract.InfoStreamView): InfoStreamContract.InfoStreamPresenter {
        dataSource = createDataSource()
        val presenter =
            object : InfoStreamPresenter(view, dataSource, DefaultCallback()) {
                override fun init(handleDefaultEvent: Boolean) {
                    registerViewObjectFactory(UserInfo::class.java, UserItemFactory)
                    register(
                        R.id.vo_action_user_item_follow,
                        UserInfo::class.java,
                        ActionHandler<UserInfo>(::onFollowClicked))
                    register(
                        R.id.vo_action_user_item_click,
                        UserInfo::class.java,
                        ActionHandler<UserInfo>(::onUserItemClicked))
                    register(
                        R.id.vo_action_user_avatar_click,
                        UserInfo::class.java,
                        ActionHandler<UserInfo>(::onUserAvatarClicked))
                    register(
                        R.id.vo_action_user_nickname_click,
                        UserInfo::class.java,
                        ActionHandler<UserInfo>(::onUserNicknameClicked))
                    super.init(handleDefaultEvent)
                }
            }
        return presenter
    }

    override fun destroy() {
        LoginManager.getInstance().clearLoginListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commonRecyclerLayout.setPreload(false)
        commonRecyclerLayout.commonRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Only adapter position 0 gets the 7 dp top offset, so space appears above the
                // first row and not between rows.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = ScreenUtils.dpToPx(7.0f)
                }
            }
        })
        commonRecyclerLayout.setEmptyViewClickListener(null)

        // The listener carries hasMore across callbacks: onDataLoaded sets it for each page,
        // onLoadFailed clears it, and onLoadComplete uses it to decide on load more.
        presenter.addListener(object :
            InfoStreamContract.Listener {
            // True when the last loaded page was full, so more data may follow
            private var hasMore = false
            override fun onLoadFailed(errorCode: Int) {
                // A failed load counts as having no further pages, so a later completion with
                // existing items disables load more.
                hasMore = false
            }

            override fun onLoadComplete() {
                // Reads all objects in the adapter, so emptiness refers to the whole list and not
                // only the last page.
                val dataSource = commonRecyclerLayout.adapter.getObjects()
                if (dataSource.isEmpty()) {
                    isEmpty = true
                    // Default tip, kept for any channel that matches neither case below.
                    var tips = "点赞列表为空哦～"
                    // Hides the refresh button in the empty state; the block is skipped when the
                    // layout has no such view.
                    commonRecyclerLayout.findViewById<View>(R.id.tv_refresh_btn)?.let {
                        it.visibility = View.GONE
                    }
                    // The tip depends on both the channel and whether the list belongs to the
                    // signed-in user, giving four specific texts plus the default.
                    if (isSelf()) {
                        when(channel) {
                            "关注" -> tips = "你还没有关注任何人哦~"
                            "粉丝" -> tips = "发表优质作品会获得大量粉丝哦~"
                        }
                    } else {
                        when(channel){
                            "关注" -> tips = "该用户还没有关注任何人哦~"
                            "粉丝" -> tips = "该用户还没有粉丝哦~"
                        }
                    }
                    // Assumes the layout provides tv_error_tips; the tip is drawn in white.
                    val tipsView = commonRecyclerLayout.findViewById<TextView>(R.id.tv_error_tips)
                    tipsView.setTextColor(Color.WHITE)
                    tipsView.text = tips
                    commonRecyclerLayout.footerView.setStatus(LoadMoreFooterView.FooterStatus.idle)
                } else {
                    // With items shown, load more stays on only if the last page was full; the
                    // footer is set to full either way.
                    if (!hasMore) {
                        commonRecyclerLayout.disableLoadMore()
                    }
                    commonRecyclerLayout.footerView.setStatus(LoadMoreFooterView.FooterStatus.full)
                }
            }

            override fun onDataLoaded(data: Pair<Int, InfoStreamData<Any>>?, isNeededUpdate: Boolean, page: InfoStreamContract.LoadType) {
                // Elvis binds tighter than >=, so this is (size ?: 0) >= 12: a page of 12 items
                // sets hasMore to true, while 7 items or a null page set it to false.
                hasMore = data?.second?.items?.size?: 0 >= COUNT_PER_PAGE
            }
        })
    }

    override fun getFragmentTitle(): String {
        // Returns a fixed code per channel; any channel other than the two named ones gets "14".
        return when (channel) {
            "关注" -> "8"
            "粉丝" -> "9"
            else -> "14"
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // Tracks exposure only when the page becomes visible; every channel other than follow is
        // reported with the fans-list event id.
        if (visible) {
            val eventId =
                if (isFollowChannel()) "expose_followlist_page"
                else "expose_fanslist_page"
            val extra = mutableMapOf<String, Any?>()
            extra["page_type"] = if (isSelf()) "home" else "guesthome"
            if (isFollowChannel()) {
                // user_cnt comes from the host activity and is 0 when the host isn't a
                // UserRelationListActivity or has no user info.
                extra["user_cnt"] = getFollowCount()
            }
            OneTrackReporter.track(eventId, extra)
        }
    }

    fun isSelf(): Boolean {
        // Compares with the signed-in account's user id; when mUserId is null and no account user
        // id is available, both sides are null and this returns true.
        return mUserId == AccountProvider.getAccount()?.user?.userId
    }

    private fun isFollowChannel() = TextUtils.equals(channel, "关注")

    /**
     * Ignores throttled clicks and rows that aren't UserItemViewObject. When the user isn't logged
     * in, the follow flow is handed to the login callback instead of running now.
     */
    private fun onFollowClicked(context: Context, position: Int, data: UserInfo, viewObject: ViewObject<*>) {
        if (ThrottleUtils.isThrottled() || viewObject !is UserItemViewObject) {
            return
        }
        if (!checkAndLogin(Consumer {
                onFollowClicked(context, data, viewObject)
            })) {
            return
        }

        onFollowClicked(context, data, viewObject)
    }

    private fun checkAndLogin(onLoginSuccess: Consumer<Boolean>): Boolean {
        // Returns the login state at call time; when it is false, a login is started with the
        // "follow" source and onLoginSuccess, unless no account object exists. The caller must
        // stop on false, because the callback resumes the flow.
        val isLogin = AccountProvider.getAccount()?.isLogin() == true
        if (!isLogin) {
            AccountProvider.getAccount()
                ?.login(requireActivity(), "follow", onLoginSuccess)
        }
        return isLogin
    }

    private fun onFollowClicked(context: Context, data: UserInfo, viewObject: ViewObject<*>) {
        // Unfollowing asks for confirmation through a dialog; following starts at once.
        if (data.isFollow) {
            TwoButtonDialog.Builder(context)
                .setDesc("确定不再关注ta吗？")
                .setCancelListener(DismissDialogListener)
                .setConfirmListener(object : TwoButtonDialog.DialogActionListener {
                    override fun onAction(dialog: BaseDialog) {
                        dialog.dismiss()
                        handleFollow(data, viewObject)
                    }
                })
                .build().show()
        } else {
            handleFollow(data, viewObject)
        }
    }

    /**
     * Sends a request that flips the current data.isFollow. The row is first given state -1, and
     * data.isFollow changes only on success, so both the success path and FollowErrorHandler can
     * refresh the row from data.getFollowState().
     */
    private fun handleFollow(data: UserInfo, viewObject: ViewObject<*>) {
        if (viewObject !is UserItemViewObject) {
            return
        }
        (viewObject as UserItemViewObject).updateFollowState(-1)
        val isFollow = !data.isFollow
        val request: Observable<BaseResponse<JsonObject>>
        if (isFollow) {
            request = UserInfoApi.create().follow(data.userId, data.nickName)
        } else {
            request = UserInfoApi.create().unFollow(data.userId, data.nickName)
        }
        // The request runs on the IO scheduler and results arrive on the main thread.
        // FollowResponseChecker turns a bad response into an error for FollowErrorHandler, and
        // AutoDispose ends the subscription with the fragment lifecycle, in which case neither
        // handler runs.
        request.subscribeOn(ThreadSchedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(FollowResponseChecker)
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : Consumer<BaseResponse<JsonObject>> {
                override fun accept(response: BaseResponse<JsonObject>) {
                    data.isFollow = isFollow
                    (viewObject as UserItemViewObject).updateFollowState(data.getFollowState())
                    if (isSelf()) {
                        // If the list belongs to the signed-in user, the item's followCount
                        // changes; otherwise its fansCount does. Decrements stop at zero, so 0
                        // becomes max(-1, 0) = 0.
                        data.followCount = if (isFollow) data.followCount + 1 else Math.max(data.followCount - 1, 0L)
                    } else {
                        data.fansCount = if (isFollow) data.fansCount + 1 else Math.max(data.fansCount - 1, 0L)
                    }
                    // The row may have left the adapter during the request; a negative index skips
                    // the refresh.
                    val position = commonRecyclerLayout.adapter.indexOfObject(viewObject)
                    if (position >= 0) {
                        commonRecyclerLayout.adapter.notifyItemChanged(position)
                    }
                    UserInfoAction(data).post()
                    // The status label comes from getFollowAction: 1 maps to unfollow, 2 to follow
                    // and any other value to re_follow.
                    OneTrackReporter.trackPage(
                        "follow_btn",
                        getPath(),
                        fromPath,
                        mutableMapOf<String, Any?>(
                            "author_id" to (data.userId ?: ""),
                            "status" to when (data.getFollowAction()) {
                                1 -> "unfollow"
                                2 -> "follow"
                                else -> "re_follow"
                            }
                        ))
                }
            }, FollowErrorHandler(viewObject, data))
    }

    /**
     * Error path of handleFollow: shows a toast and restores the row from data.getFollowState().
     * Because data.isFollow was left unchanged, the button returns to its state before the click.
     * The cast relies on handleFollow having checked the type already.
     */
    private class FollowErrorHandler(
        val viewObject: ViewObject<*>,
        val data: UserInfo
    ) : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            ToastUtils.showToast(R.string.follow_failed)
            (viewObject as UserItemViewObject).updateFollowState(data.getFollowState())
        }
    }

    private object FollowResponseChecker : Consumer<BaseResponse<JsonObject>> {
        override fun accept(response: BaseResponse<JsonObject>) {
            // A status other than 200, or a success field that is false, becomes an
            // HttpRequestException. A missing data object or success field also throws here, and
            // both cases end in the subscriber's error handler.
            if (response.getStatus() != 200 || !response.getData().get("success").getAsBoolean()) {
                throw HttpRequestException(
                    HttpRequestException.ErrorType.STATUS,
                    "status: " + response.getStatus())
            }
        }
    }

    /**
     * Only the row click is throttled; avatar and nickname clicks open the page directly and also
     * log a tracking event.
     */
    private fun onUserItemClicked(context: Context, position: Int, data: UserInfo, viewObject: ViewObject<*>) {
        if (ThrottleUtils.isThrottled()) {
            return
        }
        gotoUserPage(data)
    }

    private fun onUserAvatarClicked(context: Context, position: Int, data: UserInfo, viewObject: ViewObject<*>) {
        gotoUserPage(data)
        OneTrackReporter.trackPage(
            "dp_btn",
            getPath(),
            fromPath,
            mutableMapOf<String, Any?>("author_id" to (data.userId ?: ""))
        )
    }

    private fun onUserNicknameClicked(context: Context, position: Int, data: UserInfo, viewObject: ViewObject<*>) {
        gotoUserPage(data)
        OneTrackReporter.trackPage(
            "nickname_btn",
            getPath(),
            fromPath,
            mutableMapOf<String, Any?>("author_id" to (data.userId ?: ""))
        )
    }

    /**
     * Both the source label and the frompage code depend on the channel alone: the follow channel
     * gives 5 and every other channel gives 6.
     */
    private fun gotoUserPage(data: UserInfo) {
        val source: String
        val frompage: Int
        if (isFollowChannel()) {
            source = "guesthome-follow-list"
            frompage = 5
        } else {
            source = "guesthome-fans-list"
            frompage = 6
        }
        UserActivity.start(requireActivity(), data, frompage, source)
    }

    /**
     * One shared instance serves as the cancel action of every unfollow dialog.
     */
    private object DismissDialogListener : TwoButtonDialog.DialogActionListener {
        override fun onAction(dialog: BaseDialog) {
            dialog.dismiss()
        }
    }


    /**
     * Registered in the presenter's init, so each UserInfo item becomes a UserItemViewObject, the
     * type that the follow handlers check for.
     */
    private object UserItemFactory : ViewObjectFactory<UserInfo> {
        override fun create(
            data: UserInfo,
            context: Context,
            actionDelegateFactory: ActionListenerProvider,
            viewObjectFactory: Marker
        ): ViewObject<*> {
            return UserItemViewObject(context, data, actionDelegateFactory, viewObjectFactory)
        }
    }

    /**
     * Called once in each createPresenter call; the result is stored in dataSource and passed to
     * the presenter.
     */
    abstract fun createDataSource(): DataSource

    private fun getSource(): String {
        return if (isFollowChannel()) {
            if (isSelf()) "我的关注列表" else "Ta的关注列表"
        } else {
            if (isSelf()) "我的粉丝列表" else "Ta的粉丝列表"
        }
    }

    private fun getFollowCount(): Long {
        return (activity as? UserRelationListActivity)?.getUserInfo()?.followCount ?: 0L
    }
}

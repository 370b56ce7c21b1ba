/*
 * Shows the fans of the user whose id is mUserId, loaded through FansDataSource, and keeps the
 * rows in step with follow and unfollow events. Each time the view is created, a fresh
 * EventSubscriber routes every UserInfoAction to syncFollowState, and onDestroy releases it. When
 * the followed user is the list owner, the signed-in account's row is updated, removed or inserted
 * at the top, and the host activity's fan count and tab title are adjusted. Any other follow
 * change only refreshes the follow flag of the matching row in place.
 */
package com.mivetia.android.biz.userinfo.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.mivetia.android.biz.login.account.Account
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.login.bean.User
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.activity.UserRelationListActivity
import com.mivetia.android.biz.userinfo.event.UserInfoAction
import com.mivetia.android.biz.userinfo.relation.FansDataSource
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.info_stream_architecutre.data.DataSource
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.common_recycler_layout.LoadingStateDelegate

class UserFansFragment : UserRelationListFragment() {
    private lateinit var eventHandler: EventSubscriber

    override fun createDataSource(): DataSource {
        // A null mUserId builds the source with an empty id instead of failing.
        return FansDataSource(mUserId ?: "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view can be created more than once during the fragment's life, so the earlier
        // subscriber is released first and events are not delivered twice.
        if (::eventHandler.isInitialized) eventHandler.unsubscribeAll()
        initEventHandler()
    }

    override fun onDestroy() {
        super.onDestroy()
        eventHandler.unsubscribeAll()
    }

    private fun initEventHandler() {
        eventHandler = EventSubscriber().apply {
            // 用户关注与取关
            subscribe(this@UserFansFragment::syncFollowState, 1)
        }
    }

    private fun syncFollowState(action: UserInfoAction) {
        if (TextUtils.equals(mUserId, action.userInfo.userId)) // 被关注的是当前列表所属的用户
            handleFollowUserSelf(action.userInfo)
        else
            handleFollowUserFans(action.userInfo)
    }

    /**
     * 单个用户信息
     */
    private fun convertToVo(info: UserInfo): ViewObject<*>? {
        return presenter.viewTypeRegistry.create(info, activity, presenter.actionDispatcher)
    }

    // 处理被关注的是当前列表所属用户的情况
    private fun handleFollowUserSelf(info: UserInfo) {
        val adapter = commonRecyclerLayout.adapter
        val data: MutableList<Any> = adapter.dataList
        val account: Account? = AccountProvider.getAccount()
        val user: User? = account?.user

        // 修改自己的粉丝状态
        var handled = false
        // The labeled run lets return@loop stop at the first matching row; return@forEachIndexed
        // alone would only move on to the next item.
        run loop@{
            data.forEachIndexed { index, obj ->
                if (obj !is UserInfo) return@forEachIndexed
                val user1: UserInfo = obj
                if (TextUtils.equals(user1.userId, user?.userId)) {
                    // This row is the signed-in user, and it shows whether they are a fan of the
                    // list owner, so it takes the event's follow flag.
                    user1.isFans = info.isFollow
                    if (info.isFollow) {
                        adapter.notifyRangeChanged(index, 1, null)
                    } else {
                        adapter.removeObjectAt(index)
                        // Once the last row is removed, the layout switches to the empty state.
                        if (adapter.objects.isEmpty()) {
                            commonRecyclerLayout.setLoadingState(LoadingStateDelegate.STATE_EMPTY)
                        }
                    }
                    handled = true
                    return@loop
                }
            }
        }
        // 添加当前登录的用户
        if (!handled && info.isFollow && TextUtils.equals(mUserId, info.userId) && user != null) {
            // isFans is set to isFollow only while the row is built, then restored at the end, so
            // the account user keeps its own value.
            val fans = user.isFans
            user.isFans = user.isFollow
            val vo = convertToVo(user)
            // A null view object means no row is added.
            vo?.apply {
                // An empty list is put in the content state before the first row is added at the
                // top.
                if (adapter.objects.isEmpty()) commonRecyclerLayout.setLoadingState(LoadingStateDelegate.STATE_CONTENT)
                adapter.addObject(0, this)
            }
            user.isFans = fans
        }

        // 更新Activity中对应的Tab标题
        val listActivity: UserRelationListActivity = activity as? UserRelationListActivity ?: return
        // 更新用户信息中的粉丝数
        listActivity.getUserInfo()?.apply {
            // Unfollowing with a count of 0 keeps it at 0 instead of -1.
            this.fansCount = if (info.isFollow) this.fansCount + 1 else Math.max(this.fansCount - 1, 0)
        }
        listActivity.updateFansTabTitle()
    }

    // 处理用户关注用户的粉丝
    private fun handleFollowUserFans(info: UserInfo) {
        val adapter = commonRecyclerLayout.adapter
        val data: MutableList<Any> = adapter.dataList
        // Only the first row with a matching userId is changed, because the labeled return exits
        // the whole method.
        data.forEachIndexed { index, obj ->
            if (obj !is UserInfo) return@forEachIndexed
            val user: UserInfo = obj
            if (TextUtils.equals(user.userId, info.userId)) {
                user.isFollow = info.isFollow
                adapter.notifyRangeChanged(index, 1, null)
                return@handleFollowUserFans
            }
        }
    }

    override fun getPath() = "guesthome-fans-list"

}

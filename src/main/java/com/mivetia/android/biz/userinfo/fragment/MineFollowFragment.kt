/*
 * Shows a user's follow list and keeps it in step with follow and unfollow events. onViewCreated
 * runs the base setup and then subscribes syncFollowState to UserInfoAction events. Each event
 * updates or removes the matching UserInfo row, or inserts a new row at the top when none matches,
 * and then adjusts the host activity's follow count and tab title. Rows come from a
 * FollowDataSource built from mUserId. The subscription is released in onDestroyView, and again in
 * onDestroy.
 */
package com.mivetia.android.biz.userinfo.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.activity.UserRelationListActivity
import com.mivetia.android.biz.userinfo.event.UserInfoAction
import com.mivetia.android.biz.userinfo.relation.FollowDataSource
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.info_stream_architecutre.data.DataSource
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.common_recycler_layout.LoadingStateDelegate

class MineFollowFragment : UserRelationListFragment() {

    /**
     * Created only in initEventHandler, which onViewCreated calls; onDestroyView checks
     * isInitialized before using it.
     */
    private lateinit var eventHandler: EventSubscriber

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(18623)
        // When PatchProxy.proxy reports the call as supported, the body is skipped and only the
        // trace exit is recorded; the other methods that call it use the same guard.
        if (!PatchProxy.proxy(arrayOf<Any?>(view, savedInstanceState), this, changeQuickRedirect, false, 4144, arrayOf<Class<*>>(View::class.java, Bundle::class.java), Void.TYPE).isSupported) {
            super.onViewCreated(view, savedInstanceState)
            initEventHandler()
        } else {
            AppMethodBeat.o(18623)
            return
        }
        AppMethodBeat.o(18623)
    }

    override fun createDataSource(): DataSource {
        AppMethodBeat.i(18624)
        // A supported proxy result is returned as the data source instead of building one here.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 4145, arrayOfNulls<Class<*>>(0), DataSource::class.java)
        if (result.isSupported) {
            val patched = result.result as DataSource
            AppMethodBeat.o(18624)
            return patched
        }
        // A null mUserId is passed on as an empty string rather than null.
        val followDataSource = FollowDataSource(mUserId ?: "")
        AppMethodBeat.o(18624)
        return followDataSource
    }

    override fun onDestroy() {
        AppMethodBeat.i(18625)
        if (!PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 4146, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            super.onDestroy()
            eventHandler.unsubscribeAll()
        } else {
            AppMethodBeat.o(18625)
            return
        }
        AppMethodBeat.o(18625)
    }

    override fun getPath(): String = "home-follow-list"

    private fun initEventHandler() {
        AppMethodBeat.i(18626)
        if (!PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 4147, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            eventHandler = EventSubscriber()
            eventHandler.subscribe({ followEvent: UserInfoAction -> this.syncFollowState(followEvent) }, 1)
        } else {
            AppMethodBeat.o(18626)
            return
        }
        AppMethodBeat.o(18626)
    }

    /**
     * Scans adapter.dataList in order for the first UserInfo whose userId equals the event's
     * userId, so later rows with the same id are never touched.
     */
    private fun syncFollowState(event: UserInfoAction) {
        AppMethodBeat.i(18627)
        if (!PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 4148, arrayOf<Class<*>>(UserInfoAction::class.java), Void.TYPE).isSupported) {
            val adapter = commonRecyclerLayout.adapter
            var notInList = true
            for (i in adapter.dataList.indices) {
                val `object` = adapter.dataList[i]
                if (`object` is UserInfo) {
                    val userInfo = `object`
                    if (TextUtils.equals(userInfo.userId, event.userInfo.userId)) {
                        // With isEmpty set, a matching row is removed on unfollow and left
                        // unchanged on follow; otherwise the row is updated in place and redrawn.
                        if (isEmpty) {
                            if (!event.userInfo.isFollow) {
                                adapter.removeObjectAt(i)
                                // Removing the last row switches the layout to the empty state.
                                if (adapter.objects.isEmpty())
                                    commonRecyclerLayout.setLoadingState(LoadingStateDelegate.STATE_EMPTY)
                            }
                        } else {
                            userInfo.isFollow = event.userInfo.isFollow
                            // Follow adds one and unfollow subtracts one, but never below zero: 5
                            // becomes 6 on follow, and 0 stays 0 on unfollow because max(-1, 0) is
                            // 0.
                            userInfo.followCount = if (event.userInfo.isFollow) userInfo.followCount + 1L else Math.max(userInfo.followCount - 1L, 0L)
                            adapter.notifyRangeChanged(i, 1, null)
                        }
                        // Marks that a row matched, so nothing is inserted below, and stops the
                        // scan.
                        notInList = false
                        break
                    }
                }
            }
            // With no matching row, a new view object is put at index 0 whatever the event's
            // isFollow value is; if convertToVo returns null, nothing is added.
            if (notInList) {
                var userInfoVo = convertToVo(event.userInfo)
                userInfoVo?.let {
                    // Leaves the empty state before the first row is added, so the new row is
                    // shown.
                    if (adapter.objects.isEmpty()) {
                        commonRecyclerLayout.setLoadingState(LoadingStateDelegate.STATE_CONTENT)
                    }
                    adapter.addObject(0, it)
                }
            }
            (activity as? UserRelationListActivity)?.let {
                it.getUserInfo()?.let { user ->
                    user.followCount = if (event.userInfo.isFollow) user.followCount + 1L else Math.max(user.followCount - 1L, 0L)
                }
                it.updateFollowTabTitle()
            }

        } else {
            AppMethodBeat.o(18627)
            return
        }
        AppMethodBeat.o(18627)
    }

    private fun convertToVo(userInfo: UserInfo): ViewObject<*>? {
        AppMethodBeat.i(18628)
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(userInfo), this, changeQuickRedirect, false, 4149, arrayOf<Class<*>>(UserInfo::class.java), ViewObject::class.java)
        if (result.isSupported) {
            val patched = result.result as ViewObject<*>?
            AppMethodBeat.o(18628)
            return patched
        }
        // Builds the row through the presenter's view type registry, using the current activity
        // and action dispatcher; the result may be null.
        val queryFold: ViewObject<*>? = presenter.viewTypeRegistry.create(userInfo, activity, presenter.actionDispatcher)
        AppMethodBeat.o(18628)
        return queryFold
    }

    override fun onDestroyView() {
        AppMethodBeat.i(18632)
        super.onDestroyView()
        // The handler exists only if onViewCreated ran. onDestroy also calls unsubscribeAll, so it
        // can run twice.
        if (this::eventHandler.isInitialized) eventHandler.unsubscribeAll()
        AppMethodBeat.o(18632)
    }

    companion object {
        /**
         * Static redirect field passed to each PatchProxy.proxy call in this class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/*
 * Shows a user's follow list from a FollowDataSource keyed by the fragment's user id, and keeps
 * each row's follow flag in step with UserInfoAction events. The subscriber is created in
 * onViewCreated and released in onDestroy, so onDestroy needs onViewCreated to have run first.
 */
package com.mivetia.android.biz.userinfo.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.event.UserInfoAction
import com.mivetia.android.biz.userinfo.relation.FollowDataSource
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.info_stream_architecutre.data.DataSource

class UserFollowFragment : UserRelationListFragment() {
    private lateinit var eventHandler: EventSubscriber

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEventHandler()
    }

    override fun createDataSource(): DataSource {
        // A null mUserId falls back to an empty id.
        return FollowDataSource(mUserId ?:"")
    }

    override fun onDestroy() {
        super.onDestroy()
        eventHandler.unsubscribeAll()
    }


    private fun initEventHandler(){
        eventHandler = EventSubscriber()
        eventHandler.subscribe(
            this::syncFollowState,
            1
        )

    }

    private fun syncFollowState(action: UserInfoAction){
        // Actions about the profile owner are ignored, so only rows for other users are updated.
        if (TextUtils.equals(mUserId, action.userInfo.userId)) {
            return
        }
        val adapter = commonRecyclerLayout.adapter
        val dataList = adapter.dataList
        for (i in 0 until dataList.size) {
            val any = dataList[i]
            // The scan stops at the first item that is not a UserInfo, so rows after it are never
            // checked.
            if (any !is UserInfo) {
                return
            }
            val data = any
            if (TextUtils.equals(data.userId, action.userInfo.userId)) {
                data.isFollow = action.userInfo.isFollow
                // Only the matching row is redrawn; for example, a match at index 3 refreshes the
                // range (3, 1). The loop then ends, so at most one row changes per action.
                adapter.notifyRangeChanged(i, 1, null)
                break
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun getPath(): String = "guesthome-follow-list"
}

/*
 * Lists the fans of mUserId, loaded through FansDataSource. After the view is created, it
 * subscribes to UserInfoAction events. On each event it copies the follow flag into the matching
 * row and redraws only that row. It drops every subscription in onDestroy.
 */
package com.mivetia.android.biz.userinfo.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.event.UserInfoAction
import com.mivetia.android.biz.userinfo.relation.FansDataSource
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.info_stream_architecutre.data.DataSource

class MineFansFragment : UserRelationListFragment() {
    
    private lateinit var eventHandler: EventSubscriber
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEventHandler()
    }
    
    override fun createDataSource(): DataSource {
        // A null user id becomes an empty string.
        return FansDataSource(mUserId ?: "")
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // eventHandler is lateinit and set in onViewCreated, so reaching here without a created
        // view throws UninitializedPropertyAccessException.
        eventHandler.unsubscribeAll()
    }
    
    private fun initEventHandler() {
        this.eventHandler = EventSubscriber()
        //监听关注状态改变
        eventHandler.subscribe(this::syncFollowState, 1)
    }
    
    private fun syncFollowState(action: UserInfoAction) {
        val recyclerView = commonRecyclerLayout.adapter
        val dataList = recyclerView.getDataList()
        for (i in 0 until dataList.size) {
            if (dataList[i] is UserInfo) {
                val userInfo = dataList[i] as UserInfo
                // Only the first row with the same userId is updated, and only when the list is
                // not empty.
                if (TextUtils.equals(userInfo.userId, action.userInfo.userId) && !isEmpty) {
                    userInfo.isFollow = action.userInfo.isFollow
                    // Redraws one item at index i with a null payload instead of refreshing the
                    // whole list.
                    recyclerView.notifyRangeChanged(i, 1, null)
                    break
                }
            }
        }
    }
    
    override fun getPath(): String {
        return "home-fans-list"
    }
}

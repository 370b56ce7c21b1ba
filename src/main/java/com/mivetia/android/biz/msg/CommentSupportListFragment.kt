/*
 * Shows a user relation list backed by a UserRelationRepository for mUserId, and keeps each listed
 * user's follow flag in step with UserInfoAction events. It subscribes in onViewCreated and
 * unsubscribes in onDestroyView, so events are handled only while the view and its adapter exist.
 */
package com.mivetia.android.biz.msg

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.msg.data.UserRelationRepository
import com.mivetia.android.biz.userinfo.event.UserInfoAction
import com.mivetia.android.biz.userinfo.fragment.UserRelationListFragment
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.info_stream_architecutre.data.DataSource

class CommentSupportListFragment : UserRelationListFragment() {

    private var eventHandler: EventSubscriber? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initEventHandler()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        eventHandler?.unsubscribeAll()
    }

    /**
     * A null mUserId is passed to the repository as an empty string.
     */
    override fun createDataSource(): DataSource = UserRelationRepository(mUserId ?: "")

    private fun initEventHandler() {
        this.eventHandler = EventSubscriber().apply {
            subscribe(this@CommentSupportListFragment::syncFollowState, 1)
        }
    }

    override fun getPath(): String = "comment-support-list"

    /**
     * 同步列表中用户的关注状态
     */
    private fun syncFollowState(event: UserInfoAction) {
        // Events about mUserId itself are ignored.
        if (TextUtils.equals(mUserId, event.userInfo.userId)) {
            return
        }
        val adapter = commonRecyclerLayout.getAdapter()
        val dataList = adapter.getDataList()
        // The scan stops at the first UserInfo whose userId matches and refreshes only its row. A
        // match at index 3, for example, gives notifyRangeChanged(3, 1, null). The scan returns at
        // the first item that is not a UserInfo, so any users listed after that item are not
        // updated.
        for ((i, obj) in dataList.withIndex()) {
            if (obj is UserInfo) {
                if (TextUtils.equals(obj.userId, event.userInfo.userId)) {
                    obj.isFollow = event.userInfo.isFollow
                    adapter.notifyRangeChanged(i, 1, null)
                    break
                }
            } else {
                return
            }
        }
    }
}

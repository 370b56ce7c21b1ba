/*
 * Handles a failed follow request. It shows the follow_failed toast and then resets the view
 * object's follow state to the value held in userInfo. The throwable is neither printed nor
 * rethrown.
 */
package com.mivetia.android.biz.feed.community

import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.mivetia.android.biz.feed.community.vo.CommunityVideoViewObject
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.R
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import io.reactivex.rxjava3.functions.Consumer

class FollowErrorHandler<T>(
    private val viewObject: ViewObject<*>,
    private val userInfo: UserInfo
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        onFollowError(t)
    }

    /**
     * viewObject must be a CommunityVideoViewObject: any other ViewObject makes the cast throw
     * ClassCastException after the toast has already been shown.
     */
    private fun onFollowError(throwable: Throwable) {
        ToastUtils.showToast(R.string.follow_failed)
        // Restore the follow state the user had before the failed request.
        (viewObject as CommunityVideoViewObject).setFollowState(userInfo.getFollowState())
    }
}

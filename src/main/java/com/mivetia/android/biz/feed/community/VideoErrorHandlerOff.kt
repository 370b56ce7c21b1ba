/*
 * Error handler that sets a CommunityVideoViewObject's like state to false and then prints the
 * stack trace.
 */
package com.mivetia.android.biz.feed.community

import com.mivetia.android.biz.feed.community.vo.CommunityVideoViewObject
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import io.reactivex.rxjava3.functions.Consumer

class VideoErrorHandlerOff<T>(private val viewObject: ViewObject<*>)
    : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        // The is-check skips other ViewObject types, so for them only the stack trace is printed.
        if (viewObject is CommunityVideoViewObject) {
            viewObject.updateLikeState(false)
        }
        t.printStackTrace()
    }
}

/*
 * A screen built from activity_message_list that reports page id "4" and passes window focus
 * changes to Matrix method tracing.
 */
package com.mivetia.android.biz.msg

import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.mediator.activity.YYCheckBackActivity

class MessageListActivity : YYCheckBackActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_message_list
    }

    override fun getPageId(): String {
        return "4"
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}

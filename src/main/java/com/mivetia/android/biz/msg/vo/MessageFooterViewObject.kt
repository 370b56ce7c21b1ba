package com.mivetia.android.biz.msg.vo

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.mivetia.android.biz.msg.R
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

/**
 * 消息Footer
 */
class MessageFooterViewObject(
        context: Context,
        data: Any,
        actionDelegateFactory: ActionListenerProvider,
        viewObjectFactory: Marker
) : ViewObject<MessageFooterViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    /**
     * Nothing to bind: the footer is static and its layout alone gives its content, so data is
     * ignored.
     */
    override fun bind(holder: ViewHolder?) {}

    override fun getLayoutId(): Int {
        return R.layout.vo_message_footer
    }


    /**
     * Holds no views because bind never touches the footer's children.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

}

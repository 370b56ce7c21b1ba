package com.mivetia.android.biz.msg.vo

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xiaomi.bn.utils.coreutils.ThrottleUtils
import com.mivetia.android.biz.msg.R
import com.mivetia.android.biz.msg.bean.OfficialMsg
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.shape.ShapeTextView
import com.mivetia.android.core.ui.widget.CircleImageView
import com.mivetia.android.core.utils.TimeFormatter

/**
 * 系统消息（站内信）
 */
class LetterViewObject(
        context: Context,
        data: OfficialMsg,
        actionDelegateFactory: ActionListenerProvider,
        viewObjectFactory: Marker
) : ViewObject<LetterViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    /**
     * Only the time and detail text are bound; the avatar image comes from the layout and is not
     * set per item.
     */
    override fun bind(holder: ViewHolder?) {
        val item = data as OfficialMsg
        if (holder != null) {
            // Relative time is computed against the clock at bind time, so the text only refreshes
            // when the row is bound again.
            holder.timeView.text = TimeFormatter.formatRelativeTime(item.time, System.currentTimeMillis())
            holder.contentView.text = item.detail
            // A new listener replaces the previous one on every bind, so a recycled holder never
            // keeps a listener from an earlier item; the throttle stops repeated taps.
            holder.avatarView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (ThrottleUtils.isThrottled()) return
                    raiseAction(R.id.vo_action_open_user_info_detail)
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.vo_letter_item
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeView: TextView = itemView.findViewById(R.id.time_tv)
        val avatarView: CircleImageView = itemView.findViewById(R.id.avatar_iv)
        val contentView: ShapeTextView = itemView.findViewById(R.id.content_tv)
    }

}

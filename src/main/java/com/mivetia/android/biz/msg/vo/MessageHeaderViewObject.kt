/*
 * Backs the header row of the message list: bind caches the holder, shows the red dot on its
 * PreferenceItem while UnreadMsgHelper.officialUnreadCount is above zero, and attaches a
 * HeaderClickListener. A click opens LetterListActivity, toasts and clears any interactive unread
 * count, zeroes the official count, then calls refreshBadge on the same view object so the dot is
 * hidden through the cached holder. The UnreadMsgHelper counters are shared state read and written
 * here. Each method first consults PatchProxy and returns early when it reports isSupported.
 */
package com.mivetia.android.biz.msg.vo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.ThrottleUtils
import com.mivetia.android.biz.msg.LetterListActivity
import com.mivetia.android.biz.msg.R
import com.mivetia.android.biz.msg.data.UnreadMsgHelper
import com.mivetia.android.core.ui.checkitem.PreferenceItem
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.toast.CustomToast

class MessageHeaderViewObject(context: Context, data: Any, actionDelegateFactory: ActionListenerProvider, viewObjectFactory: Marker) : ViewObject<MessageHeaderViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {
    /**
     * Holds the most recent holder passed to bind, so refreshBadge always updates whichever row
     * view this object was last bound to.
     */
    private var headerHolder: ViewHolder? = null

    init {
        AppMethodBeat.i(17992)
        AppMethodBeat.o(17992)
    }

    override fun bind(holder: ViewHolder?) {
        AppMethodBeat.i(17989)
        if (PatchProxy.proxy(arrayOf<Any?>(holder), this, changeQuickRedirect, false, 3582, arrayOf<Class<*>?>(ViewHolder::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(17989)
            return
        }
        // Stored before the listener is attached so that a click can already reach this holder
        // through refreshBadge; a null holder clears it, after which refreshBadge does nothing.
        headerHolder = holder

        // 初始化红点可见性
        val preferenceItem = holder?.preferenceItem
        // A new listener is created on each bind and replaces any set earlier, so it always refers
        // to this view object and this holder's item. With a count of 3 the dot is shown; with 0
        // or a negative count it is hidden.
        preferenceItem?.run {
            setRedDotVisible(UnreadMsgHelper.officialUnreadCount > 0)
            // 点击监听器
            setOnClickListener(HeaderClickListener(this@run, this@MessageHeaderViewObject))
        }
        AppMethodBeat.o(17989)
    }

    /**
     * Does nothing until bind has stored a holder, so calling it before the first bind is
     * harmless.
     */
    fun refreshBadge() {
        AppMethodBeat.i(17991)
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 3583, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(17991)
            return
        }
        headerHolder?.preferenceItem?.setRedDotVisible(UnreadMsgHelper.officialUnreadCount > 0)
        AppMethodBeat.o(17991)
    }

    override fun getLayoutId(): Int = R.layout.vo_message_header

    /**
     * Looks up the message_header view once when the holder is created, so bind and refreshBadge
     * reuse it without searching again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val preferenceItem: PreferenceItem

        init {
            AppMethodBeat.i(17993)
            preferenceItem = itemView.findViewById(R.id.message_header)
            AppMethodBeat.o(17993)
        }
    }

    /**
     * Keeps the item for its context and the header view object so the click can refresh the badge
     * after clearing the counts.
     */
    class HeaderClickListener internal constructor(private val item: PreferenceItem, private val header: MessageHeaderViewObject) : View.OnClickListener {
        override fun onClick(view: View?) {
            AppMethodBeat.i(17994)
            if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 3584, arrayOf<Class<*>?>(View::class.java), Void.TYPE).isSupported) {
                AopAutoTrackHelper.trackViewOnClick(view)
                AppMethodBeat.o(17994)
                return
            }
            // 防止重复点击
            if (ThrottleUtils.isThrottled()) {
                AopAutoTrackHelper.trackViewOnClick(view)
                AppMethodBeat.o(17994)
                return
            }
            (item.context as Activity).startActivityForResult(Intent(item.context, LetterListActivity::class.java), 0)
            // The count is read for the toast before it is reset; for example 5 produces "有5条新通知"
            // and then the count becomes 0.
            if (UnreadMsgHelper.interactiveUnreadCount > 0) {
                CustomToast.makeText(item.context, "有" + UnreadMsgHelper.interactiveUnreadCount + "条新通知", Toast.LENGTH_SHORT).show()
                UnreadMsgHelper.interactiveUnreadCount = 0
            }
            // Cleared before refreshBadge runs, so its check sees 0 and hides the dot.
            UnreadMsgHelper.officialUnreadCount = 0
            header.refreshBadge()
            // The click is reported to AopAutoTrackHelper on every exit path, including both early
            // returns.
            AopAutoTrackHelper.trackViewOnClick(view)
            AppMethodBeat.o(17994)
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

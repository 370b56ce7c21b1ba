/*
 * Draws the row that expands or collapses a comment's replies, with its text, icon and loading
 * spinner chosen from the CommentExpand state. A tap raises vo_action_item_comment_expand_click
 * through the view object's action dispatch, and the handler is expected to change the state and
 * rebind. The same ViewHolder serves every state, so bind sets both views' visibility each time.
 */
package com.mivetia.android.biz.feed.comment.vo

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.comment.bean.CommentExpand
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

class CommentExpandViewObject(context: Context,
                              data: CommentExpand,
                              actionDelegateFactory: ActionListenerProvider,
                              viewObjectFactory: Marker) : ViewObject<CommentExpandViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {
    init {
        AppMethodBeat.i(15405)
        AppMethodBeat.o(15405)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_comment_expand
    }

    override fun bind(holder: ViewHolder) {
        AppMethodBeat.i(15403)
        // When a patch is installed, its code runs in place of this body and bind returns after
        // closing the trace.
        if (PatchProxy.proxy(arrayOf<Any>(holder), this, changeQuickRedirect, false, 1747, arrayOf<Class<*>>(ViewHolder::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15403)
            return
        }
        val expand = data as CommentExpand
        val expandString: String
        val icon: Int
        // Only COLLAPSE gets the collapse text and icon; every other state, LOADING included, is
        // shown as an expand row.
        if (expand.state === CommentExpand.ExpandState.COLLAPSE) {
            expandString = context.getString(R.string.comment_collapse_reply)
            icon = R.drawable.ic_comment_collapse
        } else {
            // The count shows only on the first request, when there is no after cursor and the
            // count is positive. For example, afterReplyCount 5 with after empty on the first
            // request gives the numbered text with 5. Any later request, a count of 0, or a
            // non-empty after gives the plain text.
            expandString = if (TextUtils.isEmpty(expand.after) && expand.afterReplyCount > 0 && expand.isFirstRequest) {
                context.getString(R.string.comment_expand_reply_with_number, expand.afterReplyCount)
            } else {
                context.getString(R.string.comment_expand_reply)
            }
            icon = R.drawable.ic_comment_expand
        }
        holder.tvExpand.text = expandString
        // The icon goes in the end slot, which is right in left-to-right layouts and left in
        // right-to-left ones; a 0 leaves a slot empty.
        holder.tvExpand.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, icon, 0)
        if (expand.state === CommentExpand.ExpandState.LOADING) {
            // INVISIBLE rather than GONE keeps the text's space, so the row height does not jump
            // while the spinner shows.
            holder.tvExpand.visibility = View.INVISIBLE
            holder.process.visibility = View.VISIBLE
        } else {
            holder.tvExpand.visibility = View.VISIBLE
            holder.process.visibility = View.INVISIBLE
        }
        holder.itemView.setOnClickListener { view ->
            AppMethodBeat.i(15409)
            // The state is read at tap time, not bind time, so a tap during loading raises no
            // action and no second request. The click is still tracked before returning.
            if (expand.state === CommentExpand.ExpandState.LOADING) {
                AopAutoTrackHelper.trackViewOnClick(view)
                AppMethodBeat.o(15409)
                return@setOnClickListener
            }
            raiseAction(R.id.vo_action_item_comment_expand_click)
            AopAutoTrackHelper.trackViewOnClick(view)
            AppMethodBeat.o(15409)
        }
        AppMethodBeat.o(15403)
    }

    class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var tvExpand: TextView
        var process: ProgressBar

        init {
            AppMethodBeat.i(15408)
            tvExpand = itemView.findViewById(R.id.tv_expand)
            process = itemView.findViewById(R.id.loading)
            AppMethodBeat.o(15408)
        }

        /**
         * Separate patch hook for the holder class, read the same way by PatchProxy.
         */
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

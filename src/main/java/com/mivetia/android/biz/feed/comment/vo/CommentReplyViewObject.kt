/*
 * A reply row that reuses CommentViewObject's binding but swaps in the reply layout and a smaller
 * avatar. It overrides only the layout and the two avatar size hooks, so reply rows otherwise
 * behave like ordinary comment rows.
 */
package com.mivetia.android.biz.feed.comment.vo

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.xiaomi.bn.utils.coreutils.ScreenUtils

class CommentReplyViewObject(context: Context,
                             data: Comment,
                             actionDelegateFactory: ActionListenerProvider,
                             viewObjectFactory: Marker) : CommentViewObject(context, data, actionDelegateFactory, viewObjectFactory) {
    init {
        AppMethodBeat.i(15412)
        AppMethodBeat.o(15412)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_comment_reply_list
    }

    override fun getAvatarHeight(): Int {
        AppMethodBeat.i(15410)
        // If a patch is installed, its returned value is cast to Int and used as the height.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1751, arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
        if (result.isSupported) {
            val intValue = result.result as Int
            AppMethodBeat.o(15410)
            return intValue
        }
        // The size is converted from 20dp to pixels for the current screen, so at density 3.0 this
        // gives 60 pixels.
        val height = ScreenUtils.dpToPx(20f)
        AppMethodBeat.o(15410)
        return height
    }

    override fun getAvatarWidth(): Int {
        AppMethodBeat.i(15411)
        // This is patched the same way as getAvatarHeight. Keep width and height equal so the
        // avatar stays square.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1752, arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
        if (result.isSupported) {
            val intValue = result.result as Int
            AppMethodBeat.o(15411)
            return intValue
        }
        val width = ScreenUtils.dpToPx(20f)
        AppMethodBeat.o(15411)
        return width
    }

    /**
     * Static patch hook shared by both overrides; while it is null, the fixed 20dp sizes apply.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/*
 * Handles a failed sync request: it closes the confirmation dialog it was built with, shows one
 * toast when NetworkUtils reports a connection and a different one when it does not, then prints
 * the stack trace.
 */
package com.mivetia.android.biz.userinfo.ui

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.NetworkUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.mivetia.android.core.ui.dialog.BaseDialog
import io.reactivex.rxjava3.functions.Consumer

class SyncErrorHandler(private val dialog: BaseDialog) : Consumer<Any> {

    override fun accept(t: Any) {
        AppMethodBeat.i(18917)
        // The cast holds when this is passed as subscribe's error consumer, which only delivers
        // Throwables; any other value throws ClassCastException.
        onSyncError(t as Throwable)
        AppMethodBeat.o(18917)
    }

    fun onSyncError(error: Throwable) {
        AppMethodBeat.i(18918)
        if (PatchProxy.proxy(arrayOf<Any>(error), this, changeQuickRedirect, false, 4396, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(18918)
            return
        }
        dialog.dismiss()
        if (NetworkUtils.isConnected()) {
            ToastUtils.showText("清理失败，等会儿再试试")
        } else {
            ToastUtils.showText("网络异常")
        }
        error.printStackTrace()
        AppMethodBeat.o(18918)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/*
 * Error callback with the same flow as ThrowableStackPrinter but its own patch hook and trace ids.
 * invoke calls logThrowable, which prints the stack trace unless a Robust patch handles it.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat

object ThrowableStackPrinter2 : (Throwable) -> Unit {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override operator fun invoke(throwable: Throwable) {
        AppMethodBeat.i(16848)
        logThrowable(throwable)
        AppMethodBeat.o(16848)
    }

    fun logThrowable(throwable: Throwable) {
        AppMethodBeat.i(16849)
        // A supported patch result ends the call before printStackTrace, and the trace marker is
        // closed first.
        if (PatchProxy.proxy(arrayOf<Any?>(throwable), this, changeQuickRedirect, false, 2757,
                arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16849)
            return
        }
        throwable.printStackTrace()
        AppMethodBeat.o(16849)
    }

}

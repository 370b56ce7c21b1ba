/*
 * Kotlin function object for error callbacks that prints a Throwable's stack trace. invoke wraps
 * logThrowable in Matrix trace markers, and logThrowable first offers the call to a Robust patch.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat

object ThrowableStackPrinter : (Throwable) -> Unit {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override operator fun invoke(throwable: Throwable) {
        AppMethodBeat.i(16836)
        logThrowable(throwable)
        AppMethodBeat.o(16836)
    }

    fun logThrowable(throwable: Throwable) {
        AppMethodBeat.i(16837)
        // If a patch handles the call, nothing is printed here, but the trace marker is still
        // closed before returning.
        if (PatchProxy.proxy(arrayOf<Any?>(throwable), this, changeQuickRedirect, false, 2752,
                arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16837)
            return
        }
        throwable.printStackTrace()
        AppMethodBeat.o(16837)
    }

}

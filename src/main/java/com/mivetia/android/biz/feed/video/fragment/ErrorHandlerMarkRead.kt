/*
 * Handles a Throwable from an RxJava stream like ErrorHandler, except that a VideoViewObject gets
 * updateLikeUi(true) instead of false before the stack trace is printed. accept forwards to
 * handleError. handleError skips both actions when PatchProxy.proxy reports isSupported.
 * AppMethodBeat i/o calls bracket each method on every path.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import io.reactivex.rxjava3.functions.Consumer

class ErrorHandlerMarkRead<T>(private val viewObject: ViewObject<*>) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        AppMethodBeat.i(16596)
        handleError(throwable)
        AppMethodBeat.o(16596)
    }

    fun handleError(throwable: Throwable) {
        AppMethodBeat.i(16597)
        if (PatchProxy.proxy(arrayOf<Any?>(throwable), this, changeQuickRedirect, false, 2592,
                        arrayOf<Class<*>?>(Throwable::class.java), Void.TYPE)
                .isSupported) {
            AppMethodBeat.o(16597)
            return
        }
        // Non-video view objects are left untouched.
        if (viewObject is VideoViewObject) {
            (viewObject as VideoViewObject).updateLikeUi(true)
        }
        throwable.printStackTrace()
        AppMethodBeat.o(16597)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

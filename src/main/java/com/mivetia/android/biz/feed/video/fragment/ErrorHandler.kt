/*
 * Handles a Throwable from an RxJava stream: it passes false to updateLikeUi when the held view
 * object is a VideoViewObject, then prints the stack trace. accept delegates to handleError.
 * handleError returns early, doing neither, when PatchProxy.proxy reports isSupported. Each return
 * path closes the AppMethodBeat.i marker with the matching o call.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import io.reactivex.rxjava3.functions.Consumer

class ErrorHandler<T>(private val viewObject: ViewObject<*>) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        AppMethodBeat.i(16589)
        handleError(throwable)
        AppMethodBeat.o(16589)
    }

    fun handleError(throwable: Throwable) {
        AppMethodBeat.i(16590)
        if (PatchProxy.proxy(arrayOf<Any?>(throwable), this, changeQuickRedirect, false, 2589,
                        arrayOf<Class<*>?>(Throwable::class.java), Void.TYPE)
                .isSupported) {
            AppMethodBeat.o(16590)
            return
        }
        // Other ViewObject types only get the stack trace printed.
        if (viewObject is VideoViewObject) {
            (viewObject as VideoViewObject).updateLikeUi(false)
        }
        throwable.printStackTrace()
        AppMethodBeat.o(16590)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

/*
 * Error consumer that mirrors VideoViewErrorConsumer but calls updateLikeUi(false) on a
 * VideoViewObject before printing the stack trace. A Robust patch on the companion hook can take
 * over handleError.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import io.reactivex.rxjava3.functions.Consumer

class VideoViewErrorResetConsumer(private val viewObject: ViewObject<*>) : Consumer<Throwable> {
    override fun accept(o: Throwable) {
        AppMethodBeat.i(16812)
        handleError(o)
        AppMethodBeat.o(16812)
    }

    fun handleError(e1: Throwable) {
        AppMethodBeat.i(16813)
        // On a supported patch, neither the UI update nor the stack trace happens here.
        if (PatchProxy.proxy(arrayOf<Any?>(e1), this, changeQuickRedirect, false, 2739,
                arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16813)
            return
        }
        // Any other ViewObject subtype is left untouched, and the stack trace is still printed.
        if(viewObject is VideoViewObject) {
            viewObject.updateLikeUi(false)
        }
        e1.printStackTrace()
        AppMethodBeat.o(16813)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

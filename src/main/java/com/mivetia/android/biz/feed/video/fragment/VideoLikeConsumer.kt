/*
 * Consumer for a Boolean result tied to one VideoItemBean. When the value is true, it posts a
 * TextEvent carrying that bean's videoId, and false posts nothing.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.core.event.TextEvent
import io.reactivex.rxjava3.functions.Consumer

class VideoLikeConsumer(private val bean: VideoItemBean) : Consumer<Boolean> {
    override fun accept(o: Boolean) {
        AppMethodBeat.i(16846)
        handleResult(o)
        AppMethodBeat.o(16846)
    }

    fun handleResult(liked: Boolean) {
        AppMethodBeat.i(16847)
        // The hook is in the companion, shared by all instances, and a supported patch skips the
        // event.
        if (PatchProxy.proxy(arrayOf<Any?>(liked), this, changeQuickRedirect, false, 2756,
                arrayOf<Class<*>>(Boolean::class.javaObjectType), Void.TYPE).isSupported) {
            AppMethodBeat.o(16847)
            return
        }
        // Example: each true value posts TextEvent(bean.videoId) once, while false only closes the
        // trace.
        if(liked) {
            TextEvent(bean.videoId).post()
        }
        AppMethodBeat.o(16847)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

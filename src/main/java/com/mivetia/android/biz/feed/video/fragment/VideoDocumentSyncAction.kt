/*
 * RxJava Action that, when run, posts a VideoDocumentAction built from the model given at
 * construction. The Robust hook in the companion can replace run.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.userinfo.bean.VideoDocumentModel
import com.mivetia.android.biz.userinfo.event.VideoDocumentAction
import io.reactivex.rxjava3.functions.Action

class VideoDocumentSyncAction(private val model: VideoDocumentModel) : Action {

    override fun run() {
        AppMethodBeat.i(16893)
        // A supported patch takes over and no event is posted. The exit marker is recorded before
        // returning.
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2790,
                arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16893)
            return
        }
        VideoDocumentAction(model).post()
        AppMethodBeat.o(16893)
    }

    /**
     * The hook lives in the companion, so one patch applies to every instance.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

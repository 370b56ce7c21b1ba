/*
 * Consumer that copies viewCount from each received VideoItemBean into the VideoDocumentModel
 * given at construction, changing that model's field directly. accept wraps updateViewCount in
 * trace markers.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.userinfo.bean.VideoDocumentModel
import io.reactivex.rxjava3.functions.Consumer

class ViewCountUpdater(private val model: VideoDocumentModel) : Consumer<VideoItemBean> {

    override fun accept(item: VideoItemBean) {
        AppMethodBeat.i(16894)
        updateViewCount(item)
        AppMethodBeat.o(16894)
    }

    fun updateViewCount(item: VideoItemBean) {
        AppMethodBeat.i(16895)
        // A supported patch skips the assignment, leaving the model's count as it was.
        if (PatchProxy.proxy(arrayOf<Any?>(item), this, changeQuickRedirect, false, 2791,
                arrayOf<Class<*>>(VideoItemBean::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16895)
            return
        }
        // Plain overwrite, with no merge: a model at 10 that receives an item with viewCount 12
        // ends at 12, and a later item with 11 sets it back to 11.
        model.viewCount = item.viewCount
        AppMethodBeat.o(16895)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

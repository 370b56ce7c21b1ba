/*
 * Shows the user's liked videos and adds two event handlers to those of the base list. A
 * VideoDocumentAction asks a parent MineFragment to reload user info. A VideoIdEvent writes a new
 * comment count into the matching video in videoList.
 */
package com.mivetia.android.biz.userinfo.fragment

import android.text.TextUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.userinfo.event.VideoDocumentAction
import com.mivetia.android.core.event.VideoIdEvent

class MyFavoriteListFragment : BaseFavoriteListFragment() {

    override fun registerEventHandler() {
        AppMethodBeat.i(18689)
        if (!PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 4189, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            super.registerEventHandler()
            // Registered after the base handlers, so those are subscribed first.
            eventHandler.subscribe({ likeVideoEvent: VideoDocumentAction -> this.syncFavoriteVideo(likeVideoEvent) }, 5)
            eventHandler.subscribe({ event: VideoIdEvent -> this.syncCommentEvent(event) }, 7)
        } else {
            AppMethodBeat.o(18689)
            return
        }
        AppMethodBeat.o(18689)
    }

    private fun syncFavoriteVideo(event: VideoDocumentAction) {
        AppMethodBeat.i(18690)
        if (!PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 4190, arrayOf<Class<*>>(VideoDocumentAction::class.java), Void.TYPE).isSupported) {
            // Only acts when the parent is a MineFragment; the event's content is not read.
            val it = parentFragment
            if (it is MineFragment) {
                it.requestUserInfo()
            }
        } else {
            AppMethodBeat.o(18690)
            return
        }
        AppMethodBeat.o(18690)
    }

    private fun syncCommentEvent(event: VideoIdEvent) {
        AppMethodBeat.i(18691)
        if (!PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 4191, arrayOf<Class<*>>(VideoIdEvent::class.java), Void.TYPE).isSupported) {
            // Changes only the first video whose videoId matches, using the event's time field as
            // the new commentCount. No redraw is requested here.
            for (i in videoList.indices) {
                if (TextUtils.equals(event.videoId, videoList[i].videoId)) {
                    videoList[i].commentCount = event.time
                    break
                }
            }
        } else {
            AppMethodBeat.o(18691)
            return
        }
        AppMethodBeat.o(18691)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(18696)
        super.onDestroyView()
        AppMethodBeat.o(18696)
    }

    override fun getPath(): String = "home-likes-list"

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

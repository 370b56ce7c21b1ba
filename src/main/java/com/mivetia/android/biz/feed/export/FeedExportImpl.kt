/*
 * Implements VideoPlaybackGuide as a thin bridge to shared state: the current play video id is
 * written to and read from PageRefHolder.ref, and follow-guide cleanup is forwarded to
 * FollowGuideController.instance. Each method first offers the call to PatchProxy with
 * changeQuickRedirect and its own index, and returns early when the proxy reports it handled the
 * call. AppMethodBeat.i and AppMethodBeat.o bracket each exit path with the same number, so trace
 * marks stay paired.
 */
package com.mivetia.android.biz.feed.export

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.count.PageRefHolder
import com.mivetia.android.biz.feed.video.follow.FollowGuideController
import com.mivetia.android.mediator.VideoPlaybackGuide

class FeedExportImpl : VideoPlaybackGuide {

    fun setCurrentPlayVideoId(videoId: String?) {
        AppMethodBeat.i(16003)
        if (PatchProxy.proxy(arrayOf(videoId), this, changeQuickRedirect, false, 2161,
                arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16003)
            return
        }
        // A null id is stored as an empty string, so getCurrentPlayVideoId can return the holder's
        // value as a non-null String.
        PageRefHolder.ref = videoId ?: ""
        AppMethodBeat.o(16003)
    }

    override fun getCurrentPlayVideoId(): String {
        AppMethodBeat.i(16004)
        // When the proxy handles the call, its result is cast to String and returned in place of
        // the holder's value.
        val patchResult: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 2162,
                arrayOfNulls<Class<*>>(0), String::class.java)
        if (patchResult.isSupported) {
            val patchedRef = patchResult.result as String
            AppMethodBeat.o(16004)
            return patchedRef
        }
        val ref = PageRefHolder.ref
        AppMethodBeat.o(16004)
        return ref
    }

    override fun clearFollowGuideCache(userId: String) {
        AppMethodBeat.i(16005)
        if (PatchProxy.proxy(arrayOf(userId), this, changeQuickRedirect, false, 2163,
                arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16005)
            return
        }
        // Clears the video ids kept for this user on the controller's shared instance.
        FollowGuideController.instance.clearUserVideoIds(userId)
        AppMethodBeat.o(16005)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

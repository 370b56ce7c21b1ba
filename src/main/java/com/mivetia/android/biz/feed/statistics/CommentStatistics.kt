/*
 * Reports comment-related analytics events from a singleton. Each public method maps one user
 * action to a fixed event name and hands the caller's property map, path and fromPath to
 * reportEvent, which forwards them to OneTrackReporter.trackPage. Before doing anything, each
 * method, reportEvent included, offers the call to PatchProxy with its own index and returns early
 * if the proxy handles it. Paired AppMethodBeat marks with a per-method number wrap each exit.
 */
package com.mivetia.android.biz.feed.statistics

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.stat.frame.OneTrackReporter

object CommentStatistics {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    // Trace marks around the creation of the singleton
    init {
        AppMethodBeat.i(16025)
        AppMethodBeat.o(16025)
    }

    fun exposeComment(property: MutableMap<String, Any?>, path: String, fromPath: String) {
        AppMethodBeat.i(16017)
        if (PatchProxy.proxy(arrayOf(property, path, fromPath), this, changeQuickRedirect, false, 2179,
                arrayOf<Class<*>>(MutableMap::class.java, String::class.java, String::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16017)
            return
        }
        // The caller's map instance is passed on as is, with path and fromPath in that order.
        reportEvent("comment_expose", path, fromPath, property)
        AppMethodBeat.o(16017)
    }

    fun postComment(property: MutableMap<String, Any?>, path: String, fromPath: String) {
        AppMethodBeat.i(16018)
        if (PatchProxy.proxy(arrayOf(property, path, fromPath), this, changeQuickRedirect, false, 2180,
                arrayOf<Class<*>>(MutableMap::class.java, String::class.java, String::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16018)
            return
        }
        // Same flow as exposeComment; only the event name and the patch and trace numbers differ.
        reportEvent("comment_post", path, fromPath, property)
        AppMethodBeat.o(16018)
    }

    fun viewComment(property: MutableMap<String, Any?>, path: String, fromPath: String) {
        AppMethodBeat.i(16019)
        if (PatchProxy.proxy(arrayOf(property, path, fromPath), this, changeQuickRedirect, false, 2181,
                arrayOf<Class<*>>(MutableMap::class.java, String::class.java, String::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16019)
            return
        }
        reportEvent("comment_view", path, fromPath, property)
        AppMethodBeat.o(16019)
    }

    fun likeComment(property: MutableMap<String, Any?>, path: String, fromPath: String) {
        AppMethodBeat.i(16020)
        if (PatchProxy.proxy(arrayOf(property, path, fromPath), this, changeQuickRedirect, false, 2182,
                arrayOf<Class<*>>(MutableMap::class.java, String::class.java, String::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16020)
            return
        }
        // Liking and cancelling a like report separate event names, so the two are told apart by
        // name, not by a property.
        reportEvent("comment_like", path, fromPath, property)
        AppMethodBeat.o(16020)
    }

    fun cancelLikeComment(property: MutableMap<String, Any?>, path: String, fromPath: String) {
        AppMethodBeat.i(16021)
        if (PatchProxy.proxy(arrayOf(property, path, fromPath), this, changeQuickRedirect, false, 2183,
                arrayOf<Class<*>>(MutableMap::class.java, String::class.java, String::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16021)
            return
        }
        reportEvent("comment_cancel_like", path, fromPath, property)
        AppMethodBeat.o(16021)
    }

    fun deleteComment(property: MutableMap<String, Any?>, path: String, fromPath: String) {
        AppMethodBeat.i(16022)
        if (PatchProxy.proxy(arrayOf(property, path, fromPath), this, changeQuickRedirect, false, 2184,
                arrayOf<Class<*>>(MutableMap::class.java, String::class.java, String::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16022)
            return
        }
        // As with the other methods, nothing is added to the property map here; any comment
        // details must already be in it.
        reportEvent("comment_delete", path, fromPath, property)
        AppMethodBeat.o(16022)
    }

    fun clickCommentButton(property: MutableMap<String, Any?>, path: String, fromPath: String) {
        AppMethodBeat.i(16023)
        if (PatchProxy.proxy(arrayOf(property, path, fromPath), this, changeQuickRedirect, false, 2185,
                arrayOf<Class<*>>(MutableMap::class.java, String::class.java, String::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16023)
            return
        }
        // Unlike the other events this name has no comment_ prefix, so it will not match a filter
        // on that prefix.
        reportEvent("bar_comment_btn", path, fromPath, property)
        AppMethodBeat.o(16023)
    }

    /**
     * Argument order differs from the public methods: event name first, then path as key, fromPath
     * as ref, and the property map last; swapping key and ref at a call site would compile but
     * report them reversed.
     */
    private fun reportEvent(eventName: String, key: String, ref: String, props: MutableMap<String, Any?>) {
        AppMethodBeat.i(16024)
        // Because every public method routes through here, a patch at this index can intercept all
        // comment events at once.
        if (PatchProxy.proxy(arrayOf(eventName, key, ref, props), this, changeQuickRedirect, false, 2186,
                arrayOf<Class<*>>(String::class.java, String::class.java, String::class.java, MutableMap::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16024)
            return
        }
        OneTrackReporter.trackPage(eventName, key, ref, props)
        AppMethodBeat.o(16024)
    }
}

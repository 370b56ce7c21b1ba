/*
 * Measures how long each page stays shown and reports it as a page_view event through
 * OneTrackReporter. onPageStart records a start time and first ends the previous page if a
 * different one was current. onPageEnd reports whole seconds only for the current page, and the
 * report removes that page's start time.
 */
package com.mivetia.android.core.stat.frame

import android.os.SystemClock
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import java.util.HashMap

object PageTimer {
    /**
     * Robust补丁文件变更跳转引导类
     */
    @JvmField
    var patchRedirect: ChangeQuickRedirect? = null
    private val startTimes = HashMap<String, Long>()
    private var currentPage: String? = null

    init {
        AppMethodBeat.i(19784);
        AppMethodBeat.o(19784);
    }

    /**
     * 本地页面统计，记录页面开始展示
     * @param name 当前页面名字
     *
     */
    @JvmStatic
    fun onPageStart(name: String) {
        AppMethodBeat.i(19781);
        if (PatchProxy.proxy(arrayOf<Any>(name), null, patchRedirect, true, 5476, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(19781);
            return;
        }
        // Switching pages closes the old one first; starting the page that is already current just
        // resets its start time without reporting.
        if (currentPage != null && !currentPage!!.isEmpty() && name != currentPage) {
            onPageEnd(currentPage!!)
        }
        startTimes[name] = SystemClock.elapsedRealtime()
        currentPage = name
        AppMethodBeat.o(19781);
    }

    /**
     * 本地页面统计，记录页面结束并上报停留时长
     * @param name 当前页面名字
     *
     */
    @JvmStatic
    fun onPageEnd(name: String) {
        AppMethodBeat.i(19782);
        if (PatchProxy.proxy(arrayOf<Any>(name), null, patchRedirect, true, 5477, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(19782);
            return;
        }
        // A name that is not the current page, or has no start time, is ignored; currentPage is
        // not cleared, so a repeated end for the same page finds no start time and reports
        // nothing.
        if (startTimes.containsKey(name) && name == currentPage) {
            // Integer division truncates to seconds: started at 5000 ms and ended at 12750 ms
            // gives 7.
            val duration = (SystemClock.elapsedRealtime() - (startTimes[name] ?: 0L)) / 1000
            reportDuration(name, duration)
        }
        AppMethodBeat.o(19782);
    }

    private fun reportDuration(pageName: String, duration: Long) {
        AppMethodBeat.i(19783);
        if (PatchProxy.proxy(arrayOf<Any>(pageName, duration), this, patchRedirect, false, 5478, arrayOf<Class<*>>(String::class.java, java.lang.Long.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(19783);
            return;
        }
        val params = mutableMapOf<String, Any?>()
        params["belong_page"] = pageName
        params["duration"] = duration
        params["ext"] = ""
        OneTrackReporter.track("page_view", params)
        startTimes.remove(pageName)
        AppMethodBeat.o(19783);
    }
}

/*
 * Gates app startup work on the protocol dialog. init always records the first launch time, but it
 * goes on to initTasks only once the protocol dialog has been shown. initTasks is public, so it
 * can also be called directly. It runs the performance patch, config fetch, social SDK setup and
 * both whitelist loads at most once per process. Both methods first ask PatchProxy whether a patch
 * handles the call, and return early if so. Every exit path closes the matching AppMethodBeat.i
 * with AppMethodBeat.o.
 */
package com.mivetia.android.biz.launch.startup

import android.app.Application
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.performance.patch.PerformancePatch
import com.mivetia.android.core.prefs.AppPrefs
import com.mivetia.android.core.prefs.ProtocolDialogHelper
import com.mivetia.android.core.router.DeepLinkManager
import com.mivetia.android.mediator.config.ConfigManager
import com.mivetia.android.webview.WebWhiteList

object AppInitializer {

    /**
     * Handed to PatchProxy.proxy at the start of each method; when the proxy reports isSupported,
     * the method skips its own body.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    private var initialized = false

    init {
        AppMethodBeat.i(17200)
        AppMethodBeat.o(17200)
    }

    fun init(context: Application) {
        AppMethodBeat.i(17198)
        if (PatchProxy.proxy(
                arrayOf<Any?>(context), this, changeQuickRedirect, false, 3010,
                arrayOf<Class<*>>(Application::class.java), Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(17198)
            return
        }
        // Zero means no time has been stored yet, so only the first call writes the time and later
        // calls keep it.
        if (AppPrefs.getFirstLaunchAppTime() == 0L) {
            AppPrefs.setFirstLaunchAppTime(System.currentTimeMillis())
        }
        // Before the dialog has been shown, the setup tasks are deferred entirely and only the
        // first-launch time is recorded.
        if (!ProtocolDialogHelper.hasShownProtocolDialog()) {
            AppMethodBeat.o(17198)
            return
        }
        initTasks(context)
        AppMethodBeat.o(17198)
    }

    fun initTasks(context: Application) {
        AppMethodBeat.i(17199)
        if (PatchProxy.proxy(
                arrayOf<Any?>(context), this, changeQuickRedirect, false, 3012,
                arrayOf<Class<*>>(Application::class.java), Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(17199)
            return
        }
        // Runs only once per process
        if (initialized) {
            AppMethodBeat.o(17199)
            return
        }
        // The flag is set before the tasks run, so even if one of them throws, a later call will
        // not run them again.
        initialized = true
        // 性能优化补丁
        PerformancePatch.applyPatch()
        ConfigManager.fetchConfigs()
        ConfigManager.initSocialSdk()
        DeepLinkManager.fetchWhiteList()
        WebWhiteList.loadRemoteWhiteList()
        AppMethodBeat.o(17199)
    }
}

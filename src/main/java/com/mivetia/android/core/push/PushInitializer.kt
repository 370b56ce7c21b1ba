/*
 * Hooks push registration into app startup. At init it subscribes a shared LoginConsumer to the
 * account's login events, so each emitted login value triggers an upload of the push registration
 * id. After the user accepts the privacy terms, a retry is scheduled unless this is the first
 * launch.
 */
package com.mivetia.android.core.push

import android.app.Application
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.core.prefs.AppPrefs
import com.mivetia.android.core.router.ApplicationInitializer
import io.reactivex.rxjava3.functions.Consumer

class PushInitializer : ApplicationInitializer {

    companion object {

        /**
         * Robust补丁文件变更跳转引导类
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onApplicationInit(application: Application) {
        AppMethodBeat.i(19589);
        if (PatchProxy.proxy(arrayOf<Any>(application), this, changeQuickRedirect, false, 5260, arrayOf<Class<*>>(Application::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(19589);
            return;
        }
        // When getAccount returns null, no consumer is registered and later logins will not upload
        // the id.
        AccountProvider.getAccount()?.registerLoginConsumer(LoginConsumer.INSTANCE)
        AppMethodBeat.o(19589);
    }

    fun onApplicationInitAfterPrivacyAgree(application: Application) {
        AppMethodBeat.i(19590);
        if (PatchProxy.proxy(arrayOf<Any>(application), this, changeQuickRedirect, false, 5261, arrayOf<Class<*>>(Application::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(19590);
            return;
        }
        // On first launch no retry is scheduled; on later launches each call schedules one.
        if (!AppPrefs.isFirstTimeIntoApp()) {
            PushManager.scheduleRetry()
        }
        AppMethodBeat.o(19590);
    }

    /**
     * Rx consumer for login events, shared as INSTANCE typed for Boolean; all work is delegated to
     * handleLogin.
     */
    class LoginConsumer<T : Any> : Consumer<T> {

        companion object {

            /**
             * Robust补丁文件变更跳转引导类
             */
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            @JvmField
            val INSTANCE = LoginConsumer<Boolean>()

            init {
                AppMethodBeat.i(19593);
                AppMethodBeat.o(19593);
            }
        }

        override fun accept(t: T) {
            AppMethodBeat.i(19591);
            // A value of any type other than Boolean throws ClassCastException here.
            handleLogin(t as Boolean?)
            AppMethodBeat.o(19591);
        }

        fun handleLogin(isLogin: Boolean?) {
            AppMethodBeat.i(19592);
            if (PatchProxy.proxy(arrayOf<Any?>(isLogin), this, changeQuickRedirect, false, 5262, arrayOf<Class<*>>(Boolean::class.javaObjectType), Void.TYPE).isSupported) {
                AppMethodBeat.o(19592);
                return;
            }
            // The upload runs whether isLogin is true, false or null.
            PushManager.uploadRegId()
            AppMethodBeat.o(19592);
        }
    }
}

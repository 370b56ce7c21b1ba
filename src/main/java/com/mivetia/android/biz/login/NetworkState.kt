/*
 * Answers two device questions for login: whether mobile data is switched on and whether a SIM is
 * present. Both read the TelephonyManager from the application context. On API 26 and above,
 * mobile data comes from TelephonyManager.isDataEnabled. Below that level it falls back to
 * reflection on ConnectivityManager. Each method asks PatchProxy first; if a patch supports the
 * call, the patch's result is cast to Boolean and returned instead.
 */
package com.mivetia.android.biz.login

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.AppContext

class NetworkState {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        init {
            AppMethodBeat.i(17275)
            AppMethodBeat.o(17275)
        }

        fun isMobileDataEnabled(): Boolean {
            AppMethodBeat.i(17276)
            val mobileDataEnabled = PatchProxy.proxy(
                arrayOf<Any?>(), this, changeQuickRedirect, false, 3053,
                arrayOf<Class<*>>(), Boolean::class.javaPrimitiveType
            ).run {
                if (isSupported) {
                    // Here the patched implementation's result replaces the local check.
                    result as Boolean
                } else {
                    val telephonyManager = AppContext.getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    // isDataEnabled exists only from API 26 (O), so older devices take the
                    // reflection path.
                    val enabled: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        telephonyManager.isDataEnabled
                    } else {
                        isMobileDataEnabledByReflection()
                    }
                    enabled
                }
            }
            AppMethodBeat.o(17276)
            return mobileDataEnabled
        }

        fun isSimReady(): Boolean {
            AppMethodBeat.i(17277)
            val simReady = PatchProxy.proxy(
                arrayOf<Any?>(), this, changeQuickRedirect, false, 3054,
                arrayOf<Class<*>>(), Boolean::class.javaPrimitiveType
            ).run {
                if (isSupported) {
                    result as Boolean
                } else {
                    val tm =
                        AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    val simState = tm.simState
                    // Only UNKNOWN and ABSENT count as not ready; any other state, for example
                    // PIN_REQUIRED, yields true.
                    simState != TelephonyManager.SIM_STATE_UNKNOWN && simState != TelephonyManager.SIM_STATE_ABSENT
                }
            }
            AppMethodBeat.o(17277)
            return simReady
        }

        // Fallback for API levels below 26, reads the hidden ConnectivityManager flag
        private fun isMobileDataEnabledByReflection(): Boolean {
            AppMethodBeat.i(17278)
            val mobileDataEnabled = PatchProxy.proxy(
                arrayOf<Any?>(), this, changeQuickRedirect, false, 3055,
                arrayOf<Class<*>>(), Boolean::class.javaPrimitiveType
            ).run {
                // Starts as false, so any failure in the reflective call below leaves the answer
                // as false.
                var enabled = false
                if (isSupported) {
                    result as Boolean
                } else {
                    try {
                        val cm = AppContext.getContext().applicationContext.getSystemService(
                            Context.CONNECTIVITY_SERVICE
                        ) as ConnectivityManager
                        val method = ConnectivityManager::class.java.getDeclaredMethod(
                            "getMobileDataEnabled"
                        )
                        // The method is not public API, so access checks are turned off before
                        // invoking it.
                        method.isAccessible = true
                        enabled = method.invoke(cm) as Boolean
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    enabled
                }
            }
            AppMethodBeat.o(17278)
            return mobileDataEnabled
        }
    }
}

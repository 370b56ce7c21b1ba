/*
 * isEnabled always returns true, so availability depends only on the SIM and the mobile-data
 * checks, which are static for Java callers.
 */
package com.mivetia.android.biz.login

/**
 * When LoginManager offers the one-pass sign-in: it is switched on, and the carrier can answer,
 * which needs a ready SIM card and mobile data.
 */
object OnePassConfig {

    @JvmStatic
    fun isEnabled(): Boolean = true

    @JvmStatic
    fun isAvailable(): Boolean = NetworkState.isSimReady() && NetworkState.isMobileDataEnabled()
}

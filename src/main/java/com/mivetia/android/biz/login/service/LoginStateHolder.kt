/*
 * Persists in PrefStore whether this device has ever logged in, using one boolean key that the
 * setter writes and the getter reads.
 */
package com.mivetia.android.biz.login.service

import com.mivetia.android.core.prefs.PrefStore

/**
 * 维护登录状态
 */
object LoginStateHolder {
    private val prefStore: PrefStore = PrefStore()

    //设备是常驻登录过的
    @JvmStatic
    fun setDeviceLoggedIn(isLogin: Boolean) {
        prefStore.putBoolean("is_device_logined_ever", isLogin)
    }

    @JvmStatic
    fun isDeviceLoggedIn(): Boolean = prefStore.getBoolean("is_device_logined_ever")
}

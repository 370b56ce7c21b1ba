/*
 * Stores and reads the push registrationId as a string under one key. @JvmStatic lets Java call
 * both methods on the class, and the proxy calls pass null as the receiver with the static flag
 * set.
 */
package com.mivetia.android.core.prefs

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object PushRegIdHolder {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    private val prefs = PrefStore()
    private const val KEY_PUSH_REG_ID = "push_reg_id"

    /**
     * 设置推送 registrationId。
     *
     * @param pushRegId 推送 registrationId
     */
    @JvmStatic
    fun setPushRegId(pushRegId: String) {
        if (PatchProxy.proxy(arrayOf(pushRegId), null, changeQuickRedirect, true, 5243, arrayOf(String::class.java), Void.TYPE).isSupported) {
            return
        }
        prefs.putString(KEY_PUSH_REG_ID, pushRegId)
    }

    /**
     * 获取推送 registrationId，可能为空。
     */
    @JvmStatic
    fun getPushRegId(): String? {
        val result = PatchProxy.proxy(arrayOf<Any>(), null, changeQuickRedirect, true, 5244, arrayOf<Class<*>>(), String::class.java)
        if (result.isSupported) {
            return result.result as String?
        }
        // Yields null until setPushRegId has been called at least once for this namespace.
        return prefs.getString(KEY_PUSH_REG_ID)
    }
}

/*
 * Records in the common_pref namespace whether the protocol dialog has been shown, using one
 * boolean key that reads false until it is set and is only ever written as true.
 */
package com.mivetia.android.core.prefs

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * ProtocolDialogHelper：协议弹窗是否首次展示标记。
 */
object ProtocolDialogHelper {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Uses the default namespace, which PushRegIdHolder also uses, so keys here must not clash
     * with keys stored there.
     */
    private val prefs = PrefStore()
    private const val KEY_HAS_SHOWN = "has_shown_protocol_dialog"

    /** 是否已经展示过协议弹窗 */
    fun hasShownProtocolDialog(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 5241, arrayOf<Class<*>>(), Boolean::class.java)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return prefs.getBoolean(KEY_HAS_SHOWN, false)
    }

    /** 标记协议弹窗曾经展示过 */
    fun markProtocolDialogShown() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 5242, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        prefs.putBoolean(KEY_HAS_SHOWN, true)
    }
}

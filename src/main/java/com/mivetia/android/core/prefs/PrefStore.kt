/*
 * Wraps one MMKV namespace with typed getters and setters for booleans, strings, longs, ints and
 * floats. Each method first offers its call to Robust's PatchProxy along with the companion's
 * changeQuickRedirect. When the proxy reports the call as supported, the method returns the
 * proxy's result and skips MMKV; otherwise it falls through to the matching MMKV read or write.
 * Getters without a default return false, null, 0L or 0 for a missing key.
 */
package com.mivetia.android.core.prefs

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.mmkv.MMKV
import com.mivetia.android.core.utils.storage.MmkvPrefs

/**
 * PrefStore：MMKV 轻封装，提供常用类型读写。
 *
 * @param prefName 命名空间
 */
class PrefStore(prefName: String = "common_pref") {

    /**
     * Resolved once, at construction, from the namespace name; every read and write below goes to
     * this instance.
     */
    private var prefs: MMKV = MmkvPrefs.getMmkv(prefName)

    /** 获取布尔值，默认 false */
    fun getBoolean(key: String): Boolean {
        // Each method passes its own arguments, parameter types, return type and a number that
        // differs per method, so a patch can target this exact overload.
        val result = PatchProxy.proxy(arrayOf(key), this, changeQuickRedirect, false, 5185, arrayOf(String::class.java), Boolean::class.java)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A missing key yields false, so callers cannot tell an absent key from a stored false.
        return prefs.getBoolean(key, false)
    }

    /** 获取布尔值，带默认值 */
    fun getBoolean(key: String, default: Boolean): Boolean {
        // The Boolean argument is boxed as a Byte, 1 for true and 0 for false, while the declared
        // parameter type stays Boolean; for default = true the array is [key, 1].
        val result = PatchProxy.proxy(arrayOf(key, (if (default) 1 else 0).toByte()), this, changeQuickRedirect, false, 5186, arrayOf(String::class.java, Boolean::class.java), Boolean::class.java)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return prefs.getBoolean(key, default)
    }

    /** 保存布尔值 */
    fun putBoolean(key: String, value: Boolean) {
        // A supported proxy call means the patch handled the write, so returning here leaves MMKV
        // untouched.
        if (PatchProxy.proxy(arrayOf(key, (if (value) 1 else 0).toByte()), this, changeQuickRedirect, false, 5187, arrayOf(String::class.java, Boolean::class.java), Void.TYPE).isSupported) {
            return
        }
        prefs.putBoolean(key, value)
    }

    /** 获取字符串，默认 null */
    fun getString(key: String): String? {
        val result = PatchProxy.proxy(arrayOf(key), this, changeQuickRedirect, false, 5188, arrayOf(String::class.java), String::class.java)
        if (result.isSupported) {
            return result.result as String?
        }
        // Returns null for a missing key; use the overload below to supply another fallback.
        return prefs.getString(key, null)
    }

    /** 获取字符串，带默认值 */
    fun getString(key: String, default: String?): String? {
        val result = PatchProxy.proxy(arrayOf(key, default), this, changeQuickRedirect, false, 5189, arrayOf(String::class.java, String::class.java), String::class.java)
        if (result.isSupported) {
            return result.result as String?
        }
        // default may be null, in which case a missing key yields null, the same as the
        // one-argument overload.
        return prefs.getString(key, default)
    }

    /** 保存字符串 */
    fun putString(key: String, value: String) {
        if (PatchProxy.proxy(arrayOf(key, value), this, changeQuickRedirect, false, 5190, arrayOf(String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        prefs.putString(key, value)
    }

    /** 保存 Long */
    fun putLong(key: String, value: Long) {
        if (PatchProxy.proxy(arrayOf(key, value), this, changeQuickRedirect, false, 5191, arrayOf(String::class.java, Long::class.java), Void.TYPE).isSupported) {
            return
        }
        prefs.putLong(key, value)
    }

    /** 获取 Long */
    fun getLong(key: String): Long {
        val result = PatchProxy.proxy(arrayOf(key), this, changeQuickRedirect, false, 5192, arrayOf(String::class.java), Long::class.java)
        if (result.isSupported) {
            return result.result as Long
        }
        // A missing key yields 0L, indistinguishable from a stored zero.
        return prefs.getLong(key, 0L)
    }

    /** 带默认值 */
    fun getLong(key: String, default: Long): Long {
        val result = PatchProxy.proxy(arrayOf(key, default), this, changeQuickRedirect, false, 5193, arrayOf(String::class.java, Long::class.java), Long::class.java)
        if (result.isSupported) {
            return result.result as Long
        }
        return prefs.getLong(key, default)
    }

    /** 获取 Int */
    fun getInt(key: String): Int {
        val result = PatchProxy.proxy(arrayOf(key), this, changeQuickRedirect, false, 5194, arrayOf(String::class.java), Int::class.java)
        if (result.isSupported) {
            return result.result as Int
        }
        // A missing key yields 0.
        return prefs.getInt(key, 0)
    }

    /** 带默认值 */
    fun getInt(key: String, default: Int): Int {
        val result = PatchProxy.proxy(arrayOf(key, default), this, changeQuickRedirect, false, 5195, arrayOf(String::class.java, Int::class.java), Int::class.java)
        if (result.isSupported) {
            return result.result as Int
        }
        return prefs.getInt(key, default)
    }

    /** 保存 Int */
    fun putInt(key: String, value: Int) {
        if (PatchProxy.proxy(arrayOf(key, value), this, changeQuickRedirect, false, 5196, arrayOf(String::class.java, Int::class.java), Void.TYPE).isSupported) {
            return
        }
        prefs.putInt(key, value)
    }

    /** 获取 Float */
    fun getFloat(key: String, default: Float): Float {
        // Float has only this defaulted getter; no overload falls back to a fixed value.
        val result = PatchProxy.proxy(arrayOf(key, default), this, changeQuickRedirect, false, 5197, arrayOf(String::class.java, Float::class.java), Float::class.java)
        if (result.isSupported) {
            return result.result as Float
        }
        return prefs.getFloat(key, default)
    }

    /** 保存 Float */
    fun putFloat(key: String, value: Float) {
        if (PatchProxy.proxy(arrayOf(key, value), this, changeQuickRedirect, false, 5198, arrayOf(String::class.java, Float::class.java), Void.TYPE).isSupported) {
            return
        }
        prefs.putFloat(key, value)
    }

    /**
     * One field shared by every PrefStore instance; each proxy call above passes it, so a patch
     * set here applies to all instances.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

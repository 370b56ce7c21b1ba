/*
 * Static helpers that read and write typed values in a named MMKV store, opening the store by that
 * name on every call, so a read only sees a write made with the same file name and key.
 */
package com.mivetia.android.core.utils.storage

import com.tencent.mmkv.MMKV

object MmkvPrefs {

    /**
     * 根据名称生成mmvkv实例，可以存放任意类型数据
     */
    @JvmStatic
    fun getMmkv(fileName: String): MMKV = MMKV.mmkvWithID(fileName)

    /**
     * Returns the given default when the key has never been written in that store.
     */
    @JvmStatic
    fun getBoolean(fileName: String, key: String, default: Boolean): Boolean {
        return getMmkv(fileName).getBoolean(key, default)
    }

    @JvmStatic
    fun putBoolean(fileName: String, key: String, value: Boolean) {
        getMmkv(fileName).putBoolean(key, value)
    }

    @JvmStatic
    fun getString(fileName: String, key: String, defValue: String?): String? {
        return getMmkv(fileName).getString(key, defValue)
    }

    @JvmStatic
    fun putString(fileName: String, key: String, value: String?) {
        getMmkv(fileName).putString(key, value)
    }

    @JvmStatic
    fun putLong(fileName: String, key: String, value: Long) {
        getMmkv(fileName).putLong(key, value)
    }

    @JvmStatic
    fun getLong(fileName: String, key: String, defValue: Long): Long {
        return getMmkv(fileName).getLong(key, defValue)
    }

    @JvmStatic
    fun getInt(fileName: String, key: String, defValue: Int): Int {
        return getMmkv(fileName).getInt(key, defValue)
    }

    @JvmStatic
    fun getFloat(fileName: String, key: String, defValue: Float): Float {
        return getMmkv(fileName).getFloat(key, defValue)
    }

    /**
     * Removes every key in this named store only; stores opened under other names keep their data.
     */
    @JvmStatic
    fun clearAll(fileName: String) {
        getMmkv(fileName).clearAll()
    }
}

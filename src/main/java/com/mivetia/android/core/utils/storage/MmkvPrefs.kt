package com.mivetia.android.core.utils.storage

import com.tencent.mmkv.MMKV

/**
 * Every call resolves the MMKV instance by file name, so callers pass the same name to read and
 * write a key.
 */
object MmkvPrefs {

    /**
     * 根据名称生成mmvkv实例，可以存放任意类型数据
     */
    @JvmStatic
    fun getMmkv(fileName: String): MMKV = MMKV.mmkvWithID(fileName)

    /**
     * Returns the default when the key is absent from that file.
     */
    @JvmStatic
    fun getBoolean2(fileName: String, key: String, default: Boolean): Boolean {
        return getMmkv(fileName).getBoolean(key, default)
    }

    @JvmStatic
    fun putBoolean2(fileName: String, key: String, value: Boolean) {
        getMmkv(fileName).putBoolean(key, value)
    }

    @JvmStatic
    fun getString3(fileName: String, key: String, defValue: String?): String? {
        return getMmkv(fileName).getString(key, defValue)
    }

    @JvmStatic
    fun putString2(fileName: String, key: String, value: String?) {
        getMmkv(fileName).putString(key, value)
    }

    @JvmStatic
    fun putLong2(fileName: String, key: String, value: Long) {
        getMmkv(fileName).putLong(key, value)
    }

    @JvmStatic
    fun getLong3(fileName: String, key: String, defValue: Long): Long {
        return getMmkv(fileName).getLong(key, defValue)
    }

    @JvmStatic
    fun getInt2(fileName: String, key: String, defValue: Int): Int {
        return getMmkv(fileName).getInt(key, defValue)
    }

    @JvmStatic
    fun getFloat2(fileName: String, key: String, defValue: Float): Float {
        return getMmkv(fileName).getFloat(key, defValue)
    }

    /**
     * Wipes every key in the named file, not just keys written through this object.
     */
    @JvmStatic
    fun clearAll2(fileName: String) {
        getMmkv(fileName).clearAll()
    }
}

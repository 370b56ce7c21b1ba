/*
 * Builds a short request signature: key-ordered k=v pairs joined by &, with the salt appended,
 * MD5-hashed, and eight hex characters kept.
 */
package com.mivetia.android.core.utils

import com.xiaomi.bn.utils.crypto.Md5Utils
import java.util.TreeMap

object SignUtils {

    /**
     * 取参数进行签名算法
     * @param paramsMap TreeMap<String, String>
     * @return String
     */
    @JvmStatic
    fun signParams(paramsMap: TreeMap<String, String>): String {
        val sb = StringBuilder()
        // 遍历参数
        for ((k, v) in paramsMap) {
            sb.append(k).append("=").append(v).append("&")
        }
        // 去除尾部的&
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        val md5Str: String = Md5Utils.hexMd5OfString(sb.append("YOUR_SIGN_SALT").toString())
        return md5Str.substring(4, 12)
    }
}

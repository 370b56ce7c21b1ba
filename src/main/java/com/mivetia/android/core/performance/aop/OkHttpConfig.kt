/*
 * Describes network monitoring settings: a default period of 30 under "e_p", plus optional warn
 * and data lists of UrlRule, each pairing a host and path with its own period.
 */
package com.mivetia.android.core.performance.aop

import com.google.gson.annotations.SerializedName

class OkHttpConfig {
    @SerializedName("e_p")
    val period: Long? = 30
    @SerializedName("w_data")
    val warnItems: List<UrlRule>? = null
    @SerializedName("d_data")
    val dataItems: List<UrlRule>? = null


    inner class UrlRule {
        @SerializedName("host")
        val host: String? = null
        @SerializedName("path")
        val path: String? = null
        @SerializedName("p")
        val period: Long? = null
    }
}

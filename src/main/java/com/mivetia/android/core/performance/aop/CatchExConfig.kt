/*
 * Holds the catch-exception period under key "p", defaulting to 50 in debug mode and 1 otherwise.
 */
package com.mivetia.android.core.performance.aop

import com.google.gson.annotations.SerializedName
import com.mivetia.android.core.utils.DebugUtils

class CatchExConfig {
    @SerializedName("p")
    val period: Long? = if (DebugUtils.isDebugMode()) 50L else 1L
}

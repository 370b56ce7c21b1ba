/*
 * Holds view tracking settings: a general period (100 in debug mode, 10 otherwise), per-view-id
 * periods, click and screen periods, and a content limit of 5.
 */
package com.mivetia.android.core.performance.aop

import com.google.gson.annotations.SerializedName
import com.mivetia.android.core.utils.DebugUtils

class ViewConfig {
    @SerializedName("p")
    val period: Long? = if (DebugUtils.isDebugMode()) 100L else 10L
    @SerializedName("d_view_data")
    val viewDataItems: List<ViewItem>? = null
    @SerializedName("click_p")
    val clickPeriod: Long? = 100
    /**
     * Copies clickPeriod's value at construction, so it starts at 100.
     */
    @SerializedName("screen_p")
    val screenPeriod: Long? = clickPeriod
    @SerializedName("cont_l")
    val contentLimit: Int? = 5


    inner class ViewItem {
        @SerializedName("id")
        val viewId: String? = null
        @SerializedName("p")
        val period: Long? = null
    }
}

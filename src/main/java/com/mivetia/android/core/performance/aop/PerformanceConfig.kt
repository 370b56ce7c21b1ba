/*
 * Groups the okhttp, view and catchEx settings, each prefilled with its own defaults when
 * constructed.
 */
package com.mivetia.android.core.performance.aop

import com.google.gson.annotations.SerializedName

class PerformanceConfig {
    @SerializedName("okhttp")
    var okHttp: OkHttpConfig? = OkHttpConfig()
    @SerializedName("view")
    var view: ViewConfig? = ViewConfig()
    @SerializedName("catchEx")
    val catchEx = CatchExConfig()
}

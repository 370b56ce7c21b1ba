/*
 * Registers each annotated route normally. When the route has neither scheme nor host, it
 * registers the same target a second time under scheme "yiyi" and host "main".
 */
package com.mivetia.android.core.router

import android.text.TextUtils
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.core.UriInterceptor

class DefaultHostRoute(scheme: String?, host: String?) : UriAnnotationHandler(scheme, host) {
    override fun register(
        scheme: String?,
        host: String?,
        path: String?,
        res: Any?,
        requestCode: Boolean,
        vararg interceptors: UriInterceptor?
    ) {
        super.register(scheme, host, path, res, requestCode, *interceptors)
        // Both must be empty, so a route with only a host set is registered once.
        if (TextUtils.isEmpty(scheme) && TextUtils.isEmpty(host)) {
            super.register("yiyi", "main", path, res, requestCode, *interceptors)
        }

    }
}

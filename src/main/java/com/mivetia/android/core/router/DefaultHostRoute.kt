package com.mivetia.android.core.router

import android.text.TextUtils
import com.sankuai.waimai.router.b.j
import com.sankuai.waimai.router.d.h

class DefaultHostRoute(scheme: String?, host: String?) : j(scheme, host) {
    override fun a(
        scheme: String?,
        host: String?,
        path: String?,
        res: Any?,
        requestCode: Boolean,
        vararg interceptors: h?
    ) {
        // Always registers under the given values first; the second call adds a duplicate entry
        // rather than replacing it.
        super.a(scheme, host, path, res, requestCode, *interceptors)
        // Both must be empty; a route with only one of them set is registered once.
        if (TextUtils.isEmpty(scheme) && TextUtils.isEmpty(host)) {
            super.a("yiyi", "main", path, res, requestCode, *interceptors)
        }

    }
}

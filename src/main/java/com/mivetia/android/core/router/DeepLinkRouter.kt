package com.mivetia.android.core.router

import android.content.Context
import com.sankuai.waimai.router.b.a_2
import com.sankuai.waimai.router.b.j

class DeepLinkRouter(context: Context) :
    a_2(context) {
    override fun a(scheme: String?, host: String?): j {
        return DefaultHostRoute(scheme, host)
    }
}

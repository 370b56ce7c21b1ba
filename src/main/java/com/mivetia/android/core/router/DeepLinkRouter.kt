package com.mivetia.android.core.router

import android.content.Context
import com.sankuai.waimai.router.common.DefaultRootUriHandler
import com.sankuai.waimai.router.common.UriAnnotationHandler

class DeepLinkRouter(context: Context) :
    DefaultRootUriHandler(context) {
    override fun createUriAnnotationHandler(scheme: String?, host: String?): UriAnnotationHandler {
        return DefaultHostRoute(scheme, host)
    }
}

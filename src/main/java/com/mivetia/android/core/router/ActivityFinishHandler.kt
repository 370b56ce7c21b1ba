package com.mivetia.android.core.router

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.sankuai.waimai.router.d.f
import com.sankuai.waimai.router.d.h
import com.sankuai.waimai.router.d.i
import com.xiaomi.bn.utils.coreutils.UrlUtils

/**
 * Router handler that copies URL query params into the request's intent-extra bundle and, for
 * action=finish on an Activity context, returns them as the activity result.
 */
class ActivityFinishHandler : h {

    override fun a(request: i, callback: f) {

        // Reuses the extras bundle already on the request, or stores a new one so later handlers
        // see the same bundle.
        val intentExtras = request.a(
            Bundle::class.java,
            "com.sankuai.waimai.router.activity.intent_extra",
            null
        ) ?: Bundle().also {
            request.a("com.sankuai.waimai.router.activity.intent_extra", it)
        }

        val params = UrlUtils.getQueryParams(request.f())

        copyParamsToBundle(intentExtras, params)

        attachRequestCode(request, params)

        if (!shouldFinishActivity(request, params)) {
            callback.a()
            return
        }

        finishWithResult(request, intentExtras, callback)
    }

    private fun copyParamsToBundle(bundle: Bundle, params: Map<String, String>) {

        for ((key, value) in params) {
            // Every occurrence of "_encode" is stripped from the key, so "name_encode" and "name"
            // write the same extra and the later one in map order wins.
            val keyName = if (key.contains("_encode")) {
                key.replace("_encode", "")
            } else {
                key
            }
            bundle.putString(keyName, value)
        }
    }

    /**
     * A request_code that is not an integer is silently ignored rather than failing the route.
     */
    private fun attachRequestCode(request: i, params: Map<String, String>) {
        if (params.containsKey("request_code")) {
            val strCode = params["request_code"]
            try {
                request.a(
                    "com.sankuai.waimai.router.activity.request_code",
                    strCode!!.toInt()
                )
            } catch (_: NumberFormatException) {}
        }
    }

    private fun shouldFinishActivity(request: i, params: Map<String, String>): Boolean {
        // Finishing needs an Activity context; any other context just continues the chain.
        return "finish" == params["action"] && request.e() is Activity
    }

    private fun finishWithResult(request: i, bundle: Bundle, callback: f) {
        try {
            val activity = request.e() as Activity

            val resultIntent = Intent().apply {
                putExtras(bundle)
            }
            activity.setResult(Activity.RESULT_OK, resultIntent)

            activity.finish()

            // Reports completion with code 200 only after finish; if any step throws, the callback
            // is never invoked.
            callback.a(200)
        } catch (_: Exception) {}
    }
}

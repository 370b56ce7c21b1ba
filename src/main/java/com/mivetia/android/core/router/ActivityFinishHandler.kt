/*
 * Intercepts router requests and copies the URI query parameters into the intent-extras Bundle
 * stored on the request, creating and storing that Bundle when it is absent. A numeric
 * request_code parameter becomes the request's request code. When action is finish and the context
 * is an Activity, the activity is finished with RESULT_OK and the extras, and the request
 * completes with 200. Otherwise the chain continues with onNext.
 */
package com.mivetia.android.core.router

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest
import com.xiaomi.bn.utils.coreutils.UriUtils

class ActivityFinishHandler : UriInterceptor {

    override fun intercept(request: UriRequest, callback: UriCallback) {

        val intentExtras = request.getField(
            Bundle::class.java,
            "com.sankuai.waimai.router.activity.intent_extra",
            null
        ) ?: Bundle().also {
            // Stores the new Bundle on the request so later steps see the copied parameters.
            request.putField("com.sankuai.waimai.router.activity.intent_extra", it)
        }

        val params = UriUtils.getQueryParameters(request.getUri())

        copyParamsToBundle(intentExtras, params)

        attachRequestCode(request, params)

        if (!shouldFinishActivity(request, params)) {
            callback.onNext()
            return
        }

        finishWithResult(request, intentExtras, callback)
    }

    private fun copyParamsToBundle(bundle: Bundle, params: Map<String, String>) {

        for ((key, value) in params) {
            // replace removes every "_encode" in the key, so "title_encode" becomes "title"; the
            // value is kept unchanged.
            val keyName = if (key.contains("_encode")) {
                key.replace("_encode", "")
            } else {
                key
            }
            bundle.putString(keyName, value)
        }
    }

    private fun attachRequestCode(request: UriRequest, params: Map<String, String>) {
        if (params.containsKey("request_code")) {
            val strCode = params["request_code"]
            // A non-numeric value such as "abc" throws NumberFormatException, which is swallowed,
            // leaving no request code set.
            try {
                request.putField(
                    "com.sankuai.waimai.router.activity.request_code",
                    strCode!!.toInt()
                )
            } catch (_: NumberFormatException) {}
        }
    }

    private fun shouldFinishActivity(request: UriRequest, params: Map<String, String>): Boolean {
        // A finish action from a non-Activity context is just passed on.
        return "finish" == params["action"] && request.getContext() is Activity
    }

    private fun finishWithResult(request: UriRequest, bundle: Bundle, callback: UriCallback) {
        try {
            val activity = request.getContext() as Activity

            val resultIntent = Intent().apply {
                putExtras(bundle)
            }
            activity.setResult(Activity.RESULT_OK, resultIntent)

            activity.finish()

            callback.onComplete(200)
        } catch (_: Exception) {}
    }
}

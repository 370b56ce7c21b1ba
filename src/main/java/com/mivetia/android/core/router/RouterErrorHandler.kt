/*
 * Completion listener for router requests that does nothing on success. On failure, and only when
 * debug mode is on, it shows a long, centered toast.
 */
package com.mivetia.android.core.router

import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriRequest
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.mivetia.android.core.utils.DebugUtils

object RouterErrorHandler : OnCompleteListener {
    override fun onSuccess(request: UriRequest) {
    }

    override fun onError(request: UriRequest, code: Int) {
        if (DebugUtils.isDebugMode()) {
            var errMsg =
                request.getStringField("com.sankuai.waimai.router.core.error.msg", null)
            // The router's own error message takes priority. Otherwise 403 and 404 get specific
            // texts and any other code gets a generic one.
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = when (code) {
                    403 -> "没有权限"
                    404 -> "不支持的跳转链接"
                    else -> "跳转失败"
                }
            }
            errMsg = errMsg + "(" + code + ")"
            // The final text is the message with the code in parentheses, a newline, then the
            // request URI.
            errMsg = """$errMsg
${request.getUri()}"""
            ToastUtils.showTextFull(errMsg, Toast.LENGTH_LONG, Gravity.CENTER)
        }
    }
}

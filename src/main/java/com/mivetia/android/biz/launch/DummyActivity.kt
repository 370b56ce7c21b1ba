/*
 * Serves as an invisible entry point for outside links. It marks the application as initialized
 * and, unless the privacy dialog was already accepted or the link is a splash link, waits for that
 * dialog's acceptance. It then reads the "ref" origin, tags the data URI with it, and drops links
 * that isAllowedUri rejects. Accepted links are reported and passed to the router. The activity
 * finishes on a router error and whenever it is stopped.
 */
package com.mivetia.android.biz.launch

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.sankuai.waimai.router.common.DefaultUriRequest
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriRequest
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.aop.activity.ActivityRecord
import com.xiaomi.bn.aop.activity.IActivityStarter
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.UriUtils
import com.mivetia.android.YiYiApplication
import com.mivetia.android.core.prefs.ProtocolDialogHelper
import com.mivetia.android.core.stat.frame.AppLaunchTracker
import com.mivetia.android.webview.WebWhiteList

import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.atomic.AtomicBoolean

class DummyActivity : Activity(), IActivityStarter {

    private val activityRecord = ActivityRecord()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as? YiYiApplication)?.let {
            // This runs on every create, even when a dialog follows: it puts a new true
            // AtomicBoolean in the application's initialized field and clears its held
            // disposables.
            it.initialized = AtomicBoolean(true)
            it.clearDisposable()
        }
        // Routing waits for the dialog's Consumer, which records acceptance before routing, so the
        // dialog is not shown again on a later launch.
        if (!ProtocolDialogHelper.hasShownProtocolDialog() && !isSplashLink()) {
            if (!ProtocolDialogHelper.hasShownProtocolDialog()) {
                PrivacyDialog(
                    this@DummyActivity,
                    Consumer {
                        ProtocolDialogHelper.markProtocolDialogShown()
                        routeByRef()
                    }
                ).show()
            }
        } else {
            routeByRef()
        }
    }

    private fun routeByRef() {
        // An explicit "ref" extra wins, and the URI's query parameter is read only when that extra
        // is null or empty. Any other value, including null, takes the deep-link route.
        var ref = intent.getStringExtra("ref")
        if (TextUtils.isEmpty(ref)) {
            ref = intent?.data?.getQueryParameter("ref")
        }
        when (ref) {
            "push" -> routeByPush()
            "share" -> routeByShare()
            else -> routeByDeepLink()
        }
    }

    private fun routeByPush() {
        // Does nothing when the intent has no data. Otherwise it adds ref=push to the URI before
        // the allow check.
        intent.data?.let { uri ->
            val newUri = UriUtils.addQueryParameter(uri, "ref", "push")
            if (isAllowedUri(newUri)) {
                // The tagged URI is written back only after it passes the check, because
                // reportAndRoute and startRouterRequest read it from the intent. A rejected link
                // starts no route.
                intent.data = newUri
                reportAndRoute()
            }
        }
    }

    private fun routeByShare() {
        intent.data?.let { uri ->
            val newUri = UriUtils.addQueryParameter(uri, "ref", "share")
            if (isAllowedUri(newUri)) {
                intent.data = newUri
                reportAndRoute()
            }
        }
    }

    private fun routeByDeepLink() {
        intent.data?.let { uri ->
            val newUri = UriUtils.addQueryParameter(uri, "ref", "deeplink")
            if (isAllowedUri(newUri)) {
                intent.data = newUri
                reportAndRoute()
            }
        }
    }

    private fun reportAndRoute() {
        intent.data?.let {
            // 除当前页面外没有其他正在运行的页面
            val runningActivities = AppContext.getActivities()
            // A null or empty activity list also counts as onlyAppRun being true.
            val onlyAppRun = runningActivities.isNullOrEmpty() || runningActivities.size == 1
            // The launch is reported before routing, with ref as just tagged and source taken
            // as-is from the link, which is null when absent.
            AppLaunchTracker.onAppStart(
                it.getQueryParameter("ref"),
                onlyAppRun,
                it.getQueryParameter("source")
            )
            // On success, finishing is left to onStop. On an error the activity finishes at once.
            startRouterRequest(this, object : OnCompleteListener {
                override fun onSuccess(request: UriRequest) {
                }

                override fun onError(request: UriRequest, resultCode: Int) {
                    finish()
                }
            })
        }
    }

    override fun onStop() {
        super.onStop()
        finish()
    }

    /**
     * 是否是被允许加载的 H5.
     *
     * @param uri Deeplink
     * @return boolean
     */
    private fun isAllowedUri(uri: Uri): Boolean {
        return when (uri.scheme) {
            "http" -> {
                WebWhiteList.isAllowedUrl(uri.toString())
            }
            "https" -> {
                WebWhiteList.isAllowedUrl(uri.toString())
            }
            "yiyi" -> {
                var targetUrl = uri.getQueryParameter("url_encode")
                if (targetUrl == null) {
                    targetUrl = uri.getQueryParameter("url")
                }
                targetUrl?.let {
                    WebWhiteList.isAllowedUrl(it)
                } ?: true
            }
            else -> {
                false
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The ref routing runs again when request 1002 returns, whatever the result code.
        if (requestCode == 1002) {
            routeByRef()
        }
    }

    private fun isSplashLink(): Boolean {
        return intent.data?.path?.contains("/splash") == true
    }

    private fun startRouterRequest(
        activity: Activity?,
        redirectCallback: OnCompleteListener
    ) {
        if (activity == null) {
            return
        }
        val intent: Intent? = activity.intent
        // A missing intent finishes the activity without routing, and so does missing data.
        if (intent == null) {
            activity.finish()
            return
        }
        // An allowed http(s) link opens in the common web page, as a yiyi link with its url would
        val uri: Uri? = intent.data?.let { if (it.scheme == "yiyi") it else Uri.parse("yiyi://main/commonWebView?url=" + Uri.encode(it.toString())) }
        if (uri == null) {
            activity.finish()
            return
        }
        val extras: Bundle? = intent.extras
        // All original extras travel with the request, and its outcome reaches redirectCallback.
        val builder = DefaultUriRequest(activity, uri)
            .from(1)
            .tryStartUri(false)
            .onComplete(redirectCallback)
            .putExtras(extras)
        // CLEAR_TOP alone recreates an existing target. Home deep links add SINGLE_TOP, so an
        // existing home instance is kept and receives the new intent.
        builder.setIntentFlags(
            if (isMainDeepLink())
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            else
                Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        builder.start()
    }

    /**
     * Deeplink是否是进入首页的
     */
    private fun isMainDeepLink(): Boolean {
        // Checks the data string as stored on the intent, not the commonWebView wrapper built in
        // startRouterRequest.
        if (!TextUtils.isEmpty(intent.dataString)) {
            intent?.dataString?.let {
                return it.contains("yiyi://main/main")
            }
        }
        return false
    }

    companion object {}

    override fun getActivityRecord(): ActivityRecord {
        return activityRecord
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AopAutoTrackHelper.onActivityWindowFocusChanged(this, hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}

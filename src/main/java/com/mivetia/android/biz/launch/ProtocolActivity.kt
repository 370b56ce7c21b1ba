/*
 * Shows the agreement web page and leaves the user two choices: accept or leave the app. Agreeing
 * records acceptance and closes the page with no animation. Quitting or pressing back finishes
 * every tracked activity and then kills the process.
 */
package com.mivetia.android.biz.launch

import android.graphics.Color
import android.os.Bundle
import android.os.Process
import android.widget.TextView

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.mivetia.android.R
import com.mivetia.android.core.prefs.ProtocolDialogHelper
import com.mivetia.android.core.ui.activity.BaseActivity
import com.mivetia.android.core.utils.UrlConfig
import com.mivetia.android.webview.WebViewContainer

class ProtocolActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        StatusBarUtils.setLightStatusBar(this, true)
    }

    /**
     * 设置顶层View
     */
    private fun setupViews() {
        val webContainer = findViewById<WebViewContainer>(R.id.web_view_container)
        webContainer.loadUrl(UrlConfig.agreementUrl)
        webContainer.webViewEx.setBackgroundColor(Color.WHITE)

        findViewById<TextView>(R.id.tv_quit).setOnClickListener {
            quitApp()
        }

        findViewById<TextView>(R.id.tv_agree)?.setOnClickListener {
            // Acceptance is saved before finishing, so later calls to hasShownProtocolDialog see
            // it. overridePendingTransition(0, 0) after finish removes the closing animation.
            ProtocolDialogHelper.markProtocolDialogShown()
            finish()
            overridePendingTransition(0, 0)
        }
    }

    override fun onBackPressed() {
        // Back quits the whole app instead of only closing this page.
        quitApp()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_protocol
    }

    override fun getPageName(): String {
        return ProtocolActivity::class.java.toString()
    }

    override fun onDestroy() {
        findViewById<WebViewContainer>(R.id.web_view_container)?.destroy()
        super.onDestroy()
    }

    fun quitApp() {
        // Finishes each activity still referenced and skips any that have been collected.
        // Process.killProcess then ends the process, so nothing after this call runs.
        for (activity in AppContext.getActivities()) {
            activity.get()?.finish()
        }
        Process.killProcess(Process.myPid())
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }

}

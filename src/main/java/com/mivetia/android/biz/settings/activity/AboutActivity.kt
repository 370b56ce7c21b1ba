/*
 * Builds the About screen: on creation it fills in the version summary and upgrade hint, wires the
 * click handlers and sends a page-exposure tracking event. Tapping the update row starts an
 * upgrade check when online, and the two policy rows open the same web-view route with different
 * URLs. Seven quick taps on the icon flip the stored debug flag. Views come through getCachedView,
 * which memoizes findViewById results in a lazily created map, so every handler works on the same
 * view instances.
 */
package com.mivetia.android.biz.settings.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.xiaomi.bn.utils.coreutils.ActivityUtils2
import com.xiaomi.bn.utils.coreutils.NetworkUtils
import com.xiaomi.bn.utils.coreutils.PackageUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.mivetia.android.biz.settings.R
import com.mivetia.android.core.prefs.AppPrefs
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.ui.checkitem.PreferenceItem
import com.mivetia.android.core.upgrade.check.UpgradeManager
import com.mivetia.android.core.upgrade.prefs.UpgradePrefs
import com.mivetia.android.core.utils.DebugUtils
import com.mivetia.android.core.utils.UrlConfig
import com.mivetia.android.mediator.activity.YYCheckBackActivity
import kotlin.math.abs

@Suppress("MemberVisibilityCanPrivate")
class AboutActivity : YYCheckBackActivity() {

    companion object {

        fun start(context: Context) {
            ActivityUtils2.startActivity(context, AboutActivity::class.java)
        }
    }

    /**
     * Taps counted toward the debug toggle; 0 means no run is in progress, and it is reset after a
     * toggle.
     */
    private var clickCount = 0
    /**
     * Time of the first tap in the current run; the 5 s window is measured from this tap, not from
     * the previous one.
     */
    private var lastClickTime = 0L

    override fun getLayoutId(): Int = R.layout.activity_about

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showVersionInfo()
        bindClickListeners()
        OneTrackReporter.track("expose_aboutus_page", null)
    }

    private fun showVersionInfo() {
        // The tip and red dot appear only when the stored update version code is strictly greater
        // than the installed one, e.g. 120 against 118; equal codes leave the row as laid out.
        if (UpgradePrefs.getUpdateVersionCode() > PackageUtils.getAppVersionCode()) {
            (getCachedView(R.id.setting_version_update) as PreferenceItem).setSummary(
                resources.getString(R.string.upgrade_tip))
            (getCachedView(R.id.setting_version_update) as PreferenceItem).setRedDotVisible(
                true
            )
        }

        // Both branches of run yield the same StringBuilder, giving e.g. "V1.2.3", or "V1.2.3
        // \n构建号: 45" in debug mode with a build number; an empty build number appends nothing.
        val versionName = StringBuilder().append("V").append(PackageUtils.getVersionName()).run {
            if (DebugUtils.isDebugMode()) {
                append(
                    if (TextUtils.isEmpty(DebugUtils.getBuildNumber())) {
                        ""
                    } else {
                        " \n构建号: ${DebugUtils.getBuildNumber()}"
                    }
                )
            } else {
                this
            }
        }
        (getCachedView(R.id.tv_summary) as AppCompatTextView).text = versionName.toString()
    }

    @Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
    private fun bindClickListeners() {
        (getCachedView(R.id.setting_version_update) as PreferenceItem).setOnClickListener { v ->
            if (!NetworkUtils.isConnected()) {
                // Offline taps only show a hint; no check starts, and the check time and red dot
                // stay as they were.
                ToastUtils.showToast(R.string.network_disconnect_hint)
                return@setOnClickListener
            }
            UpgradeManager.checkUpdate(this, true)
            // The check time is recorded and the red dot cleared as soon as the check is started,
            // whatever its outcome.
            UpgradePrefs.setCheckVersionTime(System.currentTimeMillis())
            (getCachedView(R.id.setting_version_update) as PreferenceItem).setRedDotVisible(
                false
            )
        }
        (getCachedView(R.id.setting_privacy_policy) as PreferenceItem).setOnClickListener { v ->
            DefaultUriRequest(this, "/commonWebView")
                .putExtra("url", UrlConfig.privacyUrl)
                .putExtra("show_title", false)
                .start()
        }
        (getCachedView(R.id.setting_service_agreement) as PreferenceItem).setOnClickListener { v ->
            DefaultUriRequest(this, "/commonWebView")
                .putExtra("url", UrlConfig.agreementUrl)
                .putExtra("show_title", false)
                .start()
        }
        (getCachedView(R.id.iv_icon) as AppCompatImageView).setOnClickListener { v ->
            countDebugClick(v)
        }
    }

    /**
     * 统计连续点击次数，连续点击7次切换debug模式
     */
    @Suppress("MemberVisibilityCanBePrivate")
    private fun countDebugClick(view: View) {
        val current = System.currentTimeMillis()
        if (clickCount == 0) {
            lastClickTime = current
        }
        // Example: a first tap at t=0 sets lastClickTime to 0 and clickCount to 1; taps up to
        // t=5000 keep counting, and the seventh flips the flag. A tap at t=5001 restarts the run
        // with itself as tap one.
        val timeDiff = abs(current - lastClickTime)
        // 距首次点击超过5s，则重新计数
        if (timeDiff > 5000) {
            clickCount = 1
            lastClickTime = current
            return
        }
        clickCount++
        if (clickCount == 7) {
            // Flips the value stored in AppPrefs and records when it changed; the toast asks for a
            // restart in both directions.
            val open = !AppPrefs.isDebugMode()
            if (open) {
                ToastUtils.showText("debug模式开启,请重启app")
            } else {
                ToastUtils.showText("debug模式关闭,请重启app")
            }
            AppPrefs.setDebugMode(open)
            AppPrefs.setDebugModeTime(System.currentTimeMillis())
            // The next tap starts a fresh run, so seven more taps are needed to flip the flag
            // back.
            clickCount = 0
        }
    }

    //存储视图的HashMap
    private var viewCache: HashMap<Int, android.view.View?>? = null

    public override fun getCachedView(i: Int): android.view.View? {
        if (viewCache == null) {
            viewCache = java.util.HashMap<Int, android.view.View?>()
        }
        // A stored null reads the same as a miss, so an id with no matching view is looked up
        // again on every call.
        val cachedView = (viewCache!!).get(i)
        if (cachedView == null) {
            val view = findViewById<View>(i)
            (viewCache!!).put(i, view)
            return view
        } else {
            return cachedView
        }
    }

    public override fun getPageId(): String {
        return "13"
    }

    public override fun getPageType(): String {
        return "home-setting-aboutus"
    }
}

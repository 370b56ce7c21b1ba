/*
 * Runs the launch screen: it may show the privacy dialog, may ask for the phone-state permission,
 * then routes to the main page or to a URL passed in the intent, and finishes itself. Control
 * passes from startLaunchFlow through an optional PrivacyDialog callback into scheduleLoginCheck.
 * From there it goes either to the permission request or straight to navigateToMain. The
 * permission outcome sets a stored flag from how long the request took, and navigation runs app
 * initialization on an I/O thread while the route starts on the main thread 50 ms later.
 */
package com.mivetia.android.biz.launch

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowInsets
import androidx.core.content.ContextCompat
import com.sankuai.waimai.router.Router
import com.xiaomi.bn.utils.coreutils.PermissionUtils
import com.mivetia.android.R
import com.mivetia.android.biz.launch.startup.AppInitializer
import com.mivetia.android.biz.launch.startup.LaunchTimestamp
import com.mivetia.android.core.prefs.AppPrefs
import com.mivetia.android.core.prefs.ProtocolDialogHelper
import com.mivetia.android.core.stat.frame.AppLaunchTracker
import com.mivetia.android.core.ui.activity.BaseActivity
import com.mivetia.android.core.utils.executor.ExecutorManager
import com.mivetia.android.mediator.config.RemoteConfigStore
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {
    private var firstFocusTime: Long = 0
    private var pendingUrl: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun applyStyle() {
        // N.B. Nothing to do here at present.
    }

    /**
     * Window styling is applied before super.onCreate, and the launch flow starts only after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setupStatusBar()
        super.onCreate(savedInstanceState)
        startLaunchFlow()
    }

    private fun setupStatusBar() {
        // Window inset listeners and statusBarColor both need API 21, hence the Lollipop check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.setOnApplyWindowInsetsListener(object : View.OnApplyWindowInsetsListener {
                override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
                    // Drop the top inset so the content is laid out behind the status bar
                    return view.onApplyWindowInsets(insets).run {
                        replaceSystemWindowInsets(
                            systemWindowInsetLeft, 0, systemWindowInsetRight,
                            systemWindowInsetBottom
                        )
                    }
                }
            })
            window.statusBarColor = ContextCompat.getColor(this, R.color.color_451aa6)
        }
    }

    private fun startLaunchFlow() {

        // The timestamp is reset here and set again only on the "/main" route, so a deep-link
        // launch leaves it at 0.
        LaunchTimestamp.timestamp = 0

        // A non-empty "url" extra later replaces the default "/main" route.
        pendingUrl = intent?.getStringExtra("url")
        // When the dialog is shown, the login check waits for its agree callback rather than
        // running now.
        if (!showPrivacyDialogIfNeeded()) {
            scheduleLoginCheck()
        }
    }

    private fun showPrivacyDialogIfNeeded(): Boolean {
        if (!ProtocolDialogHelper.hasShownProtocolDialog()) {
            PrivacyDialog(this, object : Consumer<Any> {
                override fun accept(o: Any) {
                    ProtocolDialogHelper.markProtocolDialogShown()
                    scheduleLoginCheck()
                }
            }).show()
            return true
        }
        return false
    }

    private fun scheduleLoginCheck() {
        AndroidSchedulers.mainThread().scheduleDirect(Runnable {
            // Past the remote interval, the permission is requested; otherwise navigation happens
            // without asking.
            if (AppPrefs.isPermissionDialogExpired(RemoteConfigStore.privacyDialogInterval)) {
                requestPhonePermission()
            } else {
                proceedToMain()
            }
        }, 300, TimeUnit.MILLISECONDS)
    }

    private fun requestPhonePermission() {
        // Taken before the request, so that a granted result can measure how long the user took to
        // respond.
        val startTime = System.currentTimeMillis()
        PermissionUtils.create(Manifest.permission.READ_PHONE_STATE)
                .setRationaleHandler(PermissionRationale)
                .addResultCallback(object : PermissionUtils.ResultCallback {
                    override fun onGranted() {
                        trackLaunchReferrer()
                        proceedToMain()
                        // For example, a grant 800 ms after the request stores true (800 > 500),
                        // while one after 300 ms stores false.
                        recordLaunchDuration(System.currentTimeMillis() - startTime)
                    }

                    override fun onDenied(deniedList: List<String>) {
                        trackLaunchReferrer()
                        proceedToMain()
                        // A denial always uses 1000 ms, so the stored flag is always true; the
                        // dialog time is recorded only on this path.
                        recordLaunchDuration(DEFAULT_LAUNCH_DURATION)
                        AppPrefs.recordPermissionDialogTime()
                    }

                    override fun onResult(
                            requestFailList: List<String>, neverAskList: List<String>,
                            deniedList: List<String>
                    ) {
                        trackLaunchReferrer()
                        proceedToMain()
                        // Same as denial, except no dialog time is recorded.
                        recordLaunchDuration(DEFAULT_LAUNCH_DURATION)
                    }
                }).request()
    }

    private fun proceedToMain() {
        navigateToMain()
    }

    private fun recordLaunchDuration(durationMillis: Long) {
        // The comparison is strict, so exactly 500 ms stores false.
        AppPrefs.setShowPermissionDialog(durationMillis > LAUNCH_DURATION_THRESHOLD_MS)
    }

    private fun navigateToMain() {
        // These background steps are not ordered against the delayed navigation below, so
        // navigation may start before AppInitializer.init finishes.
        ExecutorManager.ioExecutor.execute(Runnable {
            AppPrefs.setFirstTimeIntoApp(false)
            AppInitializer.init(application)
        })

        AndroidSchedulers.mainThread().scheduleDirect(Runnable {
            if (TextUtils.isEmpty(pendingUrl)) {
                // Launch time is measured from the splash window's first focus to the moment
                // "/main" is opened.
                LaunchTimestamp.timestamp = System.currentTimeMillis() - firstFocusTime
                Router.startUri(this@SplashActivity, "/main")
            } else {
                Router.startUri(this@SplashActivity, pendingUrl)
            }
            // Zero transition animations, and finishing removes the splash from the back stack.
            overridePendingTransition(0, 0)
            finish()
        }, 50, TimeUnit.MILLISECONDS)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only the first focus gain is kept, because later calls see a non-zero value.
        if (hasFocus && firstFocusTime == 0L) {
            firstFocusTime = System.currentTimeMillis()
        }
    }

    private object PermissionRationale : PermissionUtils.PermissionListener {
        override fun rationale(shouldRequest: PermissionUtils.PermissionListener.PermissionRequest) {
            // The rationale step always continues the request without showing anything extra.
            shouldRequest.onResult(true)
        }
    }

    private fun trackLaunchReferrer() {
        // Both query parameters are null when the launching intent carries no data URI.
        AppLaunchTracker.onAppStart(
                intent.data?.getQueryParameter("ref"), true,
                intent.data?.getQueryParameter("source")
        )
    }

    companion object {
        private const val LAUNCH_DURATION_THRESHOLD_MS = 500L
        private const val DEFAULT_LAUNCH_DURATION = 1000L
    }
}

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
import com.mivetia.android.biz.launch.startup.LaunchInitializer
import com.mivetia.android.biz.launch.startup.LaunchTimer
import com.mivetia.android.core.prefs.AppPrefs
import com.mivetia.android.core.prefs.ProtocolDialogHelper
import com.mivetia.android.core.stat.frame.AppLaunchTracker
import com.mivetia.android.core.ui.activity.BaseActivity
import com.mivetia.android.core.utils.executor.ThreadSchedulers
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

    override fun onCreate(savedInstanceState: Bundle?) {
        setupStatusBar()
        super.onCreate(savedInstanceState)
        startLaunchFlow()
    }

    private fun setupStatusBar() {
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

        LaunchTimer.record(0)

        pendingUrl = intent?.getStringExtra("url")
        if (!showPrivacyDialogIfNeeded()) {
            scheduleLoginCheck()
        }
    }

    private fun showPrivacyDialogIfNeeded(): Boolean {
        if (!ProtocolDialogHelper.hasShownProtocolDialog()) {
            PrivacyDialog(this, object : Consumer<Any?> {
                override fun accept(o: Any?) {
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
            if (AppPrefs.isPermissionDialogExpired(RemoteConfigStore.instance.getPrivacyDialogInterval())) {
                requestPhonePermission()
            } else {
                proceedToMain()
            }
        }, 300, TimeUnit.MILLISECONDS)
    }

    private fun requestPhonePermission() {
        val startTime = System.currentTimeMillis()
        PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE)
                .rationale(PermissionRationale)
                .callback(object : PermissionUtils.PermissionCallback {
                    override fun onGranted(permissionsGranted: List<String>) {
                        trackLaunchReferrer()
                        proceedToMain()
                        recordLaunchDuration(System.currentTimeMillis() - startTime)
                    }

                    override fun onDenied(
                            permissionsDeniedForever: List<String>, permissionsDenied: List<String>,
                            permissionsGranted: List<String>
                    ) {
                        trackLaunchReferrer()
                        proceedToMain()
                        recordLaunchDuration(DEFAULT_LAUNCH_DURATION)
                        AppPrefs.recordPermissionDialogTime()
                    }

                    override fun onCancel() {
                        trackLaunchReferrer()
                        proceedToMain()
                        recordLaunchDuration(DEFAULT_LAUNCH_DURATION)
                    }
                }).request()
    }

    private fun proceedToMain() {
        navigateToMain()
    }

    private fun recordLaunchDuration(durationMillis: Long) {
        AppPrefs.setShowPermissionDialog(durationMillis > LAUNCH_DURATION_THRESHOLD_MS)
    }

    private fun navigateToMain() {
        ThreadSchedulers.getInstance().execute(Runnable {
            AppPrefs.setFirstTimeIntoApp(false)
            LaunchInitializer.init(application)
        })

        AndroidSchedulers.mainThread().scheduleDirect(Runnable {
            if (TextUtils.isEmpty(pendingUrl)) {
                LaunchTimer.record(System.currentTimeMillis() - firstFocusTime)
                Router.startUri(this@SplashActivity, "/main")
            } else {
                Router.startUri(this@SplashActivity, pendingUrl)
            }
            overridePendingTransition(0, 0)
            finish()
        }, 50, TimeUnit.MILLISECONDS)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && firstFocusTime == 0L) {
            firstFocusTime = System.currentTimeMillis()
        }
    }

    private object PermissionRationale : PermissionUtils.OnRationaleListener {
        override fun rationale(shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
            shouldRequest.again(true)
        }
    }

    private fun trackLaunchReferrer() {
        AppLaunchTracker.instance.onAppStart(
                intent.data?.getQueryParameter("ref"), true,
                intent.data?.getQueryParameter("source")
        )
    }

    companion object {
        private const val LAUNCH_DURATION_THRESHOLD_MS = 500L
        private const val DEFAULT_LAUNCH_DURATION = 1000L
    }
}

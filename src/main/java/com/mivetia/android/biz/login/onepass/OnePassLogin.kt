/*
 * Runs a one-tap carrier login through the QuickLogin SDK. start applies the UI config, then
 * either opens the onePass step at once or first prefetches the mobile number. The resulting token
 * pair goes to LoginManager together with the state machine. A companion timestamp of the last
 * successful prefetch is shared by every path and counts as fresh for 120 seconds. requestToken is
 * a separate flow that gets a token for a given number and hands it to checkPhoneNumber2. Token
 * results are relaunched on the main scope before they touch login code.
 */
package com.mivetia.android.biz.login.onepass

import android.util.Log
import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import com.xiaomi.bn.utils.coreutils.AppContext
import com.mivetia.android.biz.login.LoginManager
import com.mivetia.android.biz.login.service.LoginStateHolder
import com.mivetia.android.biz.login.state.LoginStateMachine
import com.mivetia.android.core.prefs.AccountPrefs
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.utils.DeviceUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class OnePassLogin {
    /**
     * MainScope launches on the main dispatcher, so LoginManager and the state machine are reached
     * on the main thread even when the SDK calls back on another thread.
     */
    private val scope = MainScope()

    /**
     * Written by start and read when onePass is triggered, so the tracking event carries the
     * reason of the latest start; null is sent as an empty string.
     */
    private var reason: String? = ""

    companion object {
        /**
         * Synchronized lazy init yields a single instance even on concurrent first access, so the
         * SDK client and scope are created once.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OnePassLogin() }
        val instance get() = lazyInstance.value

        /**
         * Volatile because SDK callbacks write it and other threads read it. At 0 any current time
         * minus 0 exceeds 120000, so the first start always prefetches.
         */
        @Volatile
        private var lastPrefetchTime = 0L
    }

    private val quickLogin: QuickLogin = QuickLogin.getInstance(
        AppContext.getContext(), "YOUR_QUICK_LOGIN_BUSINESS_ID"
    )

    init {
        quickLogin.setDebugMode(false)
    }

    /**
     * Only success stamps the time. An error leaves it stale, so the next start prefetches again.
     */
    private class PrefetchListener : QuickLoginPreMobileListener() {
        override fun onGetMobileNumberSuccess(ydToken: String, phoneNumber: String) {
            lastPrefetchTime = System.currentTimeMillis()
        }

        override fun onGetMobileNumberError(ydToken: String, msg: String) {
            // ignore
        }
    }

    /**
     * The UI config must be set before onePass opens the authorization page.
     */
    fun start(loginStateMachine: LoginStateMachine, reason: String?) {
        this.reason = reason
        val uiConfig = OnePassUiConfigFactory
            .buildUiConfig(AppContext.getContext())
        quickLogin.setUnifyUiConfig(uiConfig)
        prefetchThenLogin(loginStateMachine)
    }

    /**
     * Skipped when already logged in, since no one-tap page will follow.
     */
    fun prefetchPhoneNumber() {
        if (AccountPrefs.isLoggedIn()) return
        quickLogin.prefetchMobileNumber(PrefetchListener())
    }

    private fun prefetchThenLogin(loginStateMachine: LoginStateMachine) {
        // Example: a prefetch 90 seconds ago gives 90000 < 120000 and goes straight to onePass;
        // one 130 seconds ago triggers a new prefetch first.
        if (isRecentlyPrefetched()) {
            loginWithOnePass(loginStateMachine)
        } else {
            quickLogin.prefetchMobileNumber(object : QuickLoginPreMobileListener() {
                override fun onGetMobileNumberSuccess(p0: String?, p1: String?) {
                    Log.d(
                        "lalala",
                        "prefetchPhoneNumber: onGetMobileNumberSuccess ydToken=$p0 phoneNumber=$p1"
                    )
                    loginWithOnePass(loginStateMachine)
                    // Stamping after a successful prefetch lets another start within two minutes
                    // skip prefetching.
                    lastPrefetchTime = System.currentTimeMillis()
                }

                override fun onGetMobileNumberError(p0: String?, p1: String?) {
                    Log.d(
                        "lalala",
                        "prefetchPhoneNumber: onGetMobileNumberError ydToken=$p0 msg=$p1"
                    )
                    // A prefetch failure ends the attempt here and is reported directly on the
                    // callback thread.
                    loginStateMachine.onLoginFailure(p1)
                }

                override fun onGetTokenSuccess(p0: String?, p1: String?) {
                    super.onGetTokenSuccess(p0, p1)
                    Log.d(
                        "lalala",
                        "prefetchPhoneNumber: onGetTokenSuccess"
                    )

                }

                override fun onGetTokenError(p0: String?, p1: String?) {
                    super.onGetTokenError(p0, p1)
                    Log.d("lalala", "prefetchPhoneNumber: onGetTokenError ydToken=$p0 msg=$p1")
                }

            })
        }
    }

    private fun isRecentlyPrefetched(): Boolean {
        // 120000 ms is a two-minute freshness window.
        return System.currentTimeMillis() - lastPrefetchTime < 120000L
    }

    fun loginWithOnePass(loginStateMachine: LoginStateMachine) {
        quickLogin.onePass(object : QuickLoginTokenListener() {
            override fun onGetTokenSuccess(p0: String?, p1: String?) {
                Log.d("lalala", "onePass: onGetTokenSuccess")
                scope.launch {
                    // If either token is null or empty, nothing is forwarded and the state machine
                    // is not told.
                    if (!p0.isNullOrEmpty() && !p1.isNullOrEmpty())
                        LoginManager.getInstance()
                            .loginWithOnePass(p0, p1, loginStateMachine)
                }
            }

            override fun onGetTokenError(p0: String?, p1: String?) {
                Log.d("lalala", "onePass: onGetTokenError ydToken=$p0 msg=$p1")
                scope.launch {
                    loginStateMachine.onLoginFailure(p1)
                }
            }

            override fun onCancelGetToken() {
                super.onCancelGetToken()
                scope.launch {
                }
            }

            override fun onGetMobileNumberSuccess(p0: String?, p1: String?) {
                super.onGetMobileNumberSuccess(p0, p1)
                Log.d("lalala", "onePass: onGetTokenError ydToken=$p0 mobileNumber=$p1")
            }

        })

        // The exposure event is sent as soon as onePass is requested, whatever the SDK later
        // returns.
        val additionalParams = mutableMapOf<String, Any>()

        val deviceId = DeviceUtils.getDeviceId()
        additionalParams["device_id"] = deviceId

        additionalParams["page_type"] = "授权页"
        additionalParams["reason"] = reason ?: ""
        // 1 when the device already holds a login, otherwise 0.
        additionalParams["is_signin"] = if (LoginStateHolder.isDeviceLoggedIn()) 1 else 0

        OneTrackReporter.track("expose_signin_login_page", additionalParams)
    }

    /**
     * Errors from both the number step and the token step pass the SDK message to onTokenReceived.
     */
    fun requestToken(phoneNumber: String, callback: OnePassCallback?) {
        quickLogin.getToken(phoneNumber, object : QuickLoginTokenListener() {
            override fun onGetMobileNumberSuccess(p0: String?, p1: String?) {
                super.onGetMobileNumberSuccess(p0, p1)
                Log.d("lalala", "getToken: onGetMobileNumberSuccess ydToken=$p0 mobileNumber=$p1")
            }

            override fun onGetMobileNumberError(p0: String?, p1: String?) {
                super.onGetMobileNumberError(p0, p1)
                Log.d("lalala", "getToken: onGetMobileNumberError ydToken=$p0 msg=$p1")
                scope.launch {
                    callback?.onTokenReceived(p1)
                }
            }

            override fun onGetTokenSuccess(p0: String?, p1: String?) {
                Log.d("lalala", "getToken: onGetTokenSuccess")
                scope.launch {
                    // Both tokens are required, so if either is empty the callback gets no answer.
                    if (!p0.isNullOrEmpty() && !p1.isNullOrEmpty())
                        LoginManager.getInstance()
                            .checkPhoneNumber2(p0, p1, phoneNumber, callback)
                }

            }

            override fun onGetTokenError(p0: String?, p1: String?) {
                Log.d("lalala", "getToken: onGetTokenError ydToken=$p0 msg=$p1")
                scope.launch {
                    callback?.onTokenReceived(p1)
                }
            }

        })
    }

    fun quitLogin() {
        quickLogin.quitActivity()
    }

    /**
     * Setting 0 makes the next start prefetch again.
     */
    fun resetLastPrefetchTime() {
        lastPrefetchTime = 0L
    }

}

/*
 * Runs the settings screen, setting up each row's state and action: profile, privacy, about, help
 * and web pages, clearing the cache, logging out, and opening the system notification settings.
 * onCreate sets the rows' visibility and state, attaches the click listeners, then starts a
 * background read of the cache size, in that order. A snapshot of whether notifications are
 * allowed is kept in a field and compared in onRestart, to react to changes made in system
 * settings, while onResume re-syncs the check row. A guide bubble may be laid over the window
 * decor and is removed by one shared task, either after a delay or when the user closes it;
 * onDestroy clears the pending delayed removal.
 */
package com.mivetia.android.biz.settings.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import autodispose2.AutoDispose
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.PackageUtils
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.xiaomi.bn.utils.coreutils.NetworkUtils
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.xiaomi.bn.videoplayer.util.CacheUtils
import com.mivetia.android.biz.login.account.Account
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.settings.R
import com.mivetia.android.biz.settings.c.SettingsPrefs
import com.mivetia.android.core.prefs.AccountPrefs
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.ui.checkitem.PreferenceCheckItem
import com.mivetia.android.core.ui.checkitem.PreferenceItem
import com.mivetia.android.core.ui.dialog.BaseDialog
import com.mivetia.android.core.ui.dialog.TwoButtonDialog
import com.mivetia.android.core.utils.DebugUtils
import com.mivetia.android.core.utils.NotificationHelper
import com.mivetia.android.core.utils.UrlConfig
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.mediator.NotificationGuideController
import com.mivetia.android.mediator.activity.YYCheckBackActivity
import com.mivetia.android.mediator.config.RemoteConfigStore
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import java.util.LinkedHashMap

/**
 * Also serves as the click listener for the inspect row; every other row gets its own anonymous
 * listener in setClickListeners.
 */
class SettingActivity : YYCheckBackActivity(), View.OnClickListener {

    companion object {
        /**
         * Built once, when the class is first initialized, by appending the feedback route
         * fragment to the configured host.
         */
        private val feedbackUrl: String
        /**
         * Passed to every PatchProxy.proxy check in the activity's own methods; when a check
         * reports isSupported, the method returns before running its body.
         */
        var patchRedirect: ChangeQuickRedirect? = null

        init {
            AppMethodBeat.i(18114)
            feedbackUrl = UrlConfig.getHost() + "/#/feedback"
            AppMethodBeat.o(18114)
        }
    }

    /**
     * Whether notifications were allowed at the last check: set in onCreate and overwritten at the
     * end of every onRestart, so each restart compares against the state seen on the previous
     * visit.
     */
    private var notificationEnabled: Boolean = false
    /**
     * Queues the guide bubble's delayed removal; onDestroy clears everything queued on it.
     */
    private val handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(18103)
        // The same guard starts most methods here: a supported proxy result skips the body
        // entirely.
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, patchRedirect, false, 3673, arrayOf(Bundle::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(18103)
            return
        }
        // Rows are looked up by id only after super.onCreate returns; the three helpers then set
        // row state, attach listeners and load summaries.
        super.onCreate(savedInstanceState)
        bindItems()
        setClickListeners()
        initSummaries()
        // Taken after the check row is set, and becomes the baseline that onRestart compares
        // against when the user returns from the system notification settings.
        notificationEnabled = NotificationHelper.isNotificationEnabled(this)
        OneTrackReporter.track("expose_setup_page", null)
        AppMethodBeat.o(18103)
    }

    /**
     * Cancel action of the clear-cache dialog: it only dismisses the dialog, so the cache is left
     * untouched.
     */
    class ClearCacheDialogListener : TwoButtonDialog.DialogActionListener {
        companion object {
            var patchRedirect: ChangeQuickRedirect? = null
        }

        override fun onAction(dialog: BaseDialog) {
            AppMethodBeat.i(18132)
            if (PatchProxy.proxy(arrayOf(dialog), this, patchRedirect, false, 3696, arrayOf(BaseDialog::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(18132)
                return
            }
            dialog.dismiss()
            AppMethodBeat.o(18132)
        }
    }

    override fun onRestart() {
        AppMethodBeat.i(18104)
        // onRestart runs before onResume on return from system settings, so the baseline
        // comparison happens before the check row is re-synced.
        if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 3674, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(18104)
            return
        }
        super.onRestart()
        // Tracked in both directions; turning notifications off resets the guide counters.
        run {
            // Worked case: the baseline was true and the value is now false, so the guide counters
            // are reset, both session flags are set, and status "1" is reported; going from false
            // to true reports "0" with no reset.
            val inSession = NotificationHelper.isNotificationEnabled(this)
            if (this.notificationEnabled && !inSession) {
                val notificationGuideController = Router.getService(NotificationGuideController::class.java, "service_setting") as NotificationGuideController
                notificationGuideController.setColdStartCntAfterDisableNotification(0)
                notificationGuideController.setNotificationPopGuideInSession(true)
                notificationGuideController.setNotificationDialogGuideInSession(true)
            }
            if (this.notificationEnabled != inSession) {
                val map = LinkedHashMap<String, String>()
                map["status"] = if (inSession) "0" else "1"
                OneTrackReporter.track("push_switch_click", map)
            }
            // Moving the baseline forward means a later restart with no change reports nothing.
            this.notificationEnabled = inSession
        }
        AppMethodBeat.o(18104)
    }

    override fun onResume() {
        AppMethodBeat.i(18105)
        if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 3675, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(18105)
            return
        }
        super.onResume()
        val notificationItem = findViewById<PreferenceCheckItem>(R.id.setting_notification)
        // The row is written only when it disagrees with the system value, for example after the
        // user changed the permission in system settings.
        if (notificationItem.isChecked() != NotificationHelper.isNotificationEnabled(this)) {
            findViewById<PreferenceCheckItem>(R.id.setting_notification).setChecked(NotificationHelper.isNotificationEnabled(this))
        }
        AppMethodBeat.o(18105)
    }

    override fun onDestroy() {
        AppMethodBeat.i(18106)
        if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 3676, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(18106)
            return
        }
        super.onDestroy()
        // Drops the pending guide removal and anything else queued, so no posted task runs after
        // the activity is destroyed.
        this.handler.removeCallbacksAndMessages(null)
        AppMethodBeat.o(18106)
    }

    /**
     * Sets each row's starting visibility and state from prefs and system state, then may show the
     * notification guide.
     */
    private fun bindItems() {
        AppMethodBeat.i(18107)
        if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 3677, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(18107)
            return
        }
        // 0 and 8 are View.VISIBLE and View.GONE: the inspect row shows only in debug mode, and
        // the logout row is removed when no user is logged in.
        findViewById<PreferenceItem>(R.id.setting_inspect).setVisibility(if (DebugUtils.isDebugMode()) 0 else 8)
        findViewById<PreferenceItem>(R.id.setting_exit).setVisibility(if (!AccountPrefs.isLoggedIn()) 8 else 0)
        findViewById<PreferenceCheckItem>(R.id.setting_notification).setChecked(NotificationHelper.isNotificationEnabled(this))
        val developerSay = findViewById<PreferenceItem>(R.id.setting_developer_say)
        val hasClickedDeveloperSay = SettingsPrefs.hasClickedDeveloperSay()
        // The red dot stays until the developer-say row is clicked for the first time, which
        // stores the flag in SettingsPrefs.
        developerSay.setRedDotVisible(!hasClickedDeveloperSay)
        // Runs last, once the rows are set, and may lay the notification guide bubble over the
        // window.
        maybeShowNotificationGuide()
        AppMethodBeat.o(18107)
    }

    /**
     * Attaches one listener per row; each reports the click through AopAutoTrackHelper on every
     * path, including the early-return path.
     */
    private fun setClickListeners() {
        AppMethodBeat.i(18108)
        if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 3678, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(18108)
            return
        }
        findViewById<PreferenceItem>(R.id.setting_user).setOnClickListener(object : View.OnClickListener {
            // Shadows the companion field, so this listener's PatchProxy check reads its own field
            // instead of the activity's; the other anonymous listeners do the same.
            private var patchRedirect: ChangeQuickRedirect? = null
            override fun onClick(view: View?) {
                AppMethodBeat.i(18120)
                if (PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 3687, arrayOf(View::class.java), Void.TYPE).isSupported) {
                    AopAutoTrackHelper.trackViewOnClick(view)
                    AppMethodBeat.o(18120)
                    return
                }
                UserInfoEditActivity.start(this@SettingActivity, 2)
                AopAutoTrackHelper.trackViewOnClick(view)
                AppMethodBeat.o(18120)
            }
        })
        findViewById<PreferenceItem>(R.id.setting_privacy).setOnClickListener(object : View.OnClickListener {
            private var patchRedirect: ChangeQuickRedirect? = null
            override fun onClick(view: View?) {
                AppMethodBeat.i(18121)
                if (PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 3688, arrayOf(View::class.java), Void.TYPE).isSupported) {
                    AopAutoTrackHelper.trackViewOnClick(view)
                    AppMethodBeat.o(18121)
                    return
                }
                PrivacyActivity.start(this@SettingActivity)
                AopAutoTrackHelper.trackViewOnClick(view)
                AppMethodBeat.o(18121)
            }
        })
        findViewById<PreferenceCheckItem>(R.id.setting_notification).setOnClickListener(object : View.OnClickListener {
            private var patchRedirect: ChangeQuickRedirect? = null
            override fun onClick(view: View?) {
                AppMethodBeat.i(18122)
                if (PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 3689, arrayOf(View::class.java), Void.TYPE).isSupported) {
                    AopAutoTrackHelper.trackViewOnClick(view)
                    AppMethodBeat.o(18122)
                    return
                }
                // Leaves for the system notification settings; the outcome is handled on return by
                // onRestart and onResume, not here.
                NotificationHelper.openNotificationSettings(this@SettingActivity)
                AopAutoTrackHelper.trackViewOnClick(view)
                AppMethodBeat.o(18122)
            }
        })
        findViewById<PreferenceItem>(R.id.setting_about).setOnClickListener(object : View.OnClickListener {
            private var patchRedirect: ChangeQuickRedirect? = null
            override fun onClick(view: View?) {
                AppMethodBeat.i(18123)
                if (PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 3690, arrayOf(View::class.java), Void.TYPE).isSupported) {
                    AopAutoTrackHelper.trackViewOnClick(view)
                    AppMethodBeat.o(18123)
                    return
                }
                AboutActivity.start(this@SettingActivity)
                AopAutoTrackHelper.trackViewOnClick(view)
                AppMethodBeat.o(18123)
            }
        })
        findViewById<PreferenceItem>(R.id.setting_clear_cache).setOnClickListener(object : View.OnClickListener {
            private var patchRedirect: ChangeQuickRedirect? = null
            override fun onClick(view: View?) {
                AppMethodBeat.i(18124)
                if (PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 3691, arrayOf(View::class.java), Void.TYPE).isSupported) {
                    AopAutoTrackHelper.trackViewOnClick(view)
                    AppMethodBeat.o(18124)
                    return
                }
                // Clearing happens only after the user confirms in a two-button dialog.
                TwoButtonDialog.Builder(this@SettingActivity).setDesc(this@SettingActivity.getString(R.string.dialog_clear_cache_title)).setConfirmListener(object : TwoButtonDialog.DialogActionListener {
                    private var patchRedirect: ChangeQuickRedirect? = null
                    override fun onAction(dialog: BaseDialog) {
                        AppMethodBeat.i(18125)
                        if (PatchProxy.proxy(arrayOf(dialog), this, patchRedirect, false, 3692, arrayOf(BaseDialog::class.java), Void.TYPE).isSupported) {
                            AppMethodBeat.o(18125)
                            return
                        }
                        // The dialog is dismissed before the background work is scheduled, so the
                        // summary update arrives after the dialog has closed.
                        dialog.dismiss()
                        // Clear the cache off the main thread, then show the new size.
                        Observable.just("").subscribeOn(ThreadSchedulers.getIoScheduler()).doOnNext(object : Consumer<String> {
                            private var patchRedirect: ChangeQuickRedirect? = null
                            override fun accept(t: String) {
                                AppMethodBeat.i(18127)
                                if (PatchProxy.proxy(arrayOf(t), this, patchRedirect, false, 3693, arrayOf(String::class.java), Void.TYPE).isSupported) {
                                    AppMethodBeat.o(18127)
                                } else {
                                    // Runs before map in the same chain, so the size read next
                                    // reflects the cache after clearing.
                                    CacheUtils.clearCache(this@SettingActivity)
                                    AppMethodBeat.o(18127)
                                }
                            }
                        }).map(object : Function<String, String> {
                            private var patchRedirect: ChangeQuickRedirect? = null
                            override fun apply(type: String): String {
                                AppMethodBeat.i(18129)
                                val proxyResult = PatchProxy.proxy(arrayOf(type), this, patchRedirect, false, 3694, arrayOf(String::class.java), String::class.java)
                                if (proxyResult.isSupported) {
                                    val result = proxyResult.result as String
                                    AppMethodBeat.o(18129)
                                    return result
                                }
                                // The size string becomes the emitted item, which is shown as the
                                // clear-cache row's summary.
                                val cacheSize = CacheUtils.getCacheSize(this@SettingActivity)
                                AppMethodBeat.o(18129)
                                return cacheSize
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).to(AutoDispose.autoDisposable<String>(this@SettingActivity.getScopeProvider())).subscribe(object : Consumer<String> {
                            private var patchRedirect: ChangeQuickRedirect? = null
                            override fun accept(t: String) {
                                AppMethodBeat.i(18131)
                                if (PatchProxy.proxy(arrayOf(t), this, patchRedirect, false, 3695, arrayOf(String::class.java), Void.TYPE).isSupported) {
                                    AppMethodBeat.o(18131)
                                } else {
                                    this@SettingActivity.findViewById<PreferenceItem>(R.id.setting_clear_cache).setSummary(t)
                                    AppMethodBeat.o(18131)
                                }
                            }
                        })
                        // Reported as soon as the work is scheduled, before the clearing has
                        // finished.
                        OneTrackReporter.track("click_clear_cache", null)
                        AppMethodBeat.o(18125)
                    }
                }).setCancelListener(SettingActivity.ClearCacheDialogListener()).build().show()
                AopAutoTrackHelper.trackViewOnClick(view)
                AppMethodBeat.o(18124)
            }
        })
        // Logout also goes through a confirm dialog; cancelling only dismisses it.
        findViewById<PreferenceItem>(R.id.setting_exit).setOnClickListener(object : View.OnClickListener {
            private var patchRedirect: ChangeQuickRedirect? = null
            override fun onClick(view: View?) {
                AppMethodBeat.i(18133)
                if (PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 3697, arrayOf(View::class.java), Void.TYPE).isSupported) {
                    AopAutoTrackHelper.trackViewOnClick(view)
                    AppMethodBeat.o(18133)
                    return
                }
                TwoButtonDialog.Builder(this@SettingActivity).setDesc(this@SettingActivity.getString(R.string.dialog_exit_title)).setConfirmListener(object : TwoButtonDialog.DialogActionListener {
                    private var patchRedirect: ChangeQuickRedirect? = null
                    override fun onAction(dialog: BaseDialog) {
                        AppMethodBeat.i(18134)
                        if (PatchProxy.proxy(arrayOf(dialog), this, patchRedirect, false, 3698, arrayOf(BaseDialog::class.java), Void.TYPE).isSupported) {
                            AppMethodBeat.o(18134)
                            return
                        }
                        dialog.dismiss()
                        // Logout happens only with a network connection; when offline, confirming
                        // just closes the dialog and the page stays open with the row visible.
                        if (NetworkUtils.isConnected()) {
                            val account: Account? = AccountProvider.getAccount()
                            // When getAccount returns null the logout call is skipped, but the row
                            // is still hidden, the page finishes and the success event is sent.
                            account?.logout()
                            this@SettingActivity.findViewById<PreferenceItem>(R.id.setting_exit).setVisibility(8)
                            this@SettingActivity.finish()
                            OneTrackReporter.track("logout_success", null)
                        }
                        AppMethodBeat.o(18134)
                    }
                }).setCancelListener(SettingActivity.LogoutDialogListener()).build().show()
                AopAutoTrackHelper.trackViewOnClick(view)
                AppMethodBeat.o(18133)
            }
        })
        // The inspect row is the only one routed to the activity's own onClick.
        findViewById<PreferenceItem>(R.id.setting_inspect).setOnClickListener(this)
        findViewById<PreferenceItem>(R.id.setting_help).setOnClickListener(object : View.OnClickListener {
            private var patchRedirect: ChangeQuickRedirect? = null
            override fun onClick(view: View?) {
                AppMethodBeat.i(18136)
                if (PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 3700, arrayOf(View::class.java), Void.TYPE).isSupported) {
                    AopAutoTrackHelper.trackViewOnClick(view)
                } else {
                    // Opens the shared web-view route with the help URL and show_title set to
                    // false; this listener uses an else branch instead of an early return, with
                    // the same effect.
                    DefaultUriRequest(this@SettingActivity, "/commonWebView").putExtra("url", UrlConfig.helpUrl).putExtra("show_title", false).start()
                    AopAutoTrackHelper.trackViewOnClick(view)
                }
                AppMethodBeat.o(18136)
            }
        })
        findViewById<PreferenceItem>(R.id.setting_developer_say).setOnClickListener(object : View.OnClickListener {
            private var patchRedirect: ChangeQuickRedirect? = null
            override fun onClick(view: View?) {
                AppMethodBeat.i(18137)
                if (PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 3701, arrayOf(View::class.java), Void.TYPE).isSupported) {
                    AopAutoTrackHelper.trackViewOnClick(view)
                    AppMethodBeat.o(18137)
                    return
                }
                DefaultUriRequest(this@SettingActivity, "/commonWebView").putExtra("url", UrlConfig.goodbyeUrl).putExtra("show_title", false).start()
                // The flag is stored before the dot is hidden, so the dot also stays hidden when
                // bindItems runs on a later visit.
                SettingsPrefs.setClickedDeveloperSay()
                this@SettingActivity.findViewById<PreferenceItem>(R.id.setting_developer_say).setRedDotVisible(false)
                AopAutoTrackHelper.trackViewOnClick(view)
                AppMethodBeat.o(18137)
            }
        })
        AppMethodBeat.o(18108)
    }

    /**
     * Fills the about and clear-cache summaries; the version is set at once, while the cache size
     * arrives later from a background read.
     */
    private fun initSummaries() {
        AppMethodBeat.i(18109)
        if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 3679, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(18109)
            return
        }
        // For example, a version name of "1.2.0" shows as "V1.2.0".
        findViewById<PreferenceItem>(R.id.setting_about).setSummary("V" + PackageUtils.getVersionName())
        // Same size read as after clearing, but without the clear step: one dummy item, the size
        // computed on the IO scheduler, and the summary set on the main thread while the
        // activity's scope is alive.
        Observable.just("").subscribeOn(ThreadSchedulers.getIoScheduler()).map(object : Function<String, String> {
            private var patchRedirect: ChangeQuickRedirect? = null
            override fun apply(type: String): String {
                AppMethodBeat.i(18117)
                val proxyResult = PatchProxy.proxy(arrayOf(type), this, patchRedirect, false, 3685, arrayOf(String::class.java), String::class.java)
                if (proxyResult.isSupported) {
                    val result = proxyResult.result as String
                    AppMethodBeat.o(18117)
                    return result
                }
                val cacheSize = CacheUtils.getCacheSize(this@SettingActivity)
                AppMethodBeat.o(18117)
                return cacheSize
            }
        }).observeOn(AndroidSchedulers.mainThread()).to(AutoDispose.autoDisposable<String>(getScopeProvider())).subscribe(object : Consumer<String> {
            private var patchRedirect: ChangeQuickRedirect? = null
            override fun accept(t: String) {
                AppMethodBeat.i(18119)
                if (PatchProxy.proxy(arrayOf(t), this, patchRedirect, false, 3686, arrayOf(String::class.java), Void.TYPE).isSupported) {
                    AppMethodBeat.o(18119)
                } else {
                    this@SettingActivity.findViewById<PreferenceItem>(R.id.setting_clear_cache).setSummary(t)
                    AppMethodBeat.o(18119)
                }
            }
        })
        AppMethodBeat.o(18109)
    }

    /**
     * Handles clicks only for rows registered with the activity itself; the id checks decide the
     * outcome, and every path reports the click.
     */
    override fun onClick(view: View?) {
        AppMethodBeat.i(18110)
        if (PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 3680, arrayOf(View::class.java), Void.TYPE).isSupported) {
            AopAutoTrackHelper.trackViewOnClick(view)
            AppMethodBeat.o(18110)
            return
        }
        // viewId is null only when view is null; that case skips the first two checks and ends at
        // the inspect check.
        val viewId = view?.id
        val clearCache = R.id.setting_clear_cache
        // Clear-cache and logout ids return with no action here, because those rows are handled by
        // their own listeners.
        if (viewId != null && viewId == clearCache) {
            AopAutoTrackHelper.trackViewOnClick(view)
            AppMethodBeat.o(18110)
            return
        }
        val exit = R.id.setting_exit
        if (viewId != null && viewId == exit) {
            AopAutoTrackHelper.trackViewOnClick(view)
            AppMethodBeat.o(18110)
            return
        }
        val inspect = R.id.setting_inspect
        // Any id other than inspect, including null, returns here without starting anything.
        if (viewId == null || viewId != inspect) {
            AopAutoTrackHelper.trackViewOnClick(view)
            AppMethodBeat.o(18110)
            return
        }
        // Opens the inspect screen, which can only be reached when the row is visible in debug
        // mode.
        val intent = Intent(this, InspectActivity::class.java)
        startActivity(intent)
        AopAutoTrackHelper.trackViewOnClick(view)
        AppMethodBeat.o(18110)
    }

    /**
     * Asks the notification guide controller whether the bubble may appear, and shows it only when
     * the answer is yes.
     */
    private fun maybeShowNotificationGuide() {
        AppMethodBeat.i(18111)
        if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 3681, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(18111)
            return
        }
        // The controller is fetched through the router under the service_setting key, the same key
        // used in onRestart and showNotificationGuide.
        if ((Router.getService(NotificationGuideController::class.java, "service_setting") as NotificationGuideController).shouldShowNotificationGuidePop(this)) {
            showNotificationGuide()
        }
        AppMethodBeat.o(18111)
    }

    /**
     * Removes the guide view from its parent. A null layout, as when the decor view is not a
     * FrameLayout, makes it do nothing. The same instance is both posted with a delay and run
     * directly by the close button.
     */
    class GuideDismissTask(private val layout: FrameLayout?, private val view: View) : Runnable {
        companion object {
            var patchRedirect: ChangeQuickRedirect? = null
        }

        override fun run() {
            AppMethodBeat.i(18139)
            if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 3703, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                AppMethodBeat.o(18139)
                return
            }
            layout?.removeView(this.view)
            AppMethodBeat.o(18139)
        }
    }

    /**
     * Cancel action of the logout dialog: it only dismisses the dialog, so the account is left
     * logged in.
     */
    class LogoutDialogListener : TwoButtonDialog.DialogActionListener {
        companion object {
            var patchRedirect: ChangeQuickRedirect? = null
        }

        override fun onAction(dialog: BaseDialog) {
            AppMethodBeat.i(18135)
            if (PatchProxy.proxy(arrayOf(dialog), this, patchRedirect, false, 3699, arrayOf(BaseDialog::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(18135)
                return
            }
            dialog.dismiss()
            AppMethodBeat.o(18135)
        }
    }

    /**
     * Lays the guide bubble over the decor view, arranges its removal by timer or by the close
     * button, marks it shown for the session and reports its exposure.
     */
    private fun showNotificationGuide() {
        AppMethodBeat.i(18112)
        if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 3682, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(18112)
            return
        }
        // Inflated with no parent, so the LayoutParams built below are the ones applied when it is
        // added.
        val view = View.inflate(this, R.layout.layout_guide_open_notification, null)
        val window = getWindow()
        val decorView = window.getDecorView()
        // The bubble can only be laid over a FrameLayout decor; otherwise layout is null and the
        // view is never attached, though the timer, session flag and exposure event still run.
        val layout = if (decorView !is FrameLayout) null else decorView
        // -2 is WRAP_CONTENT for both width and height, and Gravity.END pins the bubble to the end
        // edge.
        val lp = FrameLayout.LayoutParams(-2, -2)
        lp.gravity = Gravity.END
        // Places the bubble below the status bar: at a density of 3, 103 dp is about 309 px, and
        // the status bar height in px is added on top.
        lp.topMargin = ScreenUtils.dpToPx(103.0f) + StatusBarUtils.getStatusBarHeight()
        lp.setMarginEnd(ScreenUtils.dpToPx(73.0f))
        layout?.addView(view, lp)
        val dismissTask = GuideDismissTask(layout, view)
        view.findViewById<View>(R.id.close_guide).setOnClickListener(object : View.OnClickListener {
            private var patchRedirect: ChangeQuickRedirect? = null
            override fun onClick(view: View?) {
                AppMethodBeat.i(18138)
                if (PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 3702, arrayOf(View::class.java), Void.TYPE).isSupported) {
                    AopAutoTrackHelper.trackViewOnClick(view)
                    AppMethodBeat.o(18138)
                    return
                }
                // The pending delayed removal is cancelled before the view is removed now, so the
                // task does not run a second time later.
                handler.removeCallbacks(dismissTask)
                dismissTask.run()
                // Count manual closes, up to the configured threshold.
                val count = SettingsPrefs.getNotificationGuideCloseCount()
                // For example, with a threshold of 3, a count of 2 becomes 3 and then stays at 3
                // however often the bubble is closed.
                if (count < RemoteConfigStore.notificationGuideCloseThreshold) {
                    SettingsPrefs.setNotificationGuideCloseCount(count + 1)
                }
                AopAutoTrackHelper.trackViewOnClick(view)
                AppMethodBeat.o(18138)
            }
        })
        // Removes the bubble after 5000 ms if the user has not closed it; the next statement marks
        // the pop guide as shown for this session.
        this.handler.postDelayed(dismissTask, 5000)
        (Router.getService(NotificationGuideController::class.java, "service_setting") as NotificationGuideController).setNotificationPopGuideInSession(true)
        // The exposure event carries the page and a fixed content label, and is sent each time the
        // bubble is built, whether or not it was attached.
        val map = LinkedHashMap<String, String>()
        map["page"] = "setting"
        map.put("content", "开启通知弹窗")
        OneTrackReporter.track("bubble_expose", map)
        AppMethodBeat.o(18112)
    }

    /**
     * Overrides the base activity's page id and type; both are constants for this screen.
     */
    override fun getPageId(): String {
        return "10"
    }

    override fun getPageType(): String {
        return "home-setting"
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}

/*
 * Builds a debug inspection screen. It shows device and account identifiers and lets a tester
 * change the test environment, web and update switches and log collection, look up stored
 * key-value entries and open URLs. onCreate calls bindDeviceInfo, which fills the identifier
 * fields and then calls each bind method to attach listeners that write straight to the preference
 * holders. Changes that need a fresh process set restartOnDestroy, and onDestroy then removes the
 * task and restarts the process through ProcessPhoenix. Most methods bracket their body with
 * AppMethodBeat.i and AppMethodBeat.o, and each early return calls o before leaving so the pairs
 * stay matched.
 */
package com.mivetia.android.biz.settings.activity

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.webkit.URLUtil
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.PermissionUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.mivetia.android.biz.settings.R
import com.mivetia.android.biz.settings.c.SettingsPrefs
import com.mivetia.android.core.prefs.AccountPrefs
import com.mivetia.android.core.prefs.AppPrefs
import com.mivetia.android.core.upgrade.prefs.UpgradePrefs
import com.mivetia.android.core.ui.activity.BaseBackActivity
import com.mivetia.android.core.ui.checkitem.PreferenceCheckItem
import com.mivetia.android.core.ui.checkitem.PreferenceItem
import com.mivetia.android.core.utils.DeviceModeUtils
import com.mivetia.android.core.utils.DeviceUtils
import com.jakewharton.processphoenix.ProcessPhoenix
import com.mivetia.android.core.utils.TestEnvUtils
import com.mivetia.android.core.utils.storage.MmkvPrefs
import com.mivetia.android.mediator.LogoutService
import com.mivetia.android.mediator.RegIdProvider

class InspectActivity : BaseBackActivity() {

    /**
     * Set by the web debug switch, by a changed test environment and by a saved custom environment
     * URL. It is read only in onDestroy, and nothing resets it to false, so one such change during
     * a visit is enough to restart.
     */
    private var restartOnDestroy = false

    override fun getLayoutId(): Int {
        return R.layout.activity_inspect
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(18026)
        super.onCreate(savedInstanceState)
        bindDeviceInfo()
        AppMethodBeat.o(18026)
    }

    private fun bindDeviceInfo() {
        AppMethodBeat.i(18027)
        val androidId = findViewById<EditText>(R.id.androidId)
        androidId.setText(DeviceUtils.getAndroidId())
        val idInput = findViewById<EditText>(R.id.device_id)
        idInput.setText(DeviceUtils.getDeviceHash())
        val imei = findViewById<EditText>(R.id.edit_imei)
        imei.setText(DeviceUtils.getImei())
        val oaid = findViewById<EditText>(R.id.edit_oaid)
        oaid.setText(DeviceUtils.getOaid())
        val userId = findViewById<EditText>(R.id.edit_userId)
        // A null user id shows as an empty field rather than the text null.
        userId.setText(AccountPrefs.getUserId() ?: "")
        val regId = findViewById<EditText>(R.id.edit_regId)
        // The push service is looked up through the router by interface and the service_push key;
        // if none is returned, the ?. call leaves the field empty.
        val regIdProvider = Router.getService<RegIdProvider, RegIdProvider>(RegIdProvider::class.java, "service_push")
        regId.setText(regIdProvider?.getRegId() ?: "")
        // Each bind method below reads the current value from its prefs before attaching a
        // listener, so the controls open showing the stored state.
        bindCollectLogItem()
        bindEnvSpinners()
        bindWebOfflineItem()
        bindWebDebugItem()
        bindInterUpdateItem()
        bindQueryButton()
        findViewById<Button>(R.id.btn_go).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppMethodBeat.i(18056)
                openInputUrl()
                AppMethodBeat.o(18056)
            }
        })
        findViewById<Button>(R.id.mock_new_user).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppMethodBeat.i(18057)
                // Logs out first, then sets the mock-new-user flag; the toast tells the tester to
                // go back to the home screen and swipe up a video to see the onboarding.
                logout3()
                SettingsPrefs.setMockNewUser(true)
                ToastUtils.showText("已经触发新手引导,请回到首页上滑一个视频")
                AppMethodBeat.o(18057)
            }
        })
        AppMethodBeat.o(18027)
    }

    private fun bindInterUpdateItem() {
        AppMethodBeat.i(18028)
        val interUpdateHis = findViewById<PreferenceItem>(R.id.interUpdateHis)
        interUpdateHis.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppMethodBeat.i(18058)
                // Opens a fixed build-server changes page in the in-app web view with its title
                // bar shown.
                openWebPage("http://ci.example:8080/view/mars01/job/mars01_internal_update/changes", true, "提交历史记录")
                AppMethodBeat.o(18058)
            }
        })
        val internalUpdate = findViewById<PreferenceCheckItem>(R.id.interUpdate)
        // Unlike web debug, toggling internal update does not set restartOnDestroy;
        // UpdateSwitchListener only mirrors the switch into the item and UpgradePrefs.
        internalUpdate.setChecked(UpgradePrefs.isInternalUpdateEnabled())
        (internalUpdate.findViewById<View>(R.id.pref_check_item_switch) as SwitchCompat).setOnCheckedChangeListener(
            UpdateSwitchListener(internalUpdate)
        )
        AppMethodBeat.o(18028)
    }

    private fun bindWebOfflineItem() {
        AppMethodBeat.i(18029)
        val offlineCheckItem = findViewById<PreferenceCheckItem>(R.id.webOffline)
        // The listener goes on the inner switch found by pref_check_item_switch, so taps on the
        // switch itself drive the pref write.
        offlineCheckItem.setChecked(AppPrefs.isWebOfflineSwitch())
        (offlineCheckItem.findViewById<View>(R.id.pref_check_item_switch) as SwitchCompat).setOnCheckedChangeListener(
            WebOfflineSwitchListener(offlineCheckItem))
        AppMethodBeat.o(18029)
    }

    private fun bindWebDebugItem() {
        AppMethodBeat.i(18030)
        val debugCheckItem = findViewById<PreferenceCheckItem>(R.id.webDebug)
        debugCheckItem.setChecked(SettingsPrefs.isWebDebug())
        val switcher = debugCheckItem.findViewById<View>(R.id.pref_check_item_switch) as SwitchCompat
        // Flipping web debug in either direction schedules a restart, even if it is flipped back
        // before leaving the screen.
        switcher.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                AppMethodBeat.i(18061)
                debugCheckItem.setChecked(isChecked)
                SettingsPrefs.setWebDebug(isChecked)
                restartOnDestroy = true
                AppMethodBeat.o(18061)
            }
        })
        AppMethodBeat.o(18030)
    }

    private fun bindEnvSpinners() {
        AppMethodBeat.i(18031)
        val testEnvChangeSpinner = findViewById<Spinner>(R.id.test_env_change_spinner)
        // The stored test flag is used directly as a position in the inspect_test_env array;
        // position 4 is the custom-URL entry that bindSaveNetButton fills.
        val adapter = ArrayAdapter.createFromResource(this, R.array.inspect_test_env, R.layout.support_simple_spinner_dropdown_item)
        testEnvChangeSpinner.setAdapter(adapter)
        testEnvChangeSpinner.setSelection(TestEnvUtils.getTestFlag())
        testEnvChangeSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
                AppMethodBeat.i(18052)
                AppMethodBeat.o(18052)
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                AppMethodBeat.i(18051)
                // Position 4 is the custom environment typed into key_input_net
                if (position != 4) {
                    // Choosing a preset clears any stored custom URL, so a later pick of position
                    // 4 without saving a new URL is rejected by the branch below.
                    TestEnvUtils.setTestEnvInput("")
                } else if (TextUtils.isEmpty(TestEnvUtils.getTestEnvInput())) {
                    ToastUtils.showText("输入环境为空")
                    // Moves the spinner back to the stored entry, which calls this listener again
                    // with that position.
                    testEnvChangeSpinner.setSelection(TestEnvUtils.getTestFlag())
                    AppMethodBeat.o(18051)
                    return
                }
                // setSelection on the spinner also calls this listener, including the initial
                // selection at bind time; the comparison with the stored flag keeps those calls
                // from logging out or scheduling a restart when nothing changed. A rejected custom
                // entry has returned above, before this.
                if (position != TestEnvUtils.getTestFlag()) {
                    logout3()
                    restartOnDestroy = true
                }
                // Written even when unchanged, so repeat callbacks only rewrite the same value.
                TestEnvUtils.setTestFlag(position)
                AppMethodBeat.o(18051)
            }
        })
        // Bound here because its save handler moves the test environment spinner set up above.
        bindSaveNetButton()
        val miuiChangeSpinner = findViewById<Spinner>(R.id.miui_env_change_spinner)
        val miuiAdapter = ArrayAdapter.createFromResource(this, R.array.inspect_miui_env, R.layout.support_simple_spinner_dropdown_item)
        miuiChangeSpinner.setAdapter(miuiAdapter)
        // The stored mode is used as a position in inspect_miui_env; MiuiEnvSelectListener writes
        // the position back on every selection, including the callback for this initial one.
        miuiChangeSpinner.setSelection(DeviceModeUtils.getMode())
        miuiChangeSpinner.setOnItemSelectedListener(MiuiEnvSelectListener())
        val miuiStatus = findViewById<TextView>(R.id.tv_miui_status)
        // Shows the isMiui result as the text true or false.
        miuiStatus.setText(DeviceUtils.isMiui().toString())
        AppMethodBeat.o(18031)
    }

    private fun bindSaveNetButton() {
        AppMethodBeat.i(18032)
        val testHintInput = findViewById<EditText>(R.id.key_input_net)
        // The stored custom URL is shown only as a hint, so the field starts empty and a URL must
        // be typed again before saving.
        testHintInput.setHint(TestEnvUtils.getTestEnvInput())
        findViewById<Button>(R.id.btn_save_net).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppMethodBeat.i(18060)
                val url = findViewById<EditText>(R.id.key_input_net).getText().toString()
                // Any text starting with http passes, https included; anything else only shows a
                // toast and changes nothing.
                if (url.startsWith("http")) {
                    TestEnvUtils.setTestEnvInput(url)
                    TestEnvUtils.setTestFlag(4)
                    restartOnDestroy = true
                    logout3()
                    // Input and flag are already stored when the spinner moves to 4, so its
                    // listener sees a non-empty input and a position equal to the stored flag, and
                    // does not log out a second time.
                    findViewById<Spinner>(R.id.test_env_change_spinner).setSelection(TestEnvUtils.getTestFlag())
                    ToastUtils.showText("保存成功")
                } else {
                    ToastUtils.showText("需要带http")
                }
                AppMethodBeat.o(18060)
            }
        })
        AppMethodBeat.o(18032)
    }

    private fun bindCollectLogItem() {
        AppMethodBeat.i(18033)
        val collectLogItem = findViewById<PreferenceCheckItem>(R.id.collect_log)
        val testCollectLogTime = SettingsPrefs.isTestCollectLog()
        collectLogItem.setChecked(testCollectLogTime)
        // Returning true for every event keeps the switch from toggling itself. On finger-up it
        // requests storage permission with the present state, and PermissionCallback sets the item
        // only after the result; e.g. off, then granted, becomes on.
        collectLogItem.findViewById<SwitchCompat>(R.id.pref_check_item_switch).setOnTouchListener(
            object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    AppMethodBeat.i(18050)
                    if (event.action == MotionEvent.ACTION_UP) {
                        requestCollectLogPermission(collectLogItem, collectLogItem.isChecked())
                    }
                    AppMethodBeat.o(18050)
                    return true
                }
            })
        AppMethodBeat.o(18033)
    }

    private fun requestCollectLogPermission(collectLogItem: PreferenceCheckItem, currentState: Boolean) {
        AppMethodBeat.i(18034)
        // The rationale handler continues the request at once, and the single callback receives
        // the item and the state captured at the tap.
        PermissionUtils.create(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .setRationaleHandler(PermissionRationale)
            .addSingleCallback(PermissionCallback(collectLogItem, currentState))
            .request()
        AppMethodBeat.o(18034)
    }

    private fun bindQueryButton() {
        AppMethodBeat.i(18035)
        findViewById<View>(R.id.btn_query).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppMethodBeat.i(18055)
                try {
                    val prefName = findViewById<EditText>(R.id.et_pref_name).text.toString()
                    val key = findViewById<EditText>(R.id.et_key_name).text.toString()
                    val valueType = findViewById<EditText>(R.id.et_value_type).text.toString()
                    // All three fields must be non-empty, otherwise a toast is shown and no lookup
                    // happens.
                    if (TextUtils.isEmpty(prefName) || TextUtils.isEmpty(key) || TextUtils.isEmpty(valueType)) {
                        ToastUtils.showText("查询参数为空")
                        AppMethodBeat.o(18055)
                        return
                    }
                    val tvQueryResult = findViewById<TextView>(R.id.tv_query_result)
                    // Checking contains first separates a missing key from a stored default; e.g.
                    // a stored int 0 shows 0, while an absent key shows the not-found text.
                    if (!MmkvPrefs.getMmkv(prefName).contains(key)) {
                        tvQueryResult.setText("值不存在")
                        AppMethodBeat.o(18055)
                        return
                    }
                    // Type names match ignoring case. The checks are separate ifs, but the names
                    // differ, so at most one matches; any other type name leaves the result view
                    // as it was.
                    if ("string".equals(valueType, true)) {
                        tvQueryResult.setText(MmkvPrefs.getString(prefName, key, ""))
                    }
                    if ("long".equals(valueType, true)) {
                        tvQueryResult.setText(MmkvPrefs.getLong(prefName, key, 0L).toString())
                    }
                    if ("int".equals(valueType, true)) {
                        tvQueryResult.setText(MmkvPrefs.getInt(prefName, key, 0).toString())
                    }
                    if ("float".equals(valueType, true)) {
                        tvQueryResult.setText(MmkvPrefs.getFloat(prefName, key, 0.0f).toString())
                    }
                    if ("boolean".equals(valueType, true)) {
                        tvQueryResult.setText(MmkvPrefs.getBoolean(prefName, key, false).toString())
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    ToastUtils.showText("查询出错，请确认填入信息是否正确")
                }
                AppMethodBeat.o(18055)
            }
        })
        AppMethodBeat.o(18035)
    }

    private fun openInputUrl() {
        AppMethodBeat.i(18036)
        // The text is trimmed first. URLs that URLUtil accepts open in the in-app web view with
        // the activity center title, text starting with yiyi goes to the router as an in-app URI,
        // and anything else gets a toast.
        val url = findViewById<EditText>(R.id.editTxt_url).text.toString().trim()
        if (URLUtil.isValidUrl(url)) {
            openWebPage(url, true, "活动中心")
        } else if (url.startsWith("yiyi")) {
            Router.startUri(this, url)
        } else {
            ToastUtils.showText("invalid url")
        }
        AppMethodBeat.o(18036)
    }

    override fun onDestroy() {
        AppMethodBeat.i(18037)
        super.onDestroy()
        // Environment or debug changes take effect only after the process restarts
        if (restartOnDestroy && Build.VERSION.SDK_INT >= 21) {
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.getAppTasks()[0].finishAndRemoveTask()
            // After removing the first app task, ProcessPhoenix starts a fresh process from the
            // application context so the changed settings are read from scratch.
            ProcessPhoenix.triggerRebirth(getApplicationContext())
        }
        AppMethodBeat.o(18037)
    }

    private fun openWebPage(url: String, showTitle: Boolean, pageTitle: String) {
        AppMethodBeat.i(18038)
        // Routes to the /commonWebView page, passing the URL, whether to show a title and the
        // title text as extras.
        DefaultUriRequest(this, "/commonWebView").putExtra("url", url).putExtra("show_title", showTitle).putExtra("page_title", pageTitle).start()
        AppMethodBeat.o(18038)
    }

    private fun logout3() {
        AppMethodBeat.i(18039)
        // Looked up through the router by interface and the service_user key on each call; it runs
        // before every environment change and before mocking a new user.
        Router.getService<LogoutService, LogoutService>(LogoutService::class.java, "service_user").logout()
        AppMethodBeat.o(18039)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Forwards each focus change to the tracing library along with this activity.
        AppMethodBeat.at(this, hasFocus)
    }

    /**
     * Answers every rationale prompt with onResult(true), so the permission request goes ahead
     * straight away.
     */
    object PermissionRationale : PermissionUtils.PermissionListener {
        override fun rationale(request: PermissionUtils.PermissionListener.PermissionRequest) {
            AppMethodBeat.i(18045)
            request.onResult(true)
            AppMethodBeat.o(18045)
        }
    }

    /**
     * currentState is the switch state at the tap. On grant the item takes the opposite state, and
     * the stored value is the current time when turning on or 0L when turning off. Denial and
     * never-ask both force the item off and store 0L, whatever the state was.
     */
    class PermissionCallback(private val collectLogItem: PreferenceCheckItem, private val currentState: Boolean) : PermissionUtils.PermissionResultCallback {

        override fun onGranted() {
            AppMethodBeat.i(18047)
            collectLogItem.setChecked(!currentState)
            SettingsPrefs.setTestCollectLog(if (!currentState) System.currentTimeMillis() else 0L)
            AppMethodBeat.o(18047)
        }

        override fun onDenied() {
            AppMethodBeat.i(18048)
            ToastUtils.showText("读写权限未开启")
            collectLogItem.setChecked(false)
            SettingsPrefs.setTestCollectLog(0L)
            AppMethodBeat.o(18048)
        }

        override fun onNeverAsk() {
            AppMethodBeat.i(18049)
            ToastUtils.showText("读写权限未开启")
            collectLogItem.setChecked(false)
            SettingsPrefs.setTestCollectLog(0L)
            AppMethodBeat.o(18049)
        }
    }

    class MiuiEnvSelectListener : AdapterView.OnItemSelectedListener {

        override fun onNothingSelected(parent: AdapterView<*>) {
            AppMethodBeat.i(18054)
            AppMethodBeat.o(18054)
        }

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            AppMethodBeat.i(18053)
            // Stores the position as the device mode with no logout or restart.
            DeviceModeUtils.setMode(position)
            AppMethodBeat.o(18053)
        }
    }

    class UpdateSwitchListener(private val internalUpdate: PreferenceCheckItem) : CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            AppMethodBeat.i(18059)
            // Keeps the check item in step with its switch, then saves the new state to
            // UpgradePrefs.
            internalUpdate.setChecked(isChecked)
            UpgradePrefs.setInternalUpdateEnabled(isChecked)
            AppMethodBeat.o(18059)
        }
    }

    class WebOfflineSwitchListener(private val offlineCheckItem: PreferenceCheckItem) : CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            AppMethodBeat.i(18062)
            // Keeps the check item in step with its switch, then saves the web offline state to
            // AppPrefs.
            offlineCheckItem.setChecked(isChecked)
            AppPrefs.setWebOfflineSwitch(isChecked)
            AppMethodBeat.o(18062)
        }
    }
}

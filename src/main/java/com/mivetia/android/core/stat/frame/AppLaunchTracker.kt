/*
 * Reports app launch and exit events. onAppStart runs only after the protocol dialog has been
 * shown. It records the start time and type, asks the server whether the device is new, and sends
 * a launch_app event with the answer, or with -1 when the request fails. trackAppDuration later
 * sends exit_app with the session length; if midnight has passed since the start, it splits the
 * session into two exits with a replayed launch_app between them. The singleton's fields carry
 * state from the start call to the exit call, so onAppStart must come before trackAppDuration for
 * each session.
 */
package com.mivetia.android.core.stat.frame

import android.annotation.SuppressLint
import android.os.Build
import android.text.TextUtils
import com.xiaomi.bn.utils.coreutils.DateUtils
import com.mivetia.android.core.net.TrackingType
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.net.NetworkClient
import com.mivetia.android.core.prefs.AccountPrefs
import com.mivetia.android.core.prefs.AppPrefs
import com.mivetia.android.core.prefs.ProtocolDialogHelper
import com.mivetia.android.core.prefs.PushRegIdHolder
import com.mivetia.android.core.utils.DeviceUtils
import com.mivetia.android.core.utils.IdentifierHolder
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.google.gson.JsonObject
import io.reactivex.rxjava3.functions.Consumer

object AppLaunchTracker {
    /**
     * Set when a start is tracked, and read by trackAppDuration to decide whether the session
     * crossed midnight.
     */
    private var startTime: Long = 0
    /**
     * Parameters of the last launch_app event. They are replayed when an exit spans midnight and
     * cleared after each exit report.
     */
    private var launchParams: MutableMap<String, Any?>? = null
    /**
     * Per-process flag: only the first cold start is reported, and later cold-start calls are
     * ignored.
     */
    private var firstLaunch = true

    /**
     * Changed only for deeplink launches; other sources leave the previous value in place.
     */
    private var startSource: String? = ""

    /**
     * Get the startup method of this launch. Will be "cold" or "hot".
     * 表示本次打开的启动方式。分为冷启（进程已死，重新拉起）或者热启（app 已经在后台）。
     */
    var startType = ""
        private set

    fun trackAppDuration(source: String?, duration: Long) {
        // Nothing is reported until the protocol dialog has been shown.
        if (!ProtocolDialogHelper.hasShownProtocolDialog()) return
        // 在同一天
        if (isSameDay(System.currentTimeMillis())) {
            // 上报后台结束事件
            reportExit(source, duration)
        } else {
            // Example: a start at 23:00 with a 3 h session ending at 02:00 gives 1 h for the first
            // day and 2 h for the next.
            val dayEnd = endOfDay(startTime)
            // 上报一个今天的结束事件
            val firstDurationOfDay = dayEnd - startTime
            reportExit(source, firstDurationOfDay)

            // 发送一个开启事件，就像是今天短暂打开过一下
            OneTrackReporter.track("launch_app", launchParams)

            // 明天的时间内，应该属于另一个时间段的入场
            reportExit(source, duration - firstDurationOfDay)
        }
        // 清空用户本次行为数据，为下次入场做准备
        launchParams = null
    }

    private fun reportExit(source: String?, duration: Long) {
        val params: MutableMap<String, Any?> = LinkedHashMap()
        val deviceId = DeviceUtils.getDeviceId()
        params["device_id"] = deviceId
        params["duration"] = duration
        // 用户是通过何种方式离开了应用
        params["source"] = source ?: ""
        OneTrackReporter.track("exit_app", params)
    }

    /**
     * Returns the next midnight after time, computed as the start of its day plus 24 hours.
     */
    private fun endOfDay(time: Long): Long {
        // convert to 00:00 of time
        val targetDay = DateUtils.getDayStartMillis(time)
        // on to 24:00
        return targetDay + OneDay
    }

    private fun isSameDay(time: Long): Boolean {
        return DateUtils.isSameDay(startTime, time)
    }

    /**
     * 记录用户入场
     *
     * @param source "push", "notification", "initiative"
     * source 统计用户通过哪种方式进来
     */
    fun onAppStart(source: String?, isColdStart: Boolean, fromDeepLink: String?) {
        if (!ProtocolDialogHelper.hasShownProtocolDialog()) return
        val value = normalizeSource(source)
        if (TextUtils.equals(value, "deeplink")) {
            startSource = fromDeepLink
        }
        if (isColdStart) {
            // 冷启动只上报一次
            if (firstLaunch) {
                firstLaunch = false
                trackAppStart(value, true)
            }
        } else {
            trackAppStart(value, false)
        }
    }

    private fun trackAppStart(source: String, isColdStart: Boolean) {
        // Stamped before the request is sent; trackAppDuration splits exits at the midnight that
        // follows this time.
        startTime = System.currentTimeMillis()
        startType = if (isColdStart) "cold" else "hot"

        // The request runs on the IO scheduler. Both consumers end in sendLaunchEvent, except a
        // success with a status other than 200, which sends nothing.
        NetworkClient.getService()
            .track(
                TrackingType.APP_START,
                null,
                DeviceUtils.getImei(),
                IdentifierHolder.oaid,
                PushRegIdHolder.getPushRegId(),
                AccountPrefs.getUserId()
            )
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .subscribe(NewDeviceConsumer(source, isColdStart), ErrorConsumer(source, isColdStart))
    }


    class NewDeviceConsumer(
        private val source: String,
        private val isColdStart: Boolean
    ) : Consumer<Any> {
        override fun accept(baseResponse: Any) {
            @Suppress("UNCHECKED_CAST")
            onResponse(baseResponse as BaseResponse<JsonObject?>)
        }

        fun onResponse(response: BaseResponse<JsonObject?>) {
            if (response.status == 200) {
                val isNewDevice = if (response.data!!["isNewDevice"].asBoolean) 1 else 0
                // mark new device
                AppPrefs.setNewDevice(isNewDevice == 1)
                // The server flag is inverted: a new device gives is_app_new 0 (1 xor 1) and an
                // existing device gives 1 (0 xor 1).
                sendLaunchEvent(source, isColdStart, isNewDevice xor 1)
            }
        }

    }

    class ErrorConsumer(
        private val source: String,
        private val isColdStart: Boolean
    ) : Consumer<Any> {
        override fun accept(t: Any) {
            onError(t as Throwable)
        }

        fun onError(t: Throwable) {
            // -1 marks that the new-device check failed, so the event is still sent without that
            // answer.
            sendLaunchEvent(source, isColdStart, -1)
        }

    }

    @SuppressLint("HardwareIds")
    private fun sendLaunchEvent(source: String, isColdStart: Boolean, isAppNew: Int) {
        val params: MutableMap<String, Any?> = LinkedHashMap()
        // 用户启动方式
        params["start_type"] = if (isColdStart) "cold" else "hot"
        // 本次启动方式，取值："push", "share", "deeplink", "initiative"
        params["string_source"] = source
        params["is_app_new"] = isAppNew
        // app当前登录状态
        params["signin_status"] = if (AccountPrefs.isLoggedIn()) 1 else 0
        // 第三方参数打开， 无则设置为空字符串
        params["start_source"] = startSource ?: ""
        // userid
        val userId = AccountPrefs.getUserId()
        params["userid"] = userId
        // 新设备号
        val deviceId = DeviceUtils.getAndroidId()
        params["device_id"] = deviceId
        // 系统android_id
        val systemAndroidIdId = DeviceUtils.getSettingsAndroidId()
        params["system_android_id"] = systemAndroidIdId ?: ""
        // oaid
        val oaid = IdentifierHolder.oaid
        params["oaid"] = oaid
        // 是否高于Android8.0(26)
        params["above_o"] = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 1 else 0
        // Set to 1 only on a cold start when the stored first-launch time is not today. That time
        // is then updated, so later cold starts on the same day send 0.
        var firstTime = 0
        // 没有起过app, 就是今天第一次起app
        if (isColdStart && !DateUtils.isToday(AppPrefs.getTodayFirstLaunchAppTime())) {
            AppPrefs.setTodayFirstLaunchAppTime(System.currentTimeMillis())
            firstTime = 1
        }

        // 是否今天启动app的第一次事件
        params["is_first_start"] = firstTime
        // Kept so that trackAppDuration can resend this launch for the second day of a split
        // session.
        launchParams = params
        OneTrackReporter.track("launch_app", params)
    }

    /**
     * 包含相同起打地址，都换名字，识别不出的，算initiative
     */
    private fun normalizeSource(source: String?): String {
        // null and unrecognised values give initiative, and notification is folded into push.
        var result = "initiative"
        if (source != null) {
            result = when (source) {
                "deeplink" -> "deeplink"
                "push" -> "push"
                "notification" -> "push"
                "share" -> "share"
                else -> "initiative"
            }
        }
        return result
    }

    private const val OneDay = 24 * 60 * 60 * 1000L
}

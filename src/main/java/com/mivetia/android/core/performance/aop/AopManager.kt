/*
 * Collects runtime telemetry by installing hooks into AopAutoTrackHelper and an activity listener
 * into AppContext: click events, uncaught exceptions, activity start-up time and finished HTTP
 * calls. Every hook checks the JSON config loaded from PrefStore and samples with a random
 * percentage before handing data to StatReporter. init must run first, because the hooks and the
 * content-length limit read the config it loads. Window-focus callbacks and the activity listener
 * share activityStates, keyed by activity hash code, which a task posted to the main thread reads
 * later to decide whether a start-up time is reported.
 */
package com.mivetia.android.core.performance.aop

import android.app.Activity
import android.content.ComponentName
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonParseException
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.aop.activity.ActivityRecord
import com.xiaomi.bn.aop.hook.HookActivityException
import com.xiaomi.bn.aop.okhttp.AbsCallEventListener
import com.xiaomi.bn.aop.okhttp.HttpEventData
import com.xiaomi.bn.aop.track.IAutoTrackApi
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.JsonUtils
import com.xiaomi.bn.utils.coreutils.NetworkUtils
import com.xiaomi.bn.utils.logger.LogManager
import com.mivetia.android.core.net.dns.DnsManager
import com.mivetia.android.core.net.dns.cache.DnsCache
import com.mivetia.android.core.prefs.PrefStore
import com.mivetia.android.core.stat.report.StatReporter
import com.mivetia.android.core.utils.DebugUtils
import org.json.JSONObject
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.Random
import java.util.concurrent.ConcurrentHashMap

/**
 * AOP 采集管理：点击、异常、Activity 启动耗时及网络请求
 */
object AopManager {
    /**
     * Hosts matched by substring in reportHttpError; a failed call whose URL contains one of them
     * is logged, and only the first matching host counts.
     */
    private val errorHosts: List<String> = Collections.unmodifiableList<String>(
        Arrays.asList<String>(
            "video.sample-news.example",
            "feedvideo.dev.sample-browser.example"
        )
    )
    /**
     * Stays null until loadConfig succeeds; with a null config every filter below lets events
     * through (isEventFiltered false, isUrlAllowed and isExceptionAllowed true).
     */
    private var config: PerformanceConfig? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Focus flag per activity, written by ActivityStateListener and
     * trackActivityWindowFocusChanged and read by ActivityStartTask; a missing key means no
     * start-up report.
     */
    private val activityStates: ConcurrentHashMap<String, Boolean> =
        ConcurrentHashMap<String, Boolean>()

    /**
     * Maximum characters of click content kept; replaced by the config's contentLimit in
     * installAutoTrackApi when that value is present.
     */
    private var maxContentLength = 5

    private object ActivityStateListener : AppContext.ActivityStateListener {
        override fun onStateChanged(activity: Activity, state: Int) {
            // Only state 1 marks the activity as focused and 4, 5 or 6 clear it; other states
            // leave the entry unchanged.
            if (state == 1) {
                activityStates[activity.hashCode().toString()] = true
            } else if (state == 4 || state == 5 || state == 6) {
                activityStates[activity.hashCode().toString()] = false
            }
        }
    }

    /**
     * loadConfig comes first because installAutoTrackApi copies contentLimit from the loaded
     * config.
     */
    fun init() {
        loadConfig()
        installOkHttpListener()
        installAutoTrackApi()
        registerActivityCallbacks()
    }


    /**
     * Only the parsed config is replaced; maxContentLength, copied in installAutoTrackApi, keeps
     * the value it had before.
     */
    fun reloadConfig() {
        loadConfig()
    }

    private fun installOkHttpListener() {
        AopAutoTrackHelper.setCallEventListener(CallEventListener())
    }

    private fun loadConfig() {
        try {
            // When no stored value exists, the built-in JSON default is parsed in its place.
            val confJson: String? = PrefStore(
                "config_pref"
            ).getString("aop_conf", "{\"okhttp\": {\"e_p\": 50}}")
            config = JsonUtils.fromJson<PerformanceConfig?>(
                confJson,
                PerformanceConfig::class.java
            )
        } catch (e: JsonParseException) {
            // Only a JsonParseException falls back to an empty config with empty OkHttpConfig and
            // ViewConfig sections; other exceptions propagate to the caller.
            e.printStackTrace()
            config = PerformanceConfig()
            config!!.okHttp = OkHttpConfig()
            config!!.view = ViewConfig()
        }
    }

    private fun installAutoTrackApi() {
        AopAutoTrackHelper.setAutoTrackApi(AutoTrackApiImpl())
        val contentLimit = config?.view?.contentLimit
        if (contentLimit != null) {
            maxContentLength = contentLimit
        }
    }

    private fun registerActivityCallbacks() {
        AppContext.addActivityListener(ActivityStateListener)
    }

    /**
     * Returns true when the event should be dropped. Two samplings stack: with period 50 and
     * clickPeriod 50, roughly 25% of clicks pass, and other event names pass only the first
     * sampling.
     */
    private fun isEventFiltered(eventName: String?): Boolean {
        val viewConfig: ViewConfig? = config?.view
        if (viewConfig == null || eventName == null) {
            return false
        }
        if (!isSampled(viewConfig.period)) {
            return true
        }

        when (eventName) {
            "\$AppViewScreen" -> return !isSampled(
                viewConfig.screenPeriod
            )

            "\$AppClick" -> return !isSampled(
                viewConfig.clickPeriod
            )
        }
        return false
    }

    /**
     * The first item whose viewId equals the name decides and later items are never checked; a
     * true result makes track skip the click, so period 30 drops about 30% of that element's
     * clicks.
     */
    private fun matchesEventRule(eventName: String?): Boolean {
        val dataItems: List<ViewConfig.ViewItem>? = config?.view?.viewDataItems
        if (dataItems == null || eventName == null) {
            return false
        }
        for (item in dataItems) {
            if (item.viewId == eventName) {
                return isSampled(item.period)
            }
        }
        return false
    }

    /**
     * HookActivityException is always reported regardless of sampling; without a catchEx section
     * every throwable passes.
     */
    private fun isExceptionAllowed(e: Throwable?): Boolean {
        if (e is HookActivityException) {
            return true
        }
        val catchEx: CatchExConfig? = config?.catchEx
        return if (catchEx != null) {
            isSampled(catchEx.period)
        } else true
    }

    private fun isUrlAllowed(url: String?): Boolean {
        val okHttpConfig: OkHttpConfig? = config?.okHttp
        if (okHttpConfig != null) {
            // A sampled hit in warnItems forces reporting even when the global period would reject
            // it; otherwise the call needs the global sampling and must not be a sampled hit in
            // dataItems.
            return matchesBlockRule(url) || (isSampled(okHttpConfig.period)
                    && !matchesAllowRule(url))
        }
        return true
    }

    /**
     * Host matching is a suffix test, so a rule host "example.com" matches "api.example.com". The
     * first rule that matches decides by its own period; later rules are ignored even if that
     * sampling fails.
     */
    private fun matchesBlockRule(url: String?): Boolean {
        val warnItems: List<OkHttpConfig.UrlRule>? = config?.okHttp?.warnItems
        if (warnItems == null || url == null) {
            return false
        }
        val uri = Uri.parse(url)
        for (warnItem in warnItems) {
            var matched = false
            // A URL with an empty path matches any rule whose host matches, even when the rule has
            // no path.
            if (warnItem.host != null && uri.host != null && uri.host!!.endsWith(
                    warnItem.host!!
                )
            ) {
                // 路径为空，或路径前缀匹配，或配置为 "/*" 时视为命中
                matched = TextUtils.isEmpty(uri.path) || (warnItem.path != null
                        && (uri.path!!.startsWith(warnItem.path!!) || TextUtils.equals(
                    "/*",
                    warnItem.path
                )))
            }
            if (matched) {
                return isSampled(warnItem.period)
            }
        }
        return false
    }

    /**
     * Same matching as matchesBlockRule but over dataItems; here a sampled hit makes isUrlAllowed
     * reject the URL.
     */
    private fun matchesAllowRule(url: String?): Boolean {
        val dataItems: List<OkHttpConfig.UrlRule>? = config?.okHttp?.dataItems
        if (dataItems == null || url == null) {
            return false
        }
        val uri = Uri.parse(url)
        for (dataItem in dataItems) {
            var matched = false
            if (dataItem.host != null && uri.host != null && uri.host!!.endsWith(
                    dataItem.host!!
                )
            ) {
                // 路径为空，或路径前缀匹配，或配置为 "/*" 时视为命中
                matched = TextUtils.isEmpty(uri.path) || (dataItem.path != null
                        && (uri.path!!.startsWith(dataItem.path!!) || TextUtils.equals(
                    "/*",
                    dataItem.path
                )))
            }
            if (matched) {
                return isSampled(dataItem.period)
            }
        }
        return false
    }

    /**
     * Null or 100 always passes. Otherwise nextInt(100) yields 0..99, so period 30 passes for
     * 0..29, about 30% of calls; 0 or a negative value never passes and anything above 99 always
     * does.
     */
    private fun isSampled(period: Long?): Boolean {
        return if (period == null || period == 100L) {
            true
        } else Random().nextInt(100) < period
    }

    //监听定向域名，上报异常情况
    private fun reportHttpError(url: String?, eventData: HttpEventData) {
        // Only failed calls are considered, and this runs before any connectivity or sampling
        // filter in CallEventListener.
        if (!eventData.isFailed) {
            return
        }
        for (host in errorHosts) {
            if (url == null || !url.contains(host)) {
                continue
            }
            val m: MutableMap<String?, String?> = HashMap<String?, String?>()
            m.put("url", url)
            m.put("ts", System.currentTimeMillis().toString())
            val netType: String? = NetworkUtils.getNetworkTypeName()
            m.put("netType", netType)
            // Holds the exception class name, used in the map and the log line; it stays empty
            // when the event carries no exception.
            var name = ""
            if (eventData.ex != null) {
                name = eventData.ex.javaClass.getName()
                m.put("errorName", name)
            }
            // Event timings, DNS state and the host-suffixed errorName are added only while a
            // network connection exists.
            val hasNetwork = NetworkUtils.isConnected()
            if (hasNetwork) {
                if (eventData.eventCostTimeMap != null) {
                    val eventMap: String? = eventData.eventCostTimeMap.toString()
                    m.put("eventMap", eventMap)
                }
                val uri: Uri = Uri.parse(url)
                if (uri.host != null) {
                    if (DnsManager.isWatched(uri.host)) {
                        // Value looks like "true#java.net.SocketTimeoutException#host" when
                        // DnsCache holds a model for the host, "false#..." otherwise.
                        m.put(
                            "httpDns",
                            ((DnsCache.getDomainModel(uri.host) != null).toString() + '#'
                                    + name + '#' + uri.host)
                        )
                    }
                }
                // Overwrites the errorName set above with the class name followed by the host, or
                // "null" when the URL has no host.
                m.put("errorName", name + uri.host)

            }
            // The collected map is only logged: debug builds print it in full, other builds log
            // just the host, exception name and connectivity.
            if (DebugUtils.isDebugMode()) {
                LogManager.error("Http error, info: " + m + " ; has network: " + hasNetwork)
            } else {
                Log.e(
                    "AopManager",
                    "Http error, host: " + host + " ; e: " + name + " ; hasNetwork: " + hasNetwork
                )
            }
            break
        }
    }

    /**
     * Runs on the main thread after the focus callback returns. startTime is the record's start,
     * and launchTime is the time from that start to focus, measured when the task is posted.
     */
    internal class ActivityStartTask(
        private val startTime: Long,
        private val activityKey: String,
        private val activityName: String?,
        private val launchTime: Long
    ) :
        Runnable {
        /**
         * Measured when the task runs, so it also includes the wait in the main-thread queue after
         * focus.
         */
        override fun run() {
            val startUpTime = System.currentTimeMillis() - startTime
            val hasFocus = activityStates.get(activityKey)

            // Reported only if the activity is still marked focused; a focus loss or a state 4–6
            // callback before the task runs makes it log "ignore" instead.
            if (hasFocus == true) {
                StatReporter.reportStartUp(
                    "Trace_Activity",
                    activityName,
                    0,
                    startUpTime,
                    launchTime,
                    startUpTime,
                    false,
                    100
                )
                LogManager.debug("AopManager", "Activity: $activityName, startTime: $startUpTime")
            } else {
                LogManager.debug(
                    "AopManager",
                    "Activity: $activityName, startTime: $startUpTime ignore"
                )
            }
        }
    }

    //内部类
    internal class AutoTrackApiImpl : IAutoTrackApi {
        /**
         * Sampling runs first, so a filtered event returns before its name or properties are read;
         * $AppViewScreen events that pass are still not reported.
         */
        override fun track(eventName: String?, properties: JSONObject?) {
            if (isEventFiltered(eventName) || eventName == null) {
                return
            }
            when (eventName) {
                "\$AppViewScreen" -> {
                }

                "\$AppClick" -> {
                    val className: String? = null
                    val elementId: String? =
                        properties?.optString("\$element_id", null)
                    if (matchesEventRule(elementId)) {
                        return
                    }
                    val viewType: String? =
                        properties?.optString("\$element_type", null)
                    if ("ViewPager" == viewType) {
                        // too much ViewPager, so we dismiss it
                        return
                    }
                    var viewContent: String? =
                        properties?.optString("\$element_content", null)
                    // With the default limit of 5, content "Settings" becomes "Setti".
                    if (viewContent != null && viewContent.length > maxContentLength) {
                        viewContent = viewContent.substring(0, maxContentLength)
                    }
                    var viewComponent: String? = viewType
                    if (null != viewComponent) {
                        // Keeps the text after the last dot, so "android.widget.Button" becomes
                        // "Button"; a value without a dot stays whole because lastIndexOf returns
                        // -1.
                        viewComponent = viewComponent.substring(
                            viewComponent.lastIndexOf(".") + 1
                        )
                    }
                    var viewName: String? =
                        properties?.optString("\$element_name", null)
                    // Falls back to getStringByName only when the properties carry no
                    // $element_name.
                    if (viewName == null && elementId != null) {
                        viewName = getStringByName(elementId)
                    }
                    // className is always null, so the screen name is null whenever $screen_name
                    // is absent.
                    StatReporter.reportAction(
                        ActionModel.create(
                            elementId,
                            viewName,
                            viewComponent,
                            viewContent,
                            properties?.optString("\$element_position", null),
                            properties?.optString("\$element_checked", null),
                            properties?.optString("\$element_ex", null),
                            properties?.optString("\$title", null),
                            properties?.optString("\$screen_name", null) ?: className,
                            "CLICK"
                        )
                    )
                }
                else -> {}
            }
        }

        /**
         * Exceptions are dropped while no network is available and for OutOfMemoryError, before
         * config sampling is consulted.
         */
        override fun trackException(throwable: Throwable) {
            if (!NetworkUtils.isNetworkAvailable()) {
                return
            }
            if (throwable is OutOfMemoryError) {
                return
            }
            if (!isExceptionAllowed(throwable)) {
                return
            }
            StatReporter.reportThrowable(
                throwable,
                "autoCatchEx",
                System.currentTimeMillis()
            )
        }
        override fun trackActivityWindowFocusChanged(
            activity: Activity?,
            hasFocus: Boolean,
            record: ActivityRecord?
        ) {
            if (activity == null) {
                return
            }
            val component: ComponentName = activity.getComponentName()
            //当前获取的记录都是activity 非fragment
            val activityName: String = component.getClassName()

            val activityKey = activity.hashCode().toString()
            // isChecked/setChecked make each record produce at most one start-up report, on its
            // first focus gain.
            if (hasFocus && record != null && !record.isChecked()) {
                val startTime: Long = record.getStartTime()
                record.setChecked(true)
                val launchTime = System.currentTimeMillis() - startTime
                mainHandler.post(
                    ActivityStartTask(
                        startTime,
                        activityKey,
                        activityName,
                        launchTime
                    )
                )
            }
            // Clearing the flag here cancels a start-up report whose task has not yet run.
            if (!hasFocus) {
                activityStates.put(activityKey, false)
            }
        }
    }

    internal class CallEventListener : AbsCallEventListener() {
        /**
         * reportHttpError sees every finished call; the filters below only decide whether
         * StatReporter receives the event.
         */
        override fun onReceiveCallEventEnd(eventType: Int, eventData: HttpEventData) {
            val url: String? = eventData.url
            reportHttpError(url, eventData)
            // Calls whose URL contains "uploadApiLog" are never reported, and neither are calls
            // that finish while the device is disconnected.
            if (!NetworkUtils.isConnected() || url == null || url.contains("uploadApiLog")
                || !isUrlAllowed(url)
            ) {
                return
            }
            StatReporter.reportHttpEvent(eventData)
        }
    }
}

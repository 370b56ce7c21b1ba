/*
 * Wraps the OneTrack analytics SDK in a singleton holding one tracker and a shared map of common
 * properties attached to events. The object's init block seeds the map with the Android id.
 * init(context) builds the tracker, pushes the map, enables network access and fires an APP_START
 * request whose result writes is_app_new into the map and pushes it again. track and trackPage
 * emit only once init has created the tracker, and earlier calls are dropped silently.
 */
package com.mivetia.android.core.stat.frame

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.onetrack.Configuration
import com.xiaomi.onetrack.OneTrack
import com.mivetia.android.core.BuildConfig
import com.mivetia.android.core.net.NetworkClient
import com.mivetia.android.core.net.TrackingType
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.prefs.AccountPrefs
import com.mivetia.android.core.prefs.PushRegIdHolder
import com.mivetia.android.core.utils.DebugUtils
import com.mivetia.android.core.utils.DeviceUtils
import com.mivetia.android.core.utils.IdentifierHolder
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.rxjava3.functions.Consumer

object OneTrackReporter {
    /**
     * Robust补丁文件变更跳转引导类
     */
    @JvmField
    var patchRedirect: ChangeQuickRedirect? = null
    /**
     * Null until init runs; setCommonProperties and track check it and do nothing while it is
     * null.
     */
    private var oneTrack: OneTrack? = null
    /**
     * Shared mutable state: seeded by the init block, updated by both response consumers, and
     * pushed to the tracker whole each time.
     */
    private val commonProperties = mutableMapOf<String, Any>()

    init {
        AppMethodBeat.i(19774);
        // Runs once, on first access to the object and before any method body, so android_id is in
        // the map before init pushes it.
        val androidId = DeviceUtils.getAndroidId()
        commonProperties["android_id"] = androidId
        AppMethodBeat.o(19774);
    }

    fun init(context: Context) {
        AppMethodBeat.i(19768);
        if (PatchProxy.proxy(arrayOf<Any>(context), this, patchRedirect, false, 5464, arrayOf<Class<*>>(Context::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(19768);
            return;
        }
        // 指定appId
        val config = Configuration.Builder().setAppId("ONETRACK_APP_ID")
            .setChannel(DebugUtils.getChannel())
            .setInternational(false)
            .setExceptionCatcherEnable(true)
            .setMode(OneTrack.Mode.APP)
            .build()
        oneTrack = OneTrack.createInstance(context, config)
        setDebugMode(false)
        // Must follow createInstance, because setCommonProperties ignores the map while oneTrack
        // is null.
        setCommonProperties(commonProperties)
        setAccessNetworkEnabled(context, true)
        // The request runs on the IO scheduler; its reply sets is_app_new from the response data,
        // and any error sets it to -1.
        NetworkClient
            .getService()
            .track(TrackingType.APP_START,
                putParams = null,
                imeiString = DeviceUtils.getImei(),
                androidId = IdentifierHolder.oaid,
                regisId = PushRegIdHolder.getPushRegId(),
                userId = AccountPrefs.getUserId())
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .subscribe(NewDeviceConsumer.INSTANCE, NewDeviceErrorConsumer.INSTANCE)

        AppMethodBeat.o(19768);
    }

    /**
     * 设置调试模式
     */
    fun setDebugMode(isDebug: Boolean) {
        AppMethodBeat.i(19769);
        // The Boolean is passed to the patch proxy as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(arrayOf<Any>((if (isDebug) 1 else 0).toByte()), this, patchRedirect, false, 5465, arrayOf<Class<*>>(java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(19769);
            return;
        }
        OneTrack.setDebugMode(isDebug)
        AppMethodBeat.o(19769);
    }

    /**
     * 设置是否允许OneTrack访问网络
     *
     * @param context Context
     * @param allow   是否允许访问网络
     */
    fun setAccessNetworkEnabled(context: Context, allow: Boolean) {
        AppMethodBeat.i(19770);
        if (PatchProxy.proxy(arrayOf<Any>(context, (if (allow) 1 else 0).toByte()), this, patchRedirect, false, 5467, arrayOf<Class<*>>(Context::class.java, java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(19770);
            return;
        }
        OneTrack.setAccessNetworkEnable(context, allow)
        AppMethodBeat.o(19770);
    }

    /**
     * 设置公共属性
     */
    fun setCommonProperties(map: Map<String, Any>) {
        AppMethodBeat.i(19771);
        if (PatchProxy.proxy(arrayOf<Any>(map), this, patchRedirect, false, 5468, arrayOf<Class<*>>(Map::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(19771);
            return;
        }
        // Before init, a map passed here is stored nowhere, so it must be pushed again after the
        // tracker exists.
        if (oneTrack != null) {
            oneTrack!!.setCommonProperty(map)
        }
        AppMethodBeat.o(19771);
    }

    /**
     * onetrack 事件上报
     */
    @JvmStatic
    fun track(eventName: String, params: Map<String, Any?>?) {
        AppMethodBeat.i(19772);
        // Static entry point, so the patch proxy receives null as the receiver and true as the
        // static flag.
        if (PatchProxy.proxy(arrayOf<Any?>(eventName, params), null, patchRedirect, true, 5470, arrayOf<Class<*>>(String::class.java, Map::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(19772);
            return;
        }
        // Monkey-test builds skip reporting entirely; otherwise the event is sent only when the
        // tracker exists.
        if (!BuildConfig.IS_MONKEY_TEST) {
            if (oneTrack != null) {
                oneTrack!!.track(eventName, params)
            }
            AppMethodBeat.o(19772);
            return
        }
        AppMethodBeat.o(19772);
    }

    fun trackPage(eventName: String, path: String, fromPath: String, property: MutableMap<String, Any?>) {
        AppMethodBeat.i(19773);
        if (PatchProxy.proxy(arrayOf<Any>(eventName, path, fromPath, property), this, patchRedirect, false, 5471, arrayOf<Class<*>>(String::class.java, String::class.java, String::class.java, Map::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(19773);
            return;
        }
        // Writes into the caller's map, so the path and frompath keys stay in it after the call;
        // for example {a=1} becomes {a=1, path, frompath}.
        property["path"] = path
        property["frompath"] = fromPath
        track(eventName, property)
        AppMethodBeat.o(19773);
    }


    /**
     * 记录一下新设备回调结果
     */
    class NewDeviceConsumer<T : Any> : Consumer<T> {
        companion object {

            /**
             * Robust补丁文件变更跳转引导类
             */
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            @JvmField
            val INSTANCE = NewDeviceConsumer<Any>()

            init {
                AppMethodBeat.i(19777);
                AppMethodBeat.o(19777);
            }
        }

        override fun accept(t: T) {
            AppMethodBeat.i(19775);
            // The APP_START request emits BaseResponse values; this unchecked cast lets the
            // generic consumer hand them to handleResponse.
            handleResponse(t as BaseResponse<JsonObject>)
            AppMethodBeat.o(19775);
        }

        fun handleResponse(response: BaseResponse<JsonObject>) {
            AppMethodBeat.i(19776);
            if (PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 5474, arrayOf<Class<*>>(BaseResponse::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(19776);
                return;
            }
            // Only status 200 updates the map; other statuses leave is_app_new unchanged and push
            // nothing.
            if (response.status == 200) {
                // Reads the isNewDevice field of the reply data; its boolean selects 0 or 1 for
                // is_app_new.
                val isNewDevice: JsonElement = response.data.get("isNewDevice");
                if (isNewDevice.asBoolean) {
                    commonProperties["is_app_new"] = 0;
                } else {
                    commonProperties["is_app_new"] = 1;
                }
                // Re-sends the whole map so the tracker picks up the new is_app_new value
                // alongside android_id.
                setCommonProperties(commonProperties);
            }
            AppMethodBeat.o(19776);
        }

    }

    class NewDeviceErrorConsumer<T : Any> : Consumer<T> {
        companion object {

            /**
             * Robust补丁文件变更跳转引导类
             */
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            @JvmField
            val INSTANCE = NewDeviceErrorConsumer<Any>()

            init {
                AppMethodBeat.i(19780);
                AppMethodBeat.o(19780);
            }
        }

        override fun accept(t: T) {
            AppMethodBeat.i(19778);
            // Rx error consumers receive Throwables, so this cast holds for the subscribe call in
            // init.
            handleError(t as Throwable)
            AppMethodBeat.o(19778);
        }

        fun handleError(e: Throwable) {
            AppMethodBeat.i(19779);
            if (PatchProxy.proxy(arrayOf<Any>(e), this, changeQuickRedirect, false, 5475, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(19779);
                return;
            }
            // -1 marks a failed new-device check, kept distinct from the 0 and 1 set on success.
            commonProperties["is_app_new"] = -1;
            setCommonProperties(commonProperties);
            AppMethodBeat.o(19779);
        }

    }


}

/*
 * Builds diagnostic and performance reports (exceptions, ANRs, IO warnings, startup timings, HTTP
 * timings, page load errors, offline cache hits and user actions) and posts them in the background
 * through LogUploadApi. Each public report method first lets PatchProxy.proxy take over the call,
 * then checks isStatEnabled. Most then fill a flat map that starts with the same device header
 * fields and subscribe to an upload Observable on an IO scheduler, ignoring the response and
 * printing any failure. resolveExceptionName and isBaseException pick a useful class name from a
 * cause chain, and the static methodStackProvider is read only for crash reports. uploadAppDump2
 * differs from the rest: it returns its upload Observable unsubscribed.
 */
package com.mivetia.android.core.stat.report;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.JsonObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.aop.hook.HookActivityException;
import com.xiaomi.bn.aop.okhttp.HttpEventData;
import com.xiaomi.bn.aop.okhttp.RecordingEventListener;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.FileUtils;
import com.xiaomi.bn.utils.coreutils.NetworkUtils;
import com.xiaomi.bn.utils.coreutils.PackageUtils;
import com.xiaomi.bn.utils.coreutils.ThrowableUtils;
import com.xiaomi.bn.utils.crypto.Md5Utils;
import com.mivetia.android.core.net.HttpClientManager;
import com.mivetia.android.core.net.exception.ErrorCodeException;
import com.mivetia.android.core.net.exception.RequestException;
import com.mivetia.android.core.performance.aop.ActionModelKt;
import com.mivetia.android.core.prefs.AccountPrefs;
import com.mivetia.android.core.prefs.ProtocolDialogHelper;
import com.mivetia.android.core.performance.apm_matrix.model.IOCanaryModel;
import com.mivetia.android.core.utils.DeviceModeUtils;
import com.mivetia.android.core.utils.DeviceUtils;
import com.mivetia.android.core.utils.executor.ExecutorManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * Holds only static members and static state, so every caller shares the same provider and the
 * same cached upload service.
 */
public class StatReporter {

    /**
     * Passed as the patch target to every PatchProxy.proxy call in this class; when the returned
     * result has isSupported set, the method returns at once (value methods return result.result)
     * and skips its own body.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Reports a throwable under a module with a timestamp supplied by the caller; detail that
     * depends on the subclass, then the thread and process, go into message_detail, and the crash
     * module also gets the method stack.
     */
    public static void reportException(final Throwable exception, final String exceptionModule,
                                       final long exceptionTime) {
        // Every exit path calls AppMethodBeat.o with the same id passed to i, early returns
        // included; any new return must keep that pairing.
        AppMethodBeat.i(19799);
        // The patch check runs first, so a patched body replaces the isStatEnabled gate as well;
        // when stats are disabled nothing is built or sent.
        if (PatchProxy.proxy(new Object[]{exception, exceptionModule, new Long(exceptionTime)}, null, quickRedirect, true, 5496, new Class[]{Throwable.class, String.class, Long.TYPE}, Void.TYPE).isSupported || !isStatEnabled()) {
            AppMethodBeat.o(19799);
            return;
        }
        // The fields from imei through model form the device header repeated in every
        // exception-style report in this class.
        Map<String, String> params = new HashMap<>();
        params.put("imei", DeviceUtils.getDeviceHash());

        params.put("apk_version", "1.0.10");
        params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        params.put("category", "mobile-yiyi");
        params.put("model", Build.MODEL);
        params.put("module", exceptionModule);
        params.put("exception_name", resolveExceptionName(exception));
        params.put("exception_trace", ThrowableUtils.stackTraceToString(exception));
        params.put("exception_time", String.valueOf(exceptionTime));
        // url defaults to an empty string and only a RequestException replaces it, so the key is
        // always present.
        params.put("url", "");
        String exceptionTrace = null;
        if (exception instanceof RequestException) {
            RequestException be = (RequestException) exception;
            params.put("url", be.getUrl());
            exceptionTrace = be.getDetail();
        }
        // This is a separate if, not an else-if: a throwable that is both types ends up with this
        // text in place of the request detail while keeping the request URL. For code 500 and
        // message "bad" the text is "status:500message:bad", with no separator.
        if (exception instanceof ErrorCodeException) {
            ErrorCodeException ce = (ErrorCodeException) exception;
            exceptionTrace = "status:" + ce.getCode() + "message:" + ce.getMessage();
        }
        final String threadName = Thread.currentThread().getName();
        final String process = FileUtils.getCurrentProcessName(AppContext.getContext());

        // A null or empty detail gives " thread:main, process:app" with a leading space; otherwise
        // ", thread:…, process:…" is appended to the detail.
        if (TextUtils.isEmpty(exceptionTrace)) {
            exceptionTrace = " thread:" + threadName + ", process:" + process;
        } else {
            exceptionTrace = exceptionTrace + ", thread:" + threadName + ", process:" + process;
        }

        // Only the exact module "crash" gets the stack. LinkedList.toString turns [12, 40] into
        // "&methodStack=[12, 40]", and with no provider set the text is "&methodStack=[]".
        if ("crash".equals(exceptionModule)) {
            exceptionTrace += "&methodStack=" + getMethodStack().toString();
        }
        params.put("message_detail", exceptionTrace);

        // The upload is fire-and-forget: the subscription is not kept, the work runs on
        // Schedulers.io, the response goes to an empty callback and errors are only printed, so
        // the caller never learns whether the upload failed.
        LogUploadApi.create()
                .uploadException(params)
                .subscribeOn(Schedulers.io())
                .subscribe((Consumer<String>) response -> StatReporter.onExceptionUploaded(response),
                        (Consumer<Throwable>) Throwable::printStackTrace);
        AppMethodBeat.o(19799);
    }

    /**
     * Works like reportException, but stamps the current time, stores the caller's id in
     * message_id and also handles HttpException.
     */
    public static void reportExceptionWithId(final Throwable exception, final String exceptionModule,
                                             final String exceptionId) {
        AppMethodBeat.i(19800);
        if (PatchProxy.proxy(new Object[]{exception, exceptionModule, exceptionId}, null, quickRedirect, true, 5497, new Class[]{Throwable.class, String.class, String.class}, Void.TYPE).isSupported || !isStatEnabled()) {
            AppMethodBeat.o(19800);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("imei", DeviceUtils.getDeviceHash());

        params.put("apk_version", "1.0.10");
        params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        params.put("category", "mobile-yiyi");
        params.put("model", Build.MODEL);
        params.put("module", exceptionModule);
        params.put("exception_name", resolveExceptionName(exception));
        params.put("exception_trace", ThrowableUtils.stackTraceToString(exception));
        params.put("exception_time", String.valueOf(System.currentTimeMillis()));
        params.put("url", "");
        String exceptionTrace = null;
        if (exception instanceof RequestException) {
            RequestException be = (RequestException) exception;
            params.put("url", be.getUrl());
            exceptionTrace = be.getDetail();
        }

        if (exception instanceof ErrorCodeException) {
            ErrorCodeException ce = (ErrorCodeException) exception;
            exceptionTrace = "status: " + ce.getCode() + ", message: " + ce.getMessage();
        }

        // This check runs last, so a 401 HttpException replaces any earlier text with a fixed
        // status message; other HTTP codes leave exceptionTrace unchanged, which is null unless an
        // earlier branch set it.
        if (exception instanceof HttpException) {
            if (((HttpException) exception).code() == 401) {
                exceptionTrace = "status:401, message:登录失效";
            }
        }

        final String threadName = Thread.currentThread().getName();
        final String process = FileUtils.getCurrentProcessName(AppContext.getContext());
        if (TextUtils.isEmpty(exceptionTrace)) {
            exceptionTrace = " thread:" + threadName + ", process:" + process;
        } else {
            exceptionTrace = exceptionTrace + ", thread:" + threadName + ", process:" + process;
        }
        params.put("message_detail", exceptionTrace);
        params.put("message_id", exceptionId);

        LogUploadApi.create()
                .uploadException(params)
                .subscribeOn(Schedulers.io())
                .subscribe((Consumer<String>) response -> StatReporter.onExceptionIdUploaded(response),
                        (Consumer<Throwable>) Throwable::printStackTrace);
        AppMethodBeat.o(19800);
    }

    /**
     * Maps an IO warning model onto the exception schema: type goes to module, cost to
     * exception_time, stack to exception_trace, path to url, op to message_id and buffer to
     * message_detail, under a fixed exception name. No thread or process text is added.
     */
    public static void reportIOCanary(final IOCanaryModel model) {
        AppMethodBeat.i(19801);
        if (PatchProxy.proxy(new Object[]{model}, null, quickRedirect, true, 5498, new Class[]{IOCanaryModel.class}, Void.TYPE).isSupported || !isStatEnabled()) {
            AppMethodBeat.o(19801);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("imei", DeviceUtils.getDeviceHash());

        params.put("apk_version", "1.0.10");
        params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        params.put("category", "mobile-yiyi");
        params.put("model", Build.MODEL);
        params.put("module", String.valueOf(model.getType()));
        params.put("exception_time", String.valueOf(model.getCost()));
        params.put("exception_trace", model.getStack());
        params.put("exception_name", "IOCanaryException");
        params.put("url", model.getPath());
        params.put("message_id", String.valueOf(model.getOp()));
        params.put("message_detail", String.valueOf(model.getBuffer()));

        LogUploadApi.create()
                .uploadException(params)
                .subscribeOn(Schedulers.io())
                .subscribe((Consumer<String>) response -> StatReporter.onIOCanaryUploaded(response),
                        (Consumer<Throwable>) Throwable::printStackTrace);
        AppMethodBeat.o(19801);
    }

    /**
     * The ANR JSON must contain the keys threadStack and time. getString throws JSONException for
     * a missing key, the catch below handles it, and nothing is uploaded. The whole object goes
     * into message_detail, and message_id is the current time in milliseconds.
     */
    public static void reportAnr(final JSONObject anrResultObj) {
        AppMethodBeat.i(19802);
        if (PatchProxy.proxy(new Object[]{anrResultObj}, null, quickRedirect, true, 5499, new Class[]{JSONObject.class}, Void.TYPE).isSupported || !isStatEnabled()) {
            AppMethodBeat.o(19802);
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            params.put("imei", DeviceUtils.getDeviceHash());
            params.put("apk_version", "1.0.10");
            params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
            params.put("category", "mobile-yiyi");
            params.put("model", Build.MODEL);
            params.put("module", "");
            params.put("exception_name", "ANR-Matrix");
            params.put("exception_trace", anrResultObj.getString("threadStack"));
            params.put("exception_time", anrResultObj.getString("time"));
            params.put("url", "");

            params.put("message_detail", anrResultObj.toString());
            params.put("message_id", String.valueOf(System.currentTimeMillis()));

            LogUploadApi.create()
                    .uploadException(params)
                    .subscribeOn(Schedulers.io())
                    .subscribe((Consumer<String>) response -> StatReporter.onAnrUploaded(response),
                            (Consumer<Throwable>) Throwable::printStackTrace);

        } catch (Throwable e) {
            // Catching Throwable keeps a malformed ANR object, or any failure while building the
            // map, from reaching the caller; the report is simply dropped.
            e.printStackTrace();
        }
        AppMethodBeat.o(19802);
    }

    /**
     * Sends startup timings to their own endpoint together with the buildDeviceInfo map. The map
     * is typed Object, so the timings, the flag and abi stay Long, Boolean and Integer rather than
     * strings.
     */
    public static void reportStartUp(String start2App,
                                     String reason,
                                     long costWeApp,
                                     long costFirstAct,
                                     long costSplash,
                                     long totalCost,
                                     boolean isColdStart,
                                     int abi) {
        AppMethodBeat.i(19803);
        // The boolean argument is boxed as a Byte of 1 or 0 in the argument array, while the class
        // array still declares Boolean.TYPE.
        if (PatchProxy.proxy(new Object[]{start2App, reason, new Long(costWeApp), new Long(costFirstAct), new Long(costSplash), new Long(totalCost), new Byte(isColdStart ? (byte) 1 : (byte) 0), new Integer(abi)}, null, quickRedirect, true, 5500, new Class[]{String.class, String.class, Long.TYPE, Long.TYPE, Long.TYPE, Long.TYPE, Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported || !isStatEnabled()) {
            AppMethodBeat.o(19803);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("tag", start2App);
        params.put("start_scene", reason);
        params.put("app_c_t", costWeApp);
        params.put("act_c_t", costFirstAct);
        params.put("splash_act_t", costSplash);
        params.put("total_t", totalCost);
        // The flag is inverted: isColdStart true is sent as is_warm false.
        params.put("is_warm", !isColdStart);
        // abi is sent under the key app_c_scene.
        params.put("app_c_scene", abi);

        LogUploadApi.create()
                .uploadStartUpData(params, buildDeviceInfo())
                .subscribeOn(Schedulers.io())
                .subscribe((Consumer<String>) response -> StatReporter.onStartUpUploaded(response),
                        (Consumer<Throwable>) Throwable::printStackTrace);
        AppMethodBeat.o(19803);
    }

    /**
     * Builds a new device description on each call; reportStartUp is its only caller here.
     */
    private static Map<String, Object> buildDeviceInfo() {
        AppMethodBeat.i(19804);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5501, new Class[0], Map.class);
        if (result.isSupported) {
            Map dispatched = (Map) result.result;
            AppMethodBeat.o(19804);
            return dispatched;
        }

        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("packageName", AppContext.getContext().getPackageName());
        deviceInfo.put("version_code", String.valueOf(10010));
        deviceInfo.put("net", NetworkUtils.getNetworkTypeName());
        deviceInfo.put("", String.valueOf(Build.VERSION.SDK_INT));
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("device", Build.DEVICE);
        deviceInfo.put("androidVersion", Build.VERSION.RELEASE);
        deviceInfo.put("imei", DeviceUtils.getDeviceHash());
        // The miuiVersion field carries Build.VERSION.INCREMENTAL only when
        // DeviceModeUtils.isSpecialMode() is true, and the literal "-1" otherwise.
        if (DeviceModeUtils.isSpecialMode()) {
            deviceInfo.put("miuiVersion", Build.VERSION.INCREMENTAL);
        } else {
            deviceInfo.put("miuiVersion", "-1");
        }
        deviceInfo.put("category", "mobile-yiyi");
        AppMethodBeat.o(19804);
        return deviceInfo;
    }

    /**
     * Turns one recorded HTTP call into an end-to-end timing record. The stat gate is checked
     * after the patch check, and a null eventData or a null url skips the report without any
     * error.
     */
    public static void reportHttpEvent(final HttpEventData eventData) {
        AppMethodBeat.i(19805);
        if (PatchProxy.proxy(new Object[]{eventData}, null, quickRedirect, true, 5503, new Class[]{HttpEventData.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19805);
            return;
        }
        if (isStatEnabled() && eventData != null && eventData.url != null) {
            Uri uri = Uri.parse(eventData.url);

            Map<String, String> httpEventParams = new HashMap<>();
            httpEventParams.put("imei", DeviceUtils.getDeviceHash());
            httpEventParams.put("pname", "mobile-yiyi");
            httpEventParams.put("type", "");
            httpEventParams.put("hostname", uri.getHost());
            httpEventParams.put("pathname", uri.getPath());
            httpEventParams.put("api_time", String.valueOf(eventData.costTime));
            // api_code is always "200"; the real HTTP status is sent in api_status.
            httpEventParams.put("api_code", "200");
            httpEventParams.put("api_status", String.valueOf(eventData.responseCode));
            httpEventParams.put("app_version", "1.0.10");
            // Failure takes priority: a failed image request still gives "1000". A successful
            // image request gives "100", and anything else gives "0".
            httpEventParams.put("p_load", eventData.isFailed ? "1000"
                    : eventData.isImageRequest ? "100" : "0");

            // On a failure with an exception, app_name holds the class of the immediate cause if
            // there is one (an IOException wrapping a SocketTimeoutException gives
            // java.net.SocketTimeoutException). The exception is also sent through reportException
            // with an empty module, so one failed request produces two uploads. Every other case
            // records the network type name instead.
            if (eventData.isFailed && eventData.ex != null) {
                Throwable cause = eventData.ex.getCause();
                httpEventParams.put("app_name",
                        cause != null ? cause.getClass().getName() : eventData.ex.getClass().getName());
                StatReporter.reportException(eventData.ex, "", System.currentTimeMillis());
            } else {
                httpEventParams.put("app_name", NetworkUtils.getNetworkTypeName());
            }

            JSONObject extraJson = new JSONObject();
            try {
                extraJson.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
                extraJson.put("model", Build.MODEL);
                extraJson.put("url", eventData.url);

                // Event times are keyed by the simple class names of the listener's event classes.
                // request_time is ResponseBodyEnd minus RequestHeadersStart (for example 1450 -
                // 1200 gives "250") and is written both to the extra JSON and to p_res. It is left
                // out when either event is missing from the map.
                String responseEndEvent = RecordingEventListener.ResponseBodyEnd.class.getSimpleName();
                String requestStartEvent = RecordingEventListener.RequestHeadersStart.class.getSimpleName();
                Long responseEndTime = eventData.eventCostTimeMap.get(responseEndEvent);
                Long requestStartTime = eventData.eventCostTimeMap.get(requestStartEvent);
                if (responseEndTime != null && requestStartTime != null) {
                    String requestTime = String.valueOf(responseEndTime - requestStartTime);
                    extraJson.put("request_time", requestTime);
                    httpEventParams.put("p_res", requestTime);
                }

                // p_dns is added only when both DNS events were recorded; a call that made no DNS
                // lookup has no entry.
                Long dnsEndTime = eventData.eventCostTimeMap.get(RecordingEventListener.DnsEnd.class.getSimpleName());
                Long dnsStartTime = eventData.eventCostTimeMap.get(RecordingEventListener.DnsStart.class.getSimpleName());
                if (dnsEndTime != null && dnsStartTime != null) {
                    httpEventParams.put("p_dns", String.valueOf(dnsEndTime - dnsStartTime));
                }

                extraJson.put("res_bytes", String.valueOf(eventData.responseBytesRead));
                extraJson.put("req_bytes", String.valueOf(eventData.requestBytesWritten));
                extraJson.put("start_time", String.valueOf(eventData.startTime));
                extraJson.put("", eventData.ex);
                // The full event map is added only for slow calls, where costTime exceeds 10000.
                if (eventData.costTime > 10000 && eventData.eventCostTimeMap != null) {
                    extraJson.put("event_map", eventData.eventCostTimeMap.toString());
                }
            } catch (JSONException jsonException) {
                // do nothing.
            }
            // A JSONException above is swallowed, so the extra JSON is still serialized and sent
            // with whatever fields were added before the failure.
            httpEventParams.put("", extraJson.toString());

            // This upload runs on ExecutorManager.ioExecutor rather than Schedulers.io, like
            // reportAction, reportThrowable, reportNetError and reportOfflineCache.
            LogUploadApi.create()
                    .recordEnd2End(httpEventParams)
                    .subscribeOn(Schedulers.from(ExecutorManager.ioExecutor))
                    .subscribe((Consumer<String>) response -> StatReporter.onHttpEventUploaded(response),
                            (Consumer<Throwable>) Throwable::printStackTrace);
        }
        AppMethodBeat.o(19805);
    }

    /**
     * Converts the action model to a raw Map with ActionModelKt.toMap and sends it to recordAction
     * unchanged.
     */
    public static void reportAction(final com.mivetia.android.core.performance.aop.ActionModel action) {
        AppMethodBeat.i(19806);
        if (PatchProxy.proxy(new Object[]{action}, null, quickRedirect, true, 5504, new Class[]{com.mivetia.android.core.performance.aop.ActionModel.class}, Void.TYPE).isSupported || !isStatEnabled()) {
            AppMethodBeat.o(19806);
            return;
        }
        Map params = ActionModelKt.toMap(action);
        LogUploadApi.create()
                .recordAction(params)
                .subscribeOn(Schedulers.from(ExecutorManager.ioExecutor))
                .subscribe((Consumer<String>) response -> StatReporter.onActionUploaded(response),
                        (Consumer<Throwable>) Throwable::printStackTrace);
        AppMethodBeat.o(19806);
    }

    /**
     * Differs from reportException in four ways: it uses an else-if chain, so RequestException
     * takes priority; it handles HookActivityException; it joins the detail as "&"-separated
     * key=value pairs; and it uploads through the cached getUploadService instance. It never
     * appends a method stack.
     */
    public static void reportThrowable(final Throwable exception, final String exceptionModule,
                                       final long exceptionTime) {
        AppMethodBeat.i(19807);
        if (PatchProxy.proxy(new Object[]{exception, exceptionModule, new Long(exceptionTime)}, null, quickRedirect, true, 5505, new Class[]{Throwable.class, String.class, Long.TYPE}, Void.TYPE).isSupported || !isStatEnabled()) {
            AppMethodBeat.o(19807);
            return;
        }
        Map<String, String> params = new HashMap<>();

        // 设备信息
        params.put("imei", DeviceUtils.getDeviceHash());
        params.put("apk_version", "1.0.10");
        params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        params.put("category", "mobile-yiyi");
        params.put("model", Build.MODEL);

        params.put("module", exceptionModule);
        params.put("exception_name", resolveExceptionName(exception));
        params.put("exception_trace", ThrowableUtils.stackTraceToString(exception));
        params.put("exception_time", String.valueOf(exceptionTime));
        params.put("url", "");

        String exMsg = null;
        if (exception instanceof RequestException) {
            RequestException httpException = (RequestException) exception;
            params.put("url", httpException.getUrl());
            exMsg = httpException.getDetail();
        } else if (exception instanceof ErrorCodeException) {
            ErrorCodeException errorCodeException = (ErrorCodeException) exception;
            exMsg = "status:" + errorCodeException.getCode() + "message:" + errorCodeException.getMessage();
        } else if (exception instanceof HookActivityException) {
            HookActivityException ae = (HookActivityException) exception;
            // Activity exceptions put the marker "activityBackEx" in url and the activity name in
            // the detail.
            params.put("url", "activityBackEx");
            exMsg = "activity:" + ae.activityName;
        }

        final String threadName = Thread.currentThread().getName();
        final String process = FileUtils.getCurrentProcessName(AppContext.getContext());
        // For example, "activity:Main" becomes "activity:Main&thread=main&process=app", and an
        // empty detail becomes "thread=main&process=app" with no leading separator.
        exMsg = TextUtils.isEmpty(exMsg) ? "thread=" + threadName + "&process=" + process
                : exMsg + "&thread=" + threadName + "&process=" + process;
        params.put("message_detail", exMsg);

        getUploadService().uploadException(params)
                .subscribeOn(Schedulers.from(ExecutorManager.ioExecutor))
                .subscribe((Consumer<String>) response -> StatReporter.onThrowableUploaded(response),
                        (Consumer<Throwable>) Throwable::printStackTrace);
        AppMethodBeat.o(19807);
    }

    /**
     * Walks the cause chain and skips the generic wrappers. A RuntimeException wrapping an
     * IllegalStateException that wraps an IOException gives "java.io.IOException". If every link
     * is generic, the name of the deepest link is returned. The argument must not be null, because
     * getClass is called on it.
     */
    private static String resolveExceptionName(final Throwable e) {
        AppMethodBeat.i(19808);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{e}, null, quickRedirect, true, 5506, new Class[]{Throwable.class}, String.class);
        if (result.isSupported) {
            String dispatched = (String) result.result;
            AppMethodBeat.o(19808);
            return dispatched;
        }

        if (!isBaseException(e)) {
            String name = e.getClass().getName();
            AppMethodBeat.o(19808);
            return name;
        }
        Throwable throwable = e;
        while (throwable.getCause() != null) {
            throwable = throwable.getCause();
            if (!isBaseException(throwable)) {
                String name = throwable.getClass().getName();
                AppMethodBeat.o(19808);
                return name;
            }
        }
        String name = throwable.getClass().getName();
        AppMethodBeat.o(19808);
        return name;
    }

    /**
     * Compares exact class names, so only plain IllegalStateException and RuntimeException count
     * as generic; subclasses such as IllegalArgumentException are reported by their own names.
     */
    private static boolean isBaseException(final Throwable throwable) {
        AppMethodBeat.i(19809);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{throwable}, null, quickRedirect, true, 5507, new Class[]{Throwable.class}, Boolean.TYPE);
        if (result.isSupported) {
            boolean dispatched = (Boolean) result.result;
            AppMethodBeat.o(19809);
            return dispatched;
        }

        String className = throwable.getClass().getName();
        boolean isBase = IllegalStateException.class.getName().equals(className)
                || RuntimeException.class.getName().equals(className);
        AppMethodBeat.o(19809);
        return isBase;
    }

    /**
     * Replaces the single shared provider; passing null makes getMethodStack fall back to an empty
     * list.
     */
    public static void setMethodStackProvider(final MethodStackProvider mProvider) {
        methodStackProvider = mProvider;
    }

    private static MethodStackProvider methodStackProvider = null;

    /**
     * Returns the provider's list as the provider gives it, or a new empty list when no provider
     * is set; reportException uses it only for the crash module.
     */
    public static LinkedList<Integer> getMethodStack() {
        AppMethodBeat.i(19812);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5510, new Class[0], LinkedList.class);
        if (result.isSupported) {
            LinkedList dispatched = (LinkedList) result.result;
            AppMethodBeat.o(19812);
            return dispatched;
        }

        LinkedList<Integer> stack = methodStackProvider != null ? methodStackProvider.getMethodStack() : new LinkedList<>();
        AppMethodBeat.o(19812);
        return stack;
    }

    /**
     * A source of the method stack that is attached to crash reports as a list of integers.
     */
    public interface MethodStackProvider {
        LinkedList<Integer> getMethodStack();
    }

    /**
     * Built on the first getUploadService call and reused after that; reportThrowable is its only
     * user.
     */
    private static LogUploadApi uploadService;

    private static LogUploadApi getUploadService() {
        AppMethodBeat.i(19810);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5508, new Class[0], LogUploadApi.class);
        if (result.isSupported) {
            LogUploadApi dispatched = (LogUploadApi) result.result;
            AppMethodBeat.o(19810);
            return dispatched;
        }

        // Retrofit uses the first converter that accepts a type, so String responses are handled
        // by the scalars converter and only other types fall through to Gson. The service uses the
        // shared client from HttpClientManager, so its requests get that client's configuration.
        if (uploadService == null) {
            uploadService = new Retrofit.Builder()
                    .client(HttpClientManager.getInstance().getOkHttpClient())
                    .baseUrl("https://report.example")
                    .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .addCallAdapterFactory(retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory.create())
                    .build()
                    .create(LogUploadApi.class);
        }
        LogUploadApi service = uploadService;
        AppMethodBeat.o(19810);
        return service;
    }

    /**
     * Reports a page load error with the loaded URL, error code, description and failing URL.
     * URLUtil.isValidUrl returns false for null or empty input, so url.equals cannot throw a
     * NullPointerException. isValidUrl accepts about: URLs, which is why "about:blank" is excluded
     * separately.
     */
    public static void reportNetError(final String url, final int errCode, final String description,
                                      final String failingUrl) {
        AppMethodBeat.i(19811);
        if (PatchProxy.proxy(new Object[]{url, new Integer(errCode), description, failingUrl}, null, quickRedirect, true, 5509, new Class[]{String.class, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported || !isStatEnabled()
                || !URLUtil.isValidUrl(url) || url.equals("about:blank")) {
            AppMethodBeat.o(19811);
            return;
        }

        Uri uri = Uri.parse(url);
        Map<String, String> map = new HashMap<>();

        map.put("imei", DeviceUtils.getDeviceHash());
        map.put("uid", getUid());
        map.put("app_version", "1.0.10");
        map.put("app_name", PackageUtils.getAppName());
        map.put("", "");
        map.put("pid", "");
        map.put("pname", "");
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("hostname", uri.getHost());
        // pathname carries the full URL here, not only the path as in reportHttpEvent.
        map.put("pathname", url);
        map.put("type", "NET_ERROR");
        map.put("api_code", String.valueOf(errCode));
        map.put("api_url", failingUrl);

        // The extras are built with Gson's JsonObject rather than org.json, and errorCode is added
        // as a number, not a string.
        JsonObject extraJson = new JsonObject();
        extraJson.addProperty("url", url);
        extraJson.addProperty("errorCode", errCode);
        extraJson.addProperty("description", description);
        extraJson.addProperty("failingUrl", failingUrl);

        map.put("", extraJson.toString());

        LogUploadApi.create()
                .recordEnd2End(map)
                .subscribeOn(Schedulers.from(ExecutorManager.ioExecutor))
                .subscribe((Consumer<String>) response -> StatReporter.onNetErrorUploaded(response),
                        (Consumer<Throwable>) Throwable::printStackTrace);
        AppMethodBeat.o(19811);
    }

    /**
     * Reports that a URL was served from the offline cache; a null or empty URL is skipped. The
     * map is emitted on the IO executor, passed to the logOfflineMap hook, then flat-mapped into
     * the recordEnd2End upload.
     */
    public static void reportOfflineCache(final String url) {
        AppMethodBeat.i(19813);
        if (PatchProxy.proxy(new Object[]{url}, null, quickRedirect, true, 5512, new Class[]{String.class}, Void.TYPE).isSupported || !isStatEnabled() || TextUtils.isEmpty(url)) {
            AppMethodBeat.o(19813);
            return;
        }

        Uri uri = Uri.parse(url);
        Map<String, String> map = new HashMap<>();

        map.put("imei", DeviceUtils.getDeviceHash());
        map.put("uid", getUid());
        map.put("app_version", "1.0.10");
        map.put("app_name", PackageUtils.getAppName());
        map.put("", "");
        map.put("pid", "");
        map.put("pname", "");
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("hostname", uri.getHost());
        map.put("pathname", url);
        map.put("type", "OFFLINECACHE_USE");

        Observable.just(map)
                .subscribeOn(Schedulers.from(ExecutorManager.ioExecutor))
                .doOnNext((Consumer<Map>) cachedMap -> StatReporter.logOfflineMap(cachedMap))
                .flatMap((Function) ((Function<Map, ObservableSource>) extraMap -> StatReporter.buildOfflineCacheUpload(map, extraMap)))
                .subscribe((Consumer<String>) response -> StatReporter.onOfflineCacheUploaded(response),
                        (Consumer<Throwable>) Throwable::printStackTrace);
        AppMethodBeat.o(19813);
    }

    /**
     * The upload success callbacks in this class have empty bodies; the response text is dropped.
     * They declare throws Throwable to match RxJava 3's Consumer.accept.
     */
    private static void onAnrUploaded(final String response) throws Throwable {
    }

    /**
     * Returns the recordEnd2End Observable without subscribing; the surrounding flatMap subscribes
     * to it. extraMap is not read.
     */
    private static ObservableSource buildOfflineCacheUpload(final Map map,
                                             final Map extraMap) throws Throwable {
        AppMethodBeat.i(19818);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{map, extraMap}, null, quickRedirect, true, 5518, new Class[]{Map.class, Map.class}, ObservableSource.class);
        if (result.isSupported) {
            ObservableSource dispatched = (ObservableSource) result.result;
            AppMethodBeat.o(19818);
            return dispatched;
        }

        Observable<String> upload = LogUploadApi.create().recordEnd2End(map);
        AppMethodBeat.o(19818);
        return upload;
    }

    /**
     * A no-op step in the offline cache pipeline; any code placed here runs on the IO executor
     * before the upload starts.
     */
    private static void logOfflineMap(final Map map) throws Throwable {
    }

    /**
     * Supplies the uid field for reportNetError and reportOfflineCache from
     * AccountPrefs.getUserId.
     */
    private static String getUid() {
        AppMethodBeat.i(19814);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5514, new Class[0], String.class);
        if (result.isSupported) {
            String dispatched = (String) result.result;
            AppMethodBeat.o(19814);
            return dispatched;
        }

        String uid = AccountPrefs.getUserId();
        AppMethodBeat.o(19814);
        return uid;
    }

    private static void onStartUpUploaded(final String response) throws Throwable {
    }

    private static void onActionUploaded(final String response) throws Throwable {
    }

    private static void onHttpEventUploaded(final String response) throws Throwable {
    }

    private static void onThrowableUploaded(final String response) throws Throwable {
    }

    private static void onNetErrorUploaded(final String response) throws Throwable {
    }

    private static void onOfflineCacheUploaded(final String response) throws Throwable {
    }

    /**
     * Sends a report whose fields are already built by the caller. Both module and name must be
     * non-empty, and that check runs after the patch check.
     */
    public static void reportCustomException(final String exceptionModule,
                                             final String exceptionName,
                                             final String exceptionTrace,
                                             final String messageDetail,
                                             final String url,
                                             final long exceptionTime) {
        AppMethodBeat.i(19815);
        if (PatchProxy.proxy(new Object[]{exceptionModule, exceptionName, exceptionTrace, messageDetail, url, new Long(exceptionTime)}, null, quickRedirect, true, 5515, new Class[]{String.class, String.class, String.class, String.class, String.class, Long.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19815);
            return;
        }

        if (!isStatEnabled() || TextUtils.isEmpty(exceptionModule) || TextUtils.isEmpty(exceptionName)) {
            AppMethodBeat.o(19815);
            return;
        }

        Map<String, String> params = new HashMap<>();

        params.put("imei", DeviceUtils.getDeviceHash());
        params.put("apk_version", "1.0.10");
        params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        params.put("category", "mobile-yiyi");
        params.put("model", Build.MODEL);

        params.put("module", exceptionModule);
        params.put("exception_name", exceptionName);
        // An empty trace or detail leaves its key out of the map entirely, while an empty url is
        // still sent as "".
        if (!TextUtils.isEmpty(exceptionTrace)) {
            params.put("exception_trace", exceptionTrace);
        }
        params.put("exception_time", String.valueOf(exceptionTime));
        params.put("url", TextUtils.isEmpty(url) ? "" : url);

        if (!TextUtils.isEmpty(messageDetail)) {
            params.put("message_detail", messageDetail);
        }

        LogUploadApi.create()
                .uploadException(params)
                .subscribeOn(Schedulers.io())
                .subscribe((Consumer<String>) response -> StatReporter.onCustomExceptionUploaded(response),
                        (Consumer<Throwable>) Throwable::printStackTrace);
        AppMethodBeat.o(19815);
    }

    /**
     * Success callbacks for the custom, exception, IO warning and id reports; like the others,
     * they ignore the response.
     */
    private static void onCustomExceptionUploaded(final String response) throws Throwable {
    }

    private static void onExceptionUploaded(final String response) throws Throwable {
    }

    private static void onIOCanaryUploaded(final String response) throws Throwable {
    }

    private static void onExceptionIdUploaded(final String response) throws Throwable {
    }

    /**
     * Returns a cold Observable with no scheduler and no isStatEnabled gate; nothing is sent until
     * the caller subscribes, and the caller chooses the thread.
     */
    public static Observable<String> uploadAppDump2(final File zipFile, final String uid, final String traceId) {
        AppMethodBeat.i(19816);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{zipFile, uid, traceId}, null, quickRedirect, true, 5516, new Class[]{File.class, String.class, String.class}, Observable.class);
        if (result.isSupported) {
            Observable dispatched = (Observable) result.result;
            AppMethodBeat.o(19816);
            return dispatched;
        }

        // The file body reads zipFile when the request is written, so the file must still exist
        // when the caller subscribes and the request is sent.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), zipFile);
        long now = System.currentTimeMillis();
        // sign is the hex MD5 of the version string followed by the same now that is sent as the
        // timestamp, so the two stay consistent; now = 1234 signs the string "1.0.101234".
        String sign = Md5Utils.hexMd5OfString("1.0.10" + now + "");
        Observable<String> upload = LogUploadApi.create()
                .uploadAppDump(fileBody,
                        "1.0.10",
                        now,
                        sign,
                        Build.DEVICE,
                        DeviceUtils.getDeviceHash(),
                        uid,
                        traceId);
        AppMethodBeat.o(19816);
        return upload;
    }

    /**
     * Returns true once the protocol dialog has been shown. Every report method checks this before
     * building any data; uploadAppDump2 does not.
     */
    public static boolean isStatEnabled() {
        AppMethodBeat.i(19817);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5517, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean dispatched = (Boolean) result.result;
            AppMethodBeat.o(19817);
            return dispatched;
        }

        boolean enabled = ProtocolDialogHelper.INSTANCE.hasShownProtocolDialog();
        AppMethodBeat.o(19817);
        return enabled;
    }
}

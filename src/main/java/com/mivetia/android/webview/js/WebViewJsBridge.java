/*
 * Bridges a WebView page and native code in both directions. Page scripts call `invoke` with a
 * name that is matched case-insensitively against methods annotated with `JsMethod`. Each call
 * gets the page's JSON parameter and callback strings, and the outcome is wrapped by `buildResult`
 * as a code/data JSON string. Native code calls page functions through `callJsMethod`, which
 * builds a `javascript:` call, applying any alias the page set with `register`, and posts its
 * evaluation to `mainHandler`. Every entry from the page first passes `checkOperationAllowed`, and
 * UI work is posted to the handler rather than run on the calling thread.
 */
package com.mivetia.android.webview.js;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.miui.webkit_api.ValueCallback;
import com.miui.webkit_api.VersionInfo;
import com.xiaomi.bn.utils.coreutils.PackageUtils;
import com.xiaomi.bn.utils.coreutils.StatusBarUtils;
import com.xiaomi.bn.utils.coreutils.ToastUtils;
import com.xiaomi.bn.utils.logger.LogManager;
import com.mivetia.android.core.ui.activity.BaseBackActivity;
import com.mivetia.android.core.utils.DeviceUtils;
import com.mivetia.android.core.utils.IntentUtils;
import com.mivetia.android.core.utils.SignUtils;
import com.mivetia.android.core.utils.ShareUtils;
import com.mivetia.android.webview.WebViewEx;
import com.mivetia.android.webview.WebWhiteList;

import io.reactivex.rxjava3.functions.Consumer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJsBridge {
    /**
     * Written by `register` and read by `buildJsScript`: it maps a native-side name to the page
     * function actually called, and a name without an entry is used as is.
     */
    private Map<String, String> jsMethodAliases = new ConcurrentHashMap<>();
    private long lastCallTime = 0;
    private WebViewEx webView;

    /**
     * Keyed by the name exactly as the page passed it, so "Reload" and "reload" each get their own
     * entry pointing to the same method.
     */
    private Map<String, Method> methodCache = new HashMap<>();
    /**
     * Converts a login-state boolean into a call to the page's onLogin or onLogout function.
     */
    private Consumer<Boolean> loginStatePublisher = (isLogin) -> dispatchLoginState(isLogin);

    /**
     * Held weakly so the bridge does not keep an Activity alive; every reader must handle `get()`
     * returning null.
     */
    private WeakReference<Context> contextRef;

    private Handler mainHandler;

    /**
     * `new Handler()` binds to the looper of the constructing thread, so the bridge must be
     * created on the thread that owns the WebView for posted work to run there.
     */
    public WebViewJsBridge(WebViewEx webView) {
        contextRef = new WeakReference<>(webView.getContext());
        this.webView = webView;
        mainHandler = new Handler();
    }

    private void dispatchLoginState(boolean isLogin) {
        callJsMethod(isLogin ? "onLogin" : "onLogout", null);
    }

    public void setContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public void callJsMethod(String methodName, ValueCallback<String> callback) {
        callJsMethod(methodName, null, callback);
    }

    public void callJsMethod(String methodName, Object V1, ValueCallback<String> callback) {
        callJsMethod(methodName, V1, null, callback);
    }

    /**
     * Logs and drops the call when `buildJsScript` returns null, which happens only when the
     * resolved name is null or empty.
     */
    public void callJsMethod(String methodName, Object V1, Object V2, ValueCallback<String> callback) {
        String jsStr = buildJsScript(methodName, V1, V2);
        if (jsStr != null) {
            postEvaluateJs(jsStr, callback);
        } else {
            LogManager.warn("MiuiJsApiImpl", "executeJSMethod " + " cannot find js method " + " name:" + methodName);
        }
    }

    /**
     * Always posts, even from the main thread, so the script runs on a later loop pass and never
     * synchronously.
     */
    public void postEvaluateJs(final String jsStr, final ValueCallback<String> callback) {
        mainHandler.post(() -> {
            evaluateJs(jsStr, callback);
        });
    }

    /**
     * Any exception from `evaluateJavascript` is printed and swallowed, so the callback may never
     * fire.
     */
    private void evaluateJs(String jsStr, ValueCallback callback) {
        try {
            webView.evaluateJavascript(jsStr, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-argument form for page calls without a callback; it passes null as the callback string.
     */
    @JavascriptInterface
    public String invoke(String methodName, String paramJson) {
        return invoke(methodName, paramJson, null);
    }

    /**
     * js调用原生方法
     * <p>
     * methodName 方法名不区分大小写
     * <p>
     * paramJson 与 callback 依次作为原生方法的两个参数传入
     */
    @JavascriptInterface
    public String invoke(String methodName, String paramJson, String callback) {
        // Runs outside the try block, so a disallowed URL ends the call with an
        // `UnsupportedOperationException` instead of a code -1 result.
        checkOperationAllowed();
        try {

            Method m = methodCache.get(methodName);

            if (m == null) {
                // Only methods declared in this exact class are scanned, private ones included,
                // since `setAccessible` is applied before invoking.
                Method[] methods = getClass().getDeclaredMethods();
                for (Method method : methods) {
                    if (method.isAnnotationPresent(JsMethod.class)) {
                        String tmpJsMethodName = method.getAnnotation(JsMethod.class).a();
                        // The first annotated method whose name matches, ignoring case, is cached
                        // and used; for example, a call to "TOAST" resolves to `toast`.
                        if (!TextUtils.isEmpty(tmpJsMethodName) && tmpJsMethodName.toLowerCase().equalsIgnoreCase(methodName)) {
                            methodCache.put(methodName, method);
                            m = method;
                            break;
                        }
                    }
                }
            }

            if (m == null) {
                LogManager.error("MiuiJsApiImpl", "No method found for js call: " + methodName);
                return buildResult(-1, "{}");
            }

            m.setAccessible(true);
            // Every target must take exactly two String parameters. A void target yields null,
            // which becomes {"code":0,"data":"{}"}, and a thrown `JSONException` arrives wrapped
            // and is turned into code -1 by the catch below.
            return buildResult(0, m.invoke(this, paramJson, callback));
        } catch (Throwable e) {
            e.printStackTrace();
            return buildResult(-1, "{}");
        }
    }

    /**
     * js注册方法别名
     */
    @JavascriptInterface
    public void register(String jsonStr) {
        // Expects a flat JSON object such as {"onLogin":"app.login"}; later keys overwrite earlier
        // aliases for the same name.
        checkOperationAllowed();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // A `JSONException` here ends the loop, and aliases stored before the failure
                    // are kept.
                    String value = jsonObject.getString(key);
                    jsMethodAliases.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Page calls arrive off the main thread, so the reload is posted to the handler.
     */
    @JsMethod(a = "reload")
    public void handleReload(String V1, String cb) {
        mainHandler.post(this::reloadWebView);
    }

    public void reloadWebView() {
        webView.reload();
    }

    @JsMethod(a = "setSwipeBackStatus")
    public void setSwipeBackStatus(String param, String cb) throws JSONException {
        // `Boolean.valueOf` is true only for the text "true", ignoring case: {"value":true}
        // enables swipe-back, while {"value":1} disables it.
        String value = String.valueOf(getJsonValue(param, "value"));
        Context context = contextRef.get();
        if (context instanceof BaseBackActivity) {
            ((BaseBackActivity) context).setSwipeBackEnabled(Boolean.valueOf(value));
        }
    }

    /**
     * Uses the WebView's own context rather than `contextRef`; the boolean result reaches the page
     * as data.
     */
    @JsMethod(a = "openDeepLink")
    public boolean openDeepLink(String param, String cb) throws JSONException {
        String value = String.valueOf(getJsonValue(param, "value"));
        return IntentUtils.openUri(webView.getContext(), Uri.parse(value), true);
    }

    /**
     * Called directly by the page; it is not routed through `invoke` and does not call
     * `checkOperationAllowed`.
     */
    @JavascriptInterface
    public boolean isMiWebViewPrefetchContent() {
        return VersionInfo.getCoreIntVersion() >= 65547;
    }

    /**
     * Chooses the share kind from the fields present. With no title and no url, it shares text if
     * present, else the thumb; otherwise url is required. The share itself is posted, so "{}" is
     * returned before it runs.
     */
    @JsMethod(a = "share")
    private String share(String param, String cb) throws JSONException {
        if (TextUtils.isEmpty(param)) {
            throw new JSONException("empty json");
        }
        JSONObject json = new JSONObject(param);
        String title = json.optString("title");
        String url = json.optString("url");
        String mText = json.optString("text");
        String imgUrl = json.optString("thumb");
        String type = json.optString("shareType", String.valueOf(2));
        // Only checks that shareType is numeric; for example "x" throws `NumberFormatException`,
        // which `invoke` turns into code -1 before anything is posted.
        Integer.parseInt(type);

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(mText)) {
                shareText(mText, type);
            } else if (!TextUtils.isEmpty(imgUrl)) {
                shareThumb(imgUrl, type);
            } else {
                throw new JSONException("empty text or thumb");
            }
        } else {
            // For example {"title":"t"} with no url fails here, while {"url":"u"} without a title
            // proceeds to `shareTo`.
            if (TextUtils.isEmpty(url)) {
                throw new JSONException("empty url");
            }
            shareTo(title, url, mText, imgUrl, type);
        }

        return "{}";
    }

    @JsMethod(a = "toast")
    private void toast(String param, String cb) throws JSONException {
        String value = String.valueOf(getJsonValue(param, "value"));
        ToastUtils.showText(value);
    }

    /**
     * Finishes the Activity only when the held context is still one; otherwise nothing happens and
     * the page still gets code 0.
     */
    @JsMethod(a = "quitCurrentWebview")
    public void quitCurrentWebview(String param, String cb) {
        Context context = contextRef.get();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @JsMethod(a = "getDeviceInfo")
    public String getDeviceInfo(String param, String cb) {
        return DeviceUtils.getDeviceInfoJson();
    }

    @JsMethod(a = "getStatusBarHeight")
    private int getStatusBarHeight(String param, String cb) {
        return StatusBarUtils.getStatusBarHeight();
    }

    @JsMethod(a = "getRequestKey")
    private String getRequestKey(String param, String cb) throws JSONException {
        // "value" may hold either a nested JSON object or a JSON string, since `String.valueOf`
        // yields JSON text in both cases.
        String result = String.valueOf(getJsonValue(param, "value"));
        JSONObject params = new JSONObject(result);
        Iterator iterator = params.keys();
        // The `TreeMap` orders keys naturally before signing; for example {"b":2,"a":"x"} is
        // passed as {a=x, b=2}, with every value as a string.
        TreeMap<String, String> sortParams = new TreeMap<>();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            sortParams.put(key, params.get(key).toString());
        }
        return SignUtils.INSTANCE.signParams(sortParams);
    }

    @JsMethod(a = "getApkVersion")
    private int getApkVersion(String param, String cb) throws JSONException {
        // Reads the package name from the "appPackageName" key; the looked-up version code reaches
        // the page as a number.
        String key = String.valueOf(getJsonValue(param, "appPackageName"));
        return PackageUtils.getVersionCode(key);
    }

    @JsMethod(a = "changeStatusBarDarkMode")
    private void changeStatusBarDarkMode(String param, String cb) throws JSONException {
        String value = String.valueOf(getJsonValue(param, "value"));
        // The value is parsed before this check, so bad JSON still fails even when the view is
        // detached.
        if (!webView.isAttachedToWindow()) {
            return;
        }
        mainHandler.post(() -> {
            // Reads the context again inside the posted task, because the Activity may be gone by
            // the time it runs.
            if (contextRef.get() instanceof Activity) {
                StatusBarUtils.setLightStatusBar(((Activity) contextRef.get()), Boolean.valueOf(value));
            }
        });
    }

    /**
     * Unlike most setters here, this runs on the calling thread rather than being posted to the
     * handler.
     */
    @JsMethod(a = "setTakeOverBackByWeb")
    private void setTakeOverBackByWeb(String param, String cb) throws JSONException {
        String value = String.valueOf(getJsonValue(param, "value"));
        webView.setTakeOverBackByWeb(Boolean.valueOf(value));
    }

    /**
     * 将原生方法执行结果返回给h5页面。基本类型原样放入data，其余类型转为字符串
     * {
     * 'code': number,
     * 'data': ...
     * }
     */
    private String buildResult(int code, Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        if (data instanceof Number) {
            result.addProperty("data", (Number) data);
        } else if (data instanceof Boolean) {
            result.addProperty("data", (Boolean) data);
        } else if (data instanceof Character) {
            result.addProperty("data", (Character) data);
        } else {
            // Strings are not parsed, so a JSON string such as the device-info result reaches the
            // page quoted, not as a nested object.
            result.addProperty("data", data == null ? "{}" : data.toString());
        }
        return result.toString();
    }

    /**
     * Throws `JSONException` when param is not a JSON object or the key is absent, and `invoke`
     * reports that as code -1.
     */
    private Object getJsonValue(String param, String key) throws JSONException {
        JSONObject json = new JSONObject(param);
        return json.get(key);
    }

    private void shareTo(String title, String url, String text, String thumb, String type) {
        mainHandler.post(() -> {
            doShare(type, title, text, url, thumb);
        });
    }

    /**
     * Parses the type again on the main thread; values 1 to 3 select one of the three `ShareUtils`
     * targets, and any other number is only logged.
     */
    private static void doShare(String type, String title, String text, String url, String thumb) {
        int platform = Integer.valueOf(type);
        if (platform >= 1 && platform <= 3) {
            switch (platform) {
                case 1:
                    ShareUtils.shareToQq(title, text, url, thumb, null);
                    break;
                case 2:
                    ShareUtils.shareToWechat(title, text, url, thumb, null);
                    break;
                case 3:
                    ShareUtils.shareToMoments(title, text, url, thumb, null);
                    break;
            }
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                if (uri == null) return;
                if ("promo.webapp.example".equals(uri.getHost())) {

                }
            }
        } else {
            LogManager.error("share", "share platform invalid! " + type);
        }
    }

    private void shareThumb(String thumbUrl, String type) {
        mainHandler.post(() -> {
            dispatchThumbShare(type, thumbUrl);
        });
    }

    /**
     * Passes the same 1 to 3 platform number straight to `ShareUtils` instead of switching on it.
     */
    private void dispatchThumbShare(String type, String thumbUrl) {
        int platform = Integer.valueOf(type);
        if (platform >= 1 && platform <= 3) {
            ShareUtils.shareContentDirect(platform, thumbUrl, null);
        } else {
            Context context = contextRef.get();
            if (context == null) return;
        }
    }

    private void shareText(String text, String type) {
        mainHandler.post(() -> {
            dispatchTextShare(type, text);
        });
    }

    private void dispatchTextShare(String type, String text) {
        int platform = Integer.valueOf(type);
        if (platform >= 1 && platform <= 3) {
            ShareUtils.shareContent(platform, text, null);
        } else {
            Context context = contextRef.get();
            if (context == null) return;
        }
    }

    /**
     * Resolves the alias first; for example, with no alias, ("onLogin", null, null) gives
     * "javascript:onLogin()", and ("f", "a", 5) gives "javascript:f('a',5)".
     */
    private String buildJsScript(String methodName, Object value1, Object value2) {
        String nickName = jsMethodAliases.get(methodName);
        nickName = nickName != null ? nickName : methodName;
        if (!TextUtils.isEmpty(nickName)) {
            LogManager.debug("MiuiJsApiImpl", "getScriptParameter" + " name:" + methodName + " jsMethodName:" + nickName
                    + " arg1:" + value1 + " arg2:" + value2);
            StringBuilder sb = new StringBuilder();
            sb.append("javascript:");
            sb.append(nickName);
            sb.append("(");
            if (value1 != null) {
                if (value1 instanceof String) {
                    appendJsArg(sb, value1);
                } else {
                    sb.append(value1.toString());
                }
                if (value2 != null) {
                    sb.append(",");
                    if (value2 instanceof String) {
                        appendJsArg(sb, value2);
                    } else {
                        sb.append(value2.toString());
                    }
                }
            } else if (value2 != null) {
                if (value2 instanceof String) {
                    appendJsArg(sb, value2);
                } else {
                    sb.append(value2.toString());
                }
            }
            sb.append(")");
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Text starting with "{" is written verbatim as an object literal; anything else is wrapped in
     * single quotes exactly as it is.
     */
    private void appendJsArg(StringBuilder sb, Object value1) {
        if (value1.toString().startsWith("{")) {
            sb.append(value1.toString());
        } else {
            sb.append("'");
            sb.append(value1.toString());
            sb.append("'");
        }
    }

    public void release() {
    }

    /**
     * Checks the page's current URL against `WebWhiteList` on every call rather than once, so
     * navigating away revokes access at once.
     */
    public void checkOperationAllowed() {
        if (webView != null && !WebWhiteList.INSTANCE.isAllowedJsUrl(webView.getCurrentUrl())) {
            throw new java.lang.UnsupportedOperationException("not support this operation, url: " + webView.getCurrentUrl());
        }
    }

}

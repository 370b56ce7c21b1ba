/*
 * Serves WebView requests from local offline files instead of the network. A single shared
 * instance maps scheme-less URLs to OfflineResModel entries. interceptRequest checks whether the
 * feature is enabled, the view type, the map entry and the file in that order, and returns null at
 * the first failure so the WebView loads normally. On a hit it records the page URL at most once a
 * day and wraps the file stream in a WebResourceResponse.
 */
package com.mivetia.android.webview.offline;

import android.os.Build;

import com.miui.webkit_api.WebResourceResponse;
import com.miui.webkit_api.WebView;
import com.xiaomi.bn.utils.coreutils.DateUtils;
import com.mivetia.android.core.stat.report.StatReporter;
import com.mivetia.android.webview.WebViewEx;
import com.mivetia.android.webview.config.OfflineConfig;
import com.mivetia.android.webview.model.OfflineResModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 前端离线资源管理。
 */
public class OfflineResourceManager {

    private OfflineResourceManager(){
        resourceMap = new HashMap<>();
    }

    /**
     * The instance is created once, when this holder class is first loaded by getInstance.
     */
    public static class SingletonHolder{
        private static OfflineResourceManager instance = new OfflineResourceManager();
    }

    public static OfflineResourceManager getInstance(){
        return SingletonHolder.instance;
    }

    private Map<String, OfflineResModel> resourceMap;


    public OfflineResModel getModel(String url) {
        if (url.startsWith("http:")) url = url.substring(5);
        else if (url.startsWith("https:")) url = url.substring(6);
        return resourceMap.get(url);
    }

    public WebResourceResponse interceptRequest(WebView view, String url) {
        // 未开启离线资源
        if (!OfflineConfig.isEnabled()) {
            return null;
        }
        // 非支持离线资源的WebView
        if (!(view instanceof WebViewEx)) {
            return null;
        }
        // 无离线资源
        final OfflineResModel model = OfflineResourceManager.getInstance().getModel(url);
        if (model == null) return null;

        // 文件流
        final InputStream stream = OfflineFiles.openOfflineFile(model.getParentFolderName(), model.getFile());
        if (stream == null) return null;

        // 每天记录一次
        if (!DateUtils.isToday(OfflineConfig.getLastUpdateTime())) {
            OfflineConfig.setLastUpdateTime(System.currentTimeMillis());
            AndroidSchedulers.mainThread().scheduleDirect(() -> reportPageUrl(view)); // 主线程中上报
        }

        // Below Lollipop the platform constructor takes no status code or headers, so only MIME
        // type, charset and stream are set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return new WebResourceResponse(
                    model.getMimeType(),
                    model.getCharset(),
                    stream
            );
        }

        // CORS：跨域资源请求。
        final Map<String, String> headers = new HashMap<>();
        // Allows any origin to read the response, so cross-origin page scripts can use the offline
        // file.
        headers.put("Access-Control-Allow-Origin", "*");
        headers.put("x-from", "webview");

        return new WebResourceResponse(
                model.getMimeType(),
                model.getCharset(),
                200,
                "OK",
                headers,
                stream
        );
    }

    /**
     * 上报当前页面地址
     *
     * @param view 当前展示页面
     */
    private static void reportPageUrl(WebView view) {
        // Called on the main thread because it reads the WebView's current URL.
        StatReporter.reportOfflineCache(view.getUrl());
    }
}

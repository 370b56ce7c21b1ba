/*
 * Wraps a web view so that one set of page callbacks can be shared by many WebViewClientAdapter
 * listeners, while the view also sets up its own settings, cookies, JavaScript bridge, downloads
 * and background colour. Every constructor runs initWebView, which installs a single
 * WebViewClient, WebChromeClient and, when available, a delegate client; each one loops over the
 * shared listener list. Callers register with addListener, drive pages with loadUrl, call page
 * script through the bridge, and must call destroy to clear listeners and release the bridge.
 * currentUrl and takeOverBackByWeb are shared by the callbacks and the navigation overrides.
 */
package com.mivetia.android.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.miui.webkit_api.CookieManager;
import com.miui.webkit_api.CookieSyncManager;
import com.miui.webkit_api.MiuiDelegate;
import com.miui.webkit_api.MiuiWebViewClient;
import com.miui.webkit_api.SslErrorHandler;
import com.miui.webkit_api.ValueCallback;
import com.miui.webkit_api.WebChromeClient;
import com.miui.webkit_api.WebResourceRequest;
import com.miui.webkit_api.WebResourceResponse;
import com.miui.webkit_api.WebSettings;
import com.miui.webkit_api.WebView;
import com.miui.webkit_api.WebViewClient;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.ToastUtils;
import com.xiaomi.bn.utils.logger.LogManager;
import com.mivetia.android.core.stat.report.StatReporter;
import com.mivetia.android.core.utils.DebugUtils;
import com.mivetia.android.core.utils.UrlConfig;
import com.mivetia.android.webview.js.WebViewJsBridge;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("deprecation")
public class WebViewEx extends LollipopFixedWebView {

    /**
     * Copy-on-write, so the callbacks can loop over the list while listeners are added or destroy
     * clears it, without a ConcurrentModificationException.
     */
    private List<WebViewClientAdapter> listeners = new CopyOnWriteArrayList<>();
    private WebViewJsBridge jsBridge;
    /**
     * Set at request time by loadUrl and replaced by the URL reported when the page finishes, so
     * after a redirect it holds the final address.
     */
    private String currentUrl;
    /**
     * When true, back presses are handed to the page script instead of the native history.
     */
    private boolean takeOverBackByWeb = false;

    public WebViewEx(Context context) {
        super(context);
        initWebView();
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    private void initWebView()
    {
        // Starts with the primary colour; updateBackgroundColor may change it on each loadUrl.
        setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        initSettings();

        jsBridge = new WebViewJsBridge(this);
        // Page scripts reach the bridge object under the global name jsBridge.
        addJavascriptInterface(jsBridge, "jsBridge");
        // On API 21 and above third-party cookies are accepted for this view; older releases only
        // create the cookie sync manager, using the application context so no activity is held.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        } else {
            //noinspection deprecation
            CookieSyncManager.createInstance(getContext().getApplicationContext());
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, final String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                for (WebViewClientAdapter listener : listeners) {
                    listener.onUrlChanged(url);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Uses the URL reported on finish rather than the one requested.
                currentUrl = url;
                for (WebViewClientAdapter listener : listeners) {
                    listener.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, final String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                for (WebViewClientAdapter listener : listeners) {
                    listener.onReceivedError(webView, errorCode, description, failingUrl);
                }
                StatReporter.reportNetError(webView.getUrl(), errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                if (DebugUtils.isDebugMode()) {
                    handler.proceed();
                }
                else {
                    super.onReceivedSslError(webView, handler, error);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The first listener that returns true claims the URL, and the rest are not asked;
                // if none claims it, the default handling loads it.
                for (WebViewClientAdapter listener : listeners) {
                    final boolean overrideUrl = listener.shouldOverrideUrl(url);
                    if (overrideUrl) {
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The first non-null response is served and later listeners are skipped; returning
                // null from all of them lets the view fetch the resource normally.
                for (WebViewClientAdapter listener : listeners) {
                    final WebResourceResponse response = listener.interceptUrl(view, url);
                    if (response != null) {
                        return response;
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageCommitVisible(WebView webView, String s) {
                super.onPageCommitVisible(webView, s);
                for (WebViewClientAdapter listener : listeners) {
                    listener.onPageStarted(webView, s);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
                for (WebViewClientAdapter listener : listeners) {
                    final WebResourceResponse response = listener.shouldInterceptRequest(view, webResourceRequest);
                    if (response != null) {
                        return response;
                    }
                }
                return super.shouldInterceptRequest(view, webResourceRequest);
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                for (WebViewClientAdapter listener : listeners) {
                    listener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                for (WebViewClientAdapter listener : listeners) {
                    listener.onLoadResource(title);
                }
            }
        });

        // Downloads started by the page go to the shared static downloader, so they do not depend
        // on this view staying alive.
        setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            WebViewEx.startDownload(url, userAgent, contentDisposition, mimetype, contentLength);
        });

        final MiuiDelegate miuiDelegate = getMiuiDelegate();
        // The delegate can be absent, so its extra callback is only installed when it exists.
        if (miuiDelegate != null) {
            miuiDelegate.setWebViewClient(new MiuiWebViewClient() {
                @Override
                public void onRenderingProgressUpdated(int renderingProgress) {
                    if (renderingProgress == 2) {
                        for (WebViewClientAdapter listener : listeners) {
                            listener.onLoadStarted();
                        }
                    }
                }
            });
        }
    }

    private static void startDownload(final String url, final String userAgent,
                                      final String contentDisposition, final String mimetype,
                                      final long contentLength) {
        // A null or empty URL is ignored, so no task or toast is created.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Files are saved in the app's external cache directory; progress callbacks are throttled
        // to at most one every 10 ms.
        DownloadTask task = new DownloadTask.Builder(url,
                new java.io.File(AppContext.getContext().getExternalCacheDir() + java.io.File.separator))
                .setMinIntervalMillisCallbackProcess(10)
                .build();
        // If the same task is already running it is not queued again and the user just gets a
        // toast; otherwise it is queued with a DownloadNotifier for progress.
        if (StatusUtil.getStatus(task) == StatusUtil.Status.RUNNING) {
            ToastUtils.showText("任务已在下载中，可在通知栏查看任务");
        }
        else {
            task.enqueue(new DownloadNotifier());
            ToastUtils.showText("开始下载，可在通知栏查看任务");
        }
    }

    /**
     * Listeners are never removed one by one; only destroy clears the whole list. Adding the same
     * listener twice makes it receive every callback twice.
     */
    public void addListener(WebViewClientAdapter listener) {
        listeners.add(listener);
    }

    private void initSettings() {
        final WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        // The page cache is kept in a private app directory named appcache.
        settings.setAppCachePath(getContext().getDir("appcache", 0).getPath());
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setDefaultFontSize(16);
        settings.setDefaultFixedFontSize(13);
        // A zoom of 100 keeps text at its normal size, whatever the system font scale; setTextZoom
        // can change it later.
        settings.setTextZoom(100);

        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(2);
        }

        // Appends fixed tokens and the app info string to the default user agent so servers can
        // recognise this app.
        settings.setUserAgentString(settings.getUserAgentString() + " agatha " +
                "XiaoMi/MiuiBrowser/4.3" + getAppInfo());
        // Static call, so it is not tied to this instance; remote debugging of page content
        // follows the debug flag.
        WebView.setWebContentsDebuggingEnabled(DebugUtils.isDebugMode());
        settings.setDatabaseEnabled(false);
    }

    @Override
    public void destroy() {
        // Listeners are cleared first so that no callback fired during teardown reaches them.
        listeners.clear();
        if (jsBridge != null) {
            jsBridge.release();
        }
        // The view is taken out of its parent before the underlying view is destroyed, so it is no
        // longer part of a layout at that point.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        super.destroy();
    }

    @Override
    public boolean canGoBack() {
        // While the page handles back, this always reports true so the host sends every back press
        // to goBack.
        if (takeOverBackByWeb) {
            return true;
        }
        else {
            return super.canGoBack();
        }
    }

    @Override
    public void goBack() {
        if (takeOverBackByWeb) {
            try {
                // The page's pressBackKey handler takes the back press and its result is not used;
                // if the call throws, the native history is used instead.
                evaluateScript("pressBackKey", null);
            } catch (Throwable e) {
                LogManager.debug(e);
                // fall back to native back navigation
                super.goBack();
            }
        }
        else {
            super.goBack();
        }
    }

    @Override
    public void loadUrl(String url) {
        // The URL and background are updated before loading starts, so getCurrentUrl already
        // returns the new URL during the load.
        currentUrl = url;
        updateBackgroundColor(url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> header) {
        currentUrl = url;
        updateBackgroundColor(url);
        super.loadUrl(url, header);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setTakeOverBackByWeb(boolean takeOverBackByWeb) {
        this.takeOverBackByWeb = takeOverBackByWeb;
    }

    public boolean isTakeOverBackByWeb() {
        return takeOverBackByWeb;
    }

    public void setTextZoom(int textZoom) {
        getSettings().setTextZoom(textZoom);
    }

    public void setJsApiImplContext(Context context) {
        jsBridge.setContext(context);
    }

    /**
     * Runs a named page function through the bridge with no argument.
     */
    public void evaluateScript(String method, ValueCallback<String> callback) {
        jsBridge.callJsMethod(method, callback);
    }

    public void evaluateScriptWithArg(String method, Object arg, ValueCallback<String> callback) {
        jsBridge.callJsMethod(method, arg, null, callback);
    }
    
    /**
     * Hands a raw script to the bridge, which posts it for evaluation.
     */
    public void loadScript(String script, ValueCallback<String> callback) {
        jsBridge.postEvaluateJs(script, callback);
    }

    /**
     * A null URL leaves the background unchanged. A bgColor query value wins; for example
     * "?bgColor=%23ff0000" is decoded to "#ff0000" and paints red.
     */
    private void updateBackgroundColor(String url) {
        if (url != null) {
            final Uri uri = Uri.parse(url);
            final String bgColor = uri.getQueryParameter("bgColor");
            if (!TextUtils.isEmpty(bgColor)) {
                try {
                    setBackgroundColor(Color.parseColor(bgColor));
                    return;
                }
                catch (IllegalArgumentException ignore) {
                    // invalid color, fall back to the default background
                }
            }
            // Pages on the configured host get the primary colour; any other host, or a URL with
            // no host, gets white.
            final Uri baseUri = Uri.parse(UrlConfig.getHost());
            if (TextUtils.equals(baseUri.getHost(), uri.getHost())) {
                setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
            else {
                setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    private static String getAppInfo() {
        return " yiyi/1.0.10 ";
    }
}

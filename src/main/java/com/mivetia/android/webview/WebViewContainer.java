/*
 * Hosts a WebViewEx inside a FrameLayout together with a progress view and an error view that is
 * only inflated when first needed. Every constructor runs initView, which inflates the layout and
 * registers one listener on the web view. That listener hides the error view when the URL changes.
 * On a load error it shows the error view and blanks the page 200 ms later. It sends custom-scheme
 * and deep-link URLs away from the web view, and it serves offline resources before the default
 * handling. The hosting screen forwards onResume, onPause and destroy, and destroy cancels any
 * pending blanking before tearing down the web view.
 */
package com.mivetia.android.webview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.miui.webkit_api.WebResourceResponse;
import com.miui.webkit_api.WebView;
import com.sankuai.waimai.router.Router;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.aop.AopAutoTrackHelper;
import com.xiaomi.bn.utils.coreutils.ThrottleUtils;
import com.mivetia.android.core.router.SchemeRouter;
import com.mivetia.android.core.router.DeepLinkManager;
import com.mivetia.android.core.utils.UrlConfig;
import com.mivetia.android.webview.offline.OfflineResourceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WebViewContainer extends FrameLayout {
    /**
     * Hot-patch redirect checked at the start of each method; when PatchProxy reports the call as
     * supported, the patched result is returned and the body below is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    private WebViewEx webView;

    /**
     * Handle of the delayed page-blanking task: onReceivedError sets it, clearContent resets it to
     * null once it has run, and destroy disposes it if it is still set.
     */
    private io.reactivex.rxjava3.disposables.Disposable clearTask;
    private WebViewProgress progressBar;

    /**
     * Placeholder for the error layout; errorView and refreshButton stay null until the first load
     * error inflates it.
     */
    private ViewStub errorViewStub;
    private View errorView;
    private TextView refreshButton;

    /**
     * Each constructor calls initView, so the inner web view is found and the listener is attached
     * before any public method can touch webView.
     */
    public WebViewContainer(Context context) {
        super(context);
        AppMethodBeat.i(21711);
        initView();
        AppMethodBeat.o(21711);
    }

    public WebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(21712);
        initView();
        AppMethodBeat.o(21712);
    }

    public WebViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(21713);
        initView();
        AppMethodBeat.o(21713);
    }

    /**
     * Inflates with attachToRoot true, so the inflated views become children of this container and
     * the returned root is the container itself.
     */
    private void initView() {
        AppMethodBeat.i(21714);
        // Each AppMethodBeat.i has a matching AppMethodBeat.o on every return path, including
        // these early patch returns.
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7731, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(21714);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.web_view_containter, this, true);
        webView = rootView.findViewById(R.id.web_view);
        errorViewStub = rootView.findViewById(R.id.error_view_stub);
        progressBar = rootView.findViewById(R.id.progress);
        // The adapter is handed to setWebClient, which passes it to the web view's addListener;
        // its callbacks read and write the container's fields through the outer instance.
        setWebClient(new WebViewClientAdapter() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onUrlChanged(String url) {
                AppMethodBeat.i(21724);
                if (PatchProxy.proxy(new Object[]{url}, this, patchRedirect, false, 7745, new Class[]{String.class}, Void.TYPE).isSupported) {
                    AppMethodBeat.o(21724);
                    return;
                }
                super.onUrlChanged(url);
                // Null until the first error inflates the stub; a URL change before any error has
                // nothing to hide.
                if (errorView != null) {
                    errorView.setVisibility(GONE);
                }
                AppMethodBeat.o(21724);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                AppMethodBeat.i(21725);
                if (PatchProxy.proxy(new Object[]{webView, new Integer(errorCode), description, failingUrl}, this, patchRedirect, false, 7746, new Class[]{WebView.class, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
                    AppMethodBeat.o(21725);
                    return;
                }
                super.onReceivedError(webView, errorCode, description, failingUrl);

                // A ViewStub detaches from its parent once inflated, and inflating it a second
                // time throws, so the parent check keeps this branch to the first error only.
                if (errorView == null && errorViewStub.getParent() != null) {
                    errorView = errorViewStub.inflate();
                    refreshButton = errorView.findViewById(R.id.tv_refresh_btn);
                    // The method reference binds to the adapter's own onRefreshClick, not to a
                    // method of the container.
                    refreshButton.setOnClickListener(this::onRefreshClick);
                }

                if (errorView != null) {
                    errorView.setVisibility(VISIBLE);
                    // Schedules clearContent on the main thread 200 ms after the error view is
                    // shown; the returned handle lets destroy cancel it.
                    clearTask = io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(this::clearContent, 200L, TimeUnit.MILLISECONDS);
                }
                AppMethodBeat.o(21725);
            }

            private void onRefreshClick(View view) {
                AppMethodBeat.i(21730);
                if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 7751, new Class[]{View.class}, Void.TYPE).isSupported) {
                    // The click is reported to the auto-track helper on every exit path, whether
                    // the click is patched, throttled or handled.
                    AopAutoTrackHelper.trackViewOnClick(view);
                    AppMethodBeat.o(21730);
                    return;
                }
                // When ThrottleUtils reports throttling, the reload is skipped, so rapid taps
                // trigger at most one reload per throttle window.
                if (ThrottleUtils.isThrottled()) {
                    AopAutoTrackHelper.trackViewOnClick(view);
                    AppMethodBeat.o(21730);
                    return;
                }
                WebViewContainer.this.webView.reload();
                AopAutoTrackHelper.trackViewOnClick(view);
                AppMethodBeat.o(21730);
            }

            private void clearContent() {
                AppMethodBeat.i(21729);
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7750, new Class[0], Void.TYPE).isSupported) {
                    AppMethodBeat.o(21729);
                    return;
                }
                // 打开错误界面时清空其余界面
                WebViewContainer.this.webView.loadScript("javascript: document.body.innerHTML=\"\";", null);
                // Marks that no blanking is pending any more, so destroy has nothing to dispose.
                clearTask = null;
                AppMethodBeat.o(21729);
            }

            @Override
            public void onProgressChanged(int progress) {
                AppMethodBeat.i(21726);
                if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, patchRedirect, false, 7747, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    AppMethodBeat.o(21726);
                    return;
                }

                // Only delegates to the base adapter and adds nothing of its own.
                super.onProgressChanged(progress);
                AppMethodBeat.o(21726);
            }

            @Override
            public void onPageFinished(String url) {

            }

            @Override
            public boolean shouldOverrideUrl(String url) {
                AppMethodBeat.i(21727);
                PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{url}, this, patchRedirect, false, 7748, new Class[]{String.class}, Boolean.TYPE);
                if (patchResult.isSupported) {
                    boolean result = (Boolean) patchResult.result;
                    AppMethodBeat.o(21727);
                    return result;
                }
                if (SchemeRouter.isYiyiScheme(url)) {
                    if (ThrottleUtils.isThrottled()) {
                        AppMethodBeat.o(21727);
                        return true;
                    }
                    Router.startUri(WebViewContainer.this.getContext(), url);
                    AppMethodBeat.o(21727);
                    return true;
                }

                // Both deep-link checks cast the context to Activity, so the container must be
                // created with an Activity context or the cast throws ClassCastException.
                if (DeepLinkManager.INSTANCE.openWebLink(url, (Activity) WebViewContainer.this.getContext())) {
                    AppMethodBeat.o(21727);
                    return true;
                }

                if (DeepLinkManager.INSTANCE.openIntentUrl(url, (Activity) WebViewContainer.this.getContext())) {
                    AppMethodBeat.o(21727);
                    return true;
                }

                // URLs with no recognised scheme are consumed here so the web view never tries to
                // load them.
                if (DeepLinkManager.INSTANCE.hasNoKnownScheme(url)) {
                    AppMethodBeat.o(21727);
                    return true;
                }

                boolean result = super.shouldOverrideUrl(url);
                AppMethodBeat.o(21727);
                return result;
            }

            @Override
            public WebResourceResponse interceptUrl(WebView view, String url) {
                AppMethodBeat.i(21728);
                PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{view, url}, this, patchRedirect, false, 7749, new Class[]{WebView.class, String.class}, WebResourceResponse.class);
                if (patchResult.isSupported) {
                    WebResourceResponse result = (WebResourceResponse) patchResult.result;
                    AppMethodBeat.o(21728);
                    return result;
                }
                // The offline package gets the first chance at each request; only a null response
                // falls through to the base adapter's handling.
                WebResourceResponse response = OfflineResourceManager.getInstance().interceptRequest(view, url);
                if (response == null) {
                    response = super.interceptUrl(view, url);
                }
                AppMethodBeat.o(21728);
                return response;
            }
        });
        AppMethodBeat.o(21714);
    }

    /**
     * Lifecycle calls are forwarded as-is; the host must call onResume and onPause from its own
     * lifecycle for the web view to pause and resume.
     */
    public void onResume() {
        AppMethodBeat.i(21715);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7732, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(21715);
            return;
        }
        webView.onResume();
        AppMethodBeat.o(21715);
    }

    public void onPause() {
        AppMethodBeat.i(21716);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7733, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(21716);
            return;
        }
        webView.onPause();
        AppMethodBeat.o(21716);
    }

    /**
     * The pending blanking task is disposed before the web view is destroyed, so clearContent
     * cannot run a script on a destroyed view.
     */
    public void destroy() {
        AppMethodBeat.i(21717);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7734, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(21717);
            return;
        }
        if (clearTask != null) {
            clearTask.dispose();
        }
        webView.destroy();
        AppMethodBeat.o(21717);
    }

    /**
     * Exposes the inner web view directly for callers that need more than this wrapper offers.
     */
    public WebViewEx getWebViewEx() {
        return webView;
    }

    public void setWebClient(WebViewClientAdapter webClient) {
        AppMethodBeat.i(21718);
        if (PatchProxy.proxy(new Object[]{webClient}, this, patchRedirect, false, 7735, new Class[]{WebViewClientAdapter.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21718);
            return;
        }
        this.webView.addListener(webClient);
        AppMethodBeat.o(21718);
    }

    /**
     * Allowed hosts are loaded with a cache-control: no-cache header map. For example, a URL whose
     * host is in UrlConfig.allowedHosts goes through loadUrl(url, map), while any other host, or
     * an empty URL, goes through plain loadUrl(url).
     */
    public void loadUrl(String url) {
        AppMethodBeat.i(21719);
        if (PatchProxy.proxy(new Object[]{url}, this, patchRedirect, false, 7736, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21719);
            return;
        }
        if (isWhitelistedHost(url)) {
            Map<String, String> map = new HashMap<>();
            map.put("cache-control", "no-cache");
            webView.loadUrl(url, map);
        } else {
            webView.loadUrl(url);
        }
        AppMethodBeat.o(21719);
    }

    private boolean isWhitelistedHost(String url) {
        AppMethodBeat.i(21720);
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{url}, this, patchRedirect, false, 7741, new Class[]{String.class}, Boolean.TYPE);
        if (patchResult.isSupported) {
            boolean result = (Boolean) patchResult.result;
            AppMethodBeat.o(21720);
            return result;
        }
        if (TextUtils.isEmpty(url)) {
            AppMethodBeat.o(21720);
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        boolean result = UrlConfig.allowedHosts.contains(host);
        AppMethodBeat.o(21720);
        return result;
    }

    /**
     * The result comes entirely from the web view's isTakeOverBackByWeb flag.
     */
    public boolean isReady() {
        AppMethodBeat.i(21721);
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7742, new Class[0], Boolean.TYPE);
        if (patchResult.isSupported) {
            boolean result = (Boolean) patchResult.result;
            AppMethodBeat.o(21721);
            return result;
        }
        boolean result = webView.isTakeOverBackByWeb();
        AppMethodBeat.o(21721);
        return result;
    }

    /**
     * canGoBack and goBack delegate to the web view's history, so a caller can check first and
     * then step back one entry.
     */
    public boolean canGoBack() {
        AppMethodBeat.i(21722);
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7743, new Class[0], Boolean.TYPE);
        if (patchResult.isSupported) {
            boolean result = (Boolean) patchResult.result;
            AppMethodBeat.o(21722);
            return result;
        }
        boolean result = webView.canGoBack();
        AppMethodBeat.o(21722);
        return result;
    }

    public void goBack() {
        AppMethodBeat.i(21723);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7744, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(21723);
            return;
        }
        webView.goBack();
        AppMethodBeat.o(21723);
    }
}

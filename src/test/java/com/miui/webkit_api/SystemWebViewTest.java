/*
 * Checks the web view wrapper in this package against Robolectric's shadow of the platform
 * WebView, whose getView() is the platform engine. Each test sets a client on the wrapper. It then
 * plays the engine's part through the shadow and the platform clients the wrapper registered on
 * it: page loads, history entries, titles, intercepted requests and SSL errors. Finally it checks
 * what the wrapper reports or returns. JUnit builds a new instance for each test, so each test
 * gets its own wrapper, engine and shadow.
 */
package com.miui.webkit_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The MIUI web view API over the system web view (SystemWebViewFactory, ForwardingWebViewClient). */
@RunWith(RobolectricTestRunner.class)
public class SystemWebViewTest {

    private final WebView webView = new WebView(RuntimeEnvironment.getApplication());
    /**
     * The platform view the wrapper returns; callbacks driven through the shadow name it as their
     * view, and the wrapper must swap in its own.
     */
    private final android.webkit.WebView engine = (android.webkit.WebView) webView.getView();
    private final ShadowWebView shadow = shadowOf(engine);

    @Test
    public void pageLoadReportsTitleAndGoesBackThroughHistory() {
        final List<String> finished = new ArrayList<>();
        final String[] title = new String[1];
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                assertSame(webView, view);
                finished.add(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String t) {
                title[0] = t;
            }
        });
        // Has to come before loadUrl: it makes the shadow run the page-load client callbacks for
        // each later load.
        shadow.performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl("http://127.0.0.1:8080/a");
        webView.loadUrl("http://127.0.0.1:8080/b");
        // The callbacks are posted to the main looper; idling runs them, so finished holds both
        // URLs in load order.
        shadowOf(Looper.getMainLooper()).idle();
        // the engine's part: its history and the title it parsed
        shadow.pushEntryToHistory("http://127.0.0.1:8080/a");
        shadow.pushEntryToHistory("http://127.0.0.1:8080/b");
        // Called on the platform chrome client the wrapper installed, with the engine as view; the
        // assertion shows it arrives as onReceivedTitle with the text unchanged.
        shadow.getWebChromeClient().onReceivedTitle(engine, "Page B");

        assertEquals(List.of("http://127.0.0.1:8080/a", "http://127.0.0.1:8080/b"), finished);
        assertEquals("Page B", title[0]);
        // Two history entries, so back is possible and moves the current URL to the first one.
        assertTrue(webView.canGoBack());
        webView.goBack();
        assertEquals("http://127.0.0.1:8080/a", webView.getUrl());
    }

    @Test
    public void interceptedResponseReachesTheEngineWithStatusAndHeaders() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return new WebResourceResponse("text/css", "utf-8", 200, "OK",
                        Collections.singletonMap("Access-Control-Allow-Origin", "*"),
                        new ByteArrayInputStream(new byte[0]));
            }
        });
        // Calls the installed platform client as the engine would for a subresource; status, MIME
        // type and headers must all survive the conversion.
        android.webkit.WebResourceResponse response = shadow.getWebViewClient().shouldInterceptRequest(engine, "http://127.0.0.1:8080/a.css");
        assertEquals(200, response.getStatusCode());
        assertEquals("text/css", response.getMimeType());
        assertEquals("*", response.getResponseHeaders().get("Access-Control-Allow-Origin"));
    }

    @Test
    public void clientWithoutOverrideGetsThePlatformDefault() {
        webView.setWebViewClient(new WebViewClient());
        final boolean[] cancelled = new boolean[1];
        // The wrapper client overrides nothing, so the forwarded call falls to the platform
        // default, which cancels the handler and sets the flag.
        shadow.getWebViewClient().onReceivedSslError(engine, new android.webkit.SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
        // The default returns null, so the engine loads the resource itself.
        assertEquals(null, shadow.getWebViewClient().shouldInterceptRequest(engine, "http://127.0.0.1:8080/a"));
    }
}

/*
 * Loads the remote web white list from a StubServer, opens /commonWebView through the router, and
 * checks the page and its bridge. setUp routes the config request, points
 * BaseUrlInterceptor.PROPERTY at the server and runs RouterStartupTask so the route exists. The
 * test waits for the list, starts the route, builds the activity from the recorded intent, and
 * checks both the loaded URL and a bridge call. tearDown destroys the page and empties the static
 * host lists so later tests start with only the fixed hosts.
 */
package com.mivetia.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mivetia.android.biz.foreground.RouterStartupTask;
import com.mivetia.android.core.net.BaseUrlInterceptor;
import com.mivetia.android.webview.activity.CommonWebViewActivity;
import com.mivetia.android.webview.js.WebViewJsBridge;
import com.mivetia.stubserver.StubServer;
import com.sankuai.waimai.router.common.DefaultUriRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

/** /commonWebView opens a page of the server stand-in, whose JS may call the bridge once the server's white list names its host. */
@RunWith(RobolectricTestRunner.class)
public class ServerPageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ActivityController<CommonWebViewActivity> page;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        // the server's web white list: its own host, for links and for scripts
        server.route("GET", "/api/v1/config/android", c -> "android_web_white_list".equals(c.p("key"))
                ? "{\"jumpHostList\":[\"127.0.0.1\"],\"jsHostList\":[\"127.0.0.1\"]}" : "");
        System.setProperty(BaseUrlInterceptor.PROPERTY, server.start());
        // Registers the routes that DefaultUriRequest resolves; it runs after the property is set.
        new RouterStartupTask(app).run();
    }

    @After
    public void tearDown() throws Exception {
        // page stays null when the test fails before building the activity.
        if (page != null) page.pause().stop().destroy();
        // the white list lives in the process: back to the fixed hosts only
        for (String list : new String[]{"jumpHosts", "jsHosts"}) {
            // jumpHosts and jsHosts are static, so without this reset later tests in the same
            // process would still allow 127.0.0.1.
            java.lang.reflect.Field f = WebWhiteList.class.getDeclaredField(list);
            f.setAccessible(true);
            f.set(null, Collections.emptyList());
        }
        System.clearProperty(BaseUrlInterceptor.PROPERTY);
        server.shutdown();
    }

    @Test
    public void aServerPageOpensByItsRouteAndItsScriptReachesTheBridge() throws Exception {
        String url = server.baseUrl() + "setting/help/";
        WebWhiteList.INSTANCE.loadRemoteWhiteList();
        // The list loads asynchronously; the loop polls up to 300 times at 10 ms, about 3 s, until
        // the script check passes.
        for (int i = 0; i < 300 && !WebWhiteList.INSTANCE.isAllowedJsUrl(url); i++) Thread.sleep(10);
        assertTrue(WebWhiteList.INSTANCE.isAllowedUrl(url));

        new DefaultUriRequest(app, "/commonWebView").putExtra("url", url).putExtra("show_title", true).start();
        // The router starts the activity through the application, and Robolectric records the
        // intent instead of launching it, so the test builds the activity from that intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), started.getComponent().getClassName());
        page = Robolectric.buildActivity(CommonWebViewActivity.class, started).setup();
        WebViewEx web = ((WebViewContainer) page.get().findViewById(R.id.web_view_container)).getWebViewEx();
        ShadowWebView engine = shadowOf((android.webkit.WebView) web.getView());
        assertEquals(url, engine.getLastLoadedUrl());

        WebViewJsBridge bridge = (WebViewJsBridge) engine.getJavascriptInterface("jsBridge");
        // The bridge answers getApkVersion for the app's own package with code 0, because the
        // page's host is on the script list.
        assertTrue(bridge.invoke("getApkVersion", "{\"appPackageName\":\"" + app.getPackageName() + "\"}").startsWith("{\"code\":0"));
    }
}

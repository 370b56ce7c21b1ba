/*
 * Runs CommonWebViewActivity with Robolectric's ShadowWebView recording what the activity asks of
 * the engine. Each test calls open(), which builds the activity and stores the WebViewEx, its
 * platform WebView and that view's shadow in fields. The tests then play the engine's part by
 * calling the clients and listeners the activity registered. Together they cover the title and
 * back history, the bridge's answers and its white-list refusal, the long-press image menu,
 * routing an app link, and a share call rejected with an error.
 */
package com.mivetia.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.mivetia.android.core.router.DeepLinkRouter;
import com.mivetia.android.core.ui.widget.ActionBarView;
import com.mivetia.android.webview.activity.CommonWebViewActivity;
import com.mivetia.android.webview.js.WebViewJsBridge;

import com.sankuai.waimai.router.Router;
import com.tencent.mmkv.MMKV;
import com.xiaomi.bn.utils.coreutils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The common web page: page, title, history, the JS bridge's white list, long press on an image. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    /**
     * The bridge tests expect this page's host to be allowed, since the bridge answers it.
     */
    private static final String PAGE = "https://www.app.example/page";

    private CommonWebViewActivity activity;
    /**
     * Set by open(); every test must call open() before using these fields.
     */
    private WebViewEx webView;
    private android.webkit.WebView engine;
    private ShadowWebView shadow;

    @Before
    public void startApp() {
        // what the Application does at start
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /**
     * show_title true is what makes the action bar visible in the first test.
     */
    private void open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("url", url).putExtra("show_title", true);
        ActivityController<CommonWebViewActivity> controller = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup();
        activity = controller.get();
        // getView returns the engine's view, which is cast to the platform WebView so its shadow
        // can be read.
        webView = ((WebViewContainer) activity.findViewById(R.id.web_view_container)).getWebViewEx();
        engine = (android.webkit.WebView) webView.getView();
        shadow = shadowOf(engine);
    }

    @Test
    public void pageShowsItsTitleAndBackGoesThroughHistory() {
        open(PAGE);
        // The activity loaded the url extra during setup.
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        // the engine's part: the title it parsed and its history
        shadow.getWebChromeClient().onReceivedTitle(engine, "Server page");
        ActionBarView bar = activity.findViewById(R.id.general_action_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Server page", bar.getTitleTextView().getText().toString());

        // After two history entries, one back press goes back once and returns to PAGE. The second
        // back press, with no earlier entry, finishes the activity.
        shadow.pushEntryToHistory(PAGE);
        shadow.pushEntryToHistory(PAGE + "/2");
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(PAGE, engine.getUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whitelistedPageCallsTheBridgeAndOthersAreRefused() {
        open(PAGE);
        WebViewJsBridge bridge = (WebViewJsBridge) shadow.getJavascriptInterface("jsBridge");
        // A known method answers code 0 with data "{}" at once. The toast itself is posted to the
        // main thread, so the looper is idled before reading it.
        assertEquals("{\"code\":0,\"data\":\"{}\"}", bridge.invoke("toast", "{\"value\":\"hello\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertTrue(bridge.invoke("getDeviceInfo", "{}").startsWith("{\"code\":0"));
        assertEquals("{\"code\":-1,\"data\":\"{}\"}", bridge.invoke("noSuchMethod", "{}"));
        // quitCurrentWebview finishes the activity, but the same bridge object is still used
        // below.
        bridge.invoke("quitCurrentWebview", "{}");
        assertTrue(activity.isFinishing());

        // Once the view loads a host outside the list, the bridge throws
        // UnsupportedOperationException instead of returning an error code.
        webView.loadUrl("https://elsewhere.example/page");
        try {
            bridge.invoke("toast", "{\"value\":\"hello\"}");
            fail("a page off the white list reached the bridge");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void longPressOnImageOffersShareAndSave() {
        open(PAGE);
        // The hit-test result is set to an image URL, so the long-press handler takes its image
        // branch.
        shadow.setHitTestResult(ShadowWebView.createHitTestResult(android.webkit.WebView.HitTestResult.IMAGE_TYPE, "https://www.app.example/a.jpg"));
        // the system's part: the engine view's long press goes to its listener
        assertTrue(shadowOf(engine).getOnLongClickListener().onLongClick(engine));
        // The menu lists share first and save second, and the test checks both positions.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ListView items = dialog.getListView();
        assertEquals(activity.getString(R.string.pic_share_wechat), items.getAdapter().getItem(0).toString());
        assertEquals(activity.getString(R.string.dialog_message_save), items.getAdapter().getItem(1).toString());
    }

    @Test
    public void appLinkInPageOpensItsRoute() {
        // The router must be initialised before the app's scheme link can resolve to an activity.
        Router.init(new DeepLinkRouter(RuntimeEnvironment.getApplication()));
        open(PAGE);
        // the device has been up longer than the tap throttle's window
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Returning true means the activity handled the link itself. It starts MainActivity
        // instead, and the last loaded URL stays PAGE.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(engine, "yiyi://main/main"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mivetia.android.MainActivity", started.getComponent().getClassName());
        assertEquals(PAGE, shadow.getLastLoadedUrl());
    }
    /**
     * A shareType that is not numeric must be answered with code -1, and the activity must not
     * finish.
     */
    @Test
    public void shareWithANonNumericTypeIsAnsweredWithAnErrorAndThePageStaysOpen() {
        open(PAGE);
        WebViewJsBridge bridge = (WebViewJsBridge) shadow.getJavascriptInterface("jsBridge");
        String answer = bridge.invoke("share",
                "{\"title\":\"Event\",\"url\":\"https://www.app.example/event\",\"shareType\":\"wechat\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"code\":-1,\"data\":\"{}\"}", answer);
        assertFalse(activity.isFinishing());
    }
}

/*
 * Robolectric tests of AopAutoTrackHelper's hooks. Click and window-focus tracking go through a
 * recording IAutoTrackApi, and crash guards wrap handlers and runnables. OkHttp call events reach
 * a call listener, and the app's API log is uploaded to the stub server. The helper's api and call
 * listener are static, so each test sets only what it needs and tearDown resets both to null.
 * StubServerRule gives the app's own network calls a test server and base URL.
 */
package com.xiaomi.bn.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

import com.mivetia.android.biz.login.service.LoginService;
import com.mivetia.android.core.performance.aop.AopManager;
import com.mivetia.android.core.prefs.ProtocolDialogHelper;
import com.mivetia.android.mediator.config.ConfigManager;
import com.mivetia.stubserver.StubServer;
import com.mivetia.stubserver.StubServerRule;
import com.tencent.mmkv.MMKV;
import com.xiaomi.bn.aop.activity.ActivityRecord;
import com.xiaomi.bn.aop.okhttp.AbsCallEventListener;
import com.xiaomi.bn.aop.okhttp.HttpEventData;
import com.xiaomi.bn.aop.okhttp.RecordingEventListener;
import com.xiaomi.bn.aop.safe.SafeHandlerCallback;
import com.xiaomi.bn.aop.safe.SafeRunnable;
import com.xiaomi.bn.aop.track.IAutoTrackApi;
import com.xiaomi.bn.aop.util.ReflectionUtil;
import com.xiaomi.bn.utils.coreutils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AopAutoTrackHelperTest {

    /**
     * Started before each test, so app calls made during the test reach its server.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();
    /**
     * Filled by the api below; the tests compare its toString with the expected list.
     */
    private final List<String> events = new ArrayList<>();

    private final IAutoTrackApi api = new IAutoTrackApi() {
        @Override
        public void track(String project, JSONObject data) {
            // One entry per tracked event: the project, then the $element_content of its data,
            // which for a click holds the button text.
            events.add(project + " " + data.optString("$element_content"));
        }

        @Override
        public void trackException(Throwable throwable) {
        }

        @Override
        public void trackActivityWindowFocusChanged(Activity activity, boolean hasFocus, ActivityRecord record) {
            events.add("focus " + activity.getClass().getSimpleName() + " " + hasFocus);
        }
    };

    @After
    public void tearDown() {
        // Cleared, so no test's api or listener receives another test's events.
        AopAutoTrackHelper.setAutoTrackApi(null);
        AopAutoTrackHelper.setCallEventListener(null);
    }

    @Test
    public void anApiCallOfTheAppIsLoggedToTheServerAtTheRemoteRate() throws Exception {
        ProtocolDialogHelper.INSTANCE.markProtocolDialogShown();
        // The config answer carries aop_conf as a JSON string nested inside JSON, with e_p set to
        // 100.
        stub.server.route("GET", "/api/v1/config/android", c -> "{\"aop_conf\":\"{\\\"okhttp\\\": {\\\"e_p\\\": 100}}\"}");
        ConfigManager.INSTANCE.fetchConfigs();
        // Polls at most 250 times at 20 ms, about 5 s, until the aop_conf stored in the MMKV
        // config_pref contains 100; on a timeout the test carries on and the final assertion
        // reports it.
        for (int i = 0; i < 250 && !MMKV.mmkvWithID("config_pref").getString("aop_conf", "").contains("100"); i++) {
            Thread.sleep(20);
        }
        AopManager.INSTANCE.reloadConfig(); // as the next start does
        // blockingFirst waits for the login code answer, so the API call has been made before the
        // search below starts.
        LoginService.getInstance().getMessageCode("13800000001").blockingFirst();
        StubServer.Received log = null;
        // The same 5 s poll, rescanning every received request on each pass for the upload that
        // logs the login code call.
        for (int i = 0; i < 250 && log == null; i++) {
            Thread.sleep(20);
            for (StubServer.Received r : stub.server.received()) {
                if (r.path.equals("/log/uploadApiLog") && "/api/v1/login/code".equals(r.p("pathname"))) log = r;
            }
        }
        // On failure the message lists every request the server got; a missing upload compares
        // null with "200" and fails.
        assertEquals(stub.server.received().toString(), "200", log == null ? null : log.p("api_status"));
    }

    @Test
    public void aClickIsTrackedOnceWithinTheDebounceWindow() {
        AopAutoTrackHelper.setAutoTrackApi(api);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        button.setText("Like");
        activity.setContentView(button);
        AopAutoTrackHelper.trackViewOnClick(activity.getWindow().getDecorView()); // loads the tracker first: the window is 500 ms
        // The decor view's own click event is dropped here.
        events.clear();
        // Two clicks in a row fall in the same window, so only one $AppClick event results,
        // carrying the button's text.
        AopAutoTrackHelper.trackViewOnClick(button);
        AopAutoTrackHelper.trackViewOnClick(button);
        assertEquals("[$AppClick Like]", events.toString());
    }

    @Test
    public void aStarterActivityReportsItsWindowFocus() {
        AopAutoTrackHelper.setAutoTrackApi(api);
        PermissionUtils.PermissionActivity activity = Robolectric.buildActivity(PermissionUtils.PermissionActivity.class).create().get();
        // Only this call reaches the api; the plain Activity handed straight to the helper below
        // produces no event, so the helper reports some activities and not others.
        activity.onWindowFocusChanged(true);
        Activity plain = Robolectric.buildActivity(Activity.class).create().get();
        AopAutoTrackHelper.onActivityWindowFocusChanged(plain, true);
        assertEquals("[focus PermissionActivity true]", events.toString());
    }

    @Test
    public void toastGuardSwallowsACrashInTheToastHandler() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                throw new IllegalStateException("token is not valid");
            }
        };
        // Handler.dispatchMessage offers a message to mCallback before handleMessage, so the
        // SafeHandlerCallback set there by reflection gets the message first.
        ReflectionUtil.setField(handler, "mCallback", new SafeHandlerCallback(handler));
        handler.dispatchMessage(Message.obtain(handler, 1));
        // No assertion: the test passes only if neither exception escapes dispatchMessage or run.
        new SafeRunnable(() -> {
            throw new IllegalStateException("show failed");
        }).run();
    }

    @Test
    public void okHttpCallTimingsReachTheCallEventListener() throws Exception {
        final List<HttpEventData> ended = new ArrayList<>();
        // Replaces the static listener; tearDown removes it again.
        AopAutoTrackHelper.setCallEventListener(new AbsCallEventListener() {
            @Override
            public void onReceiveCallEventEnd(int callHash, HttpEventData eventData) {
                if (eventData.url.endsWith("/a")) ended.add(eventData); // not the app's own calls
            }
        });
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(201).setBody("ok"));
        server.start();
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Must run before build, because the client takes its settings from the builder when
            // it is built.
            AopAutoTrackHelper.build(builder);
            Response response = builder.build().newCall(new Request.Builder().url(server.url("/a")).build()).execute();
            // The body is read to its end, so the call has finished before the checks below.
            assertEquals("ok", response.body().string());
        } finally {
            server.shutdown();
        }
        // One call gives exactly one end event, carrying the 201 from the queued response.
        assertEquals(1, ended.size());
        HttpEventData data = ended.get(0);
        assertEquals(201, data.responseCode);
        assertTrue(data.url.endsWith("/a"));
        // The timing map is keyed by the simple names of RecordingEventListener's event classes,
        // so both the request-header and the response-body stages were timed.
        assertTrue(data.eventCostTimeMap.containsKey(RecordingEventListener.RequestHeadersStart.class.getSimpleName()));
        assertTrue(data.eventCostTimeMap.containsKey(RecordingEventListener.ResponseBodyEnd.class.getSimpleName()));
    }

    @Test
    public void aFailedCallEndsOnceAsFailed() throws Exception {
        final List<HttpEventData> ended = new ArrayList<>();
        AopAutoTrackHelper.setCallEventListener(new AbsCallEventListener() {
            @Override
            public void onReceiveCallEventEnd(int callHash, HttpEventData eventData) {
                if (eventData.url.endsWith("/b")) ended.add(eventData);
            }
        });
        MockWebServer server = new MockWebServer();
        // The server drops the connection at once, so the call throws an IOException.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.start();
        try {
            // Without retries the call makes a single attempt, so there is exactly one end to
            // count.
            OkHttpClient.Builder builder = new OkHttpClient.Builder().retryOnConnectionFailure(false);
            AopAutoTrackHelper.build(builder);
            builder.build().newCall(new Request.Builder().url(server.url("/b")).build()).execute();
        } catch (java.io.IOException expected) {
            // the call fails; its data is what the test reads
        } finally {
            server.shutdown();
        }
        // The failed call still ends once, flagged isFailed and with its exception kept in ex.
        assertEquals(1, ended.size());
        assertTrue(ended.get(0).isFailed);
        assertTrue(ended.get(0).ex != null);
    }
}

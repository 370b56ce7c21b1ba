/*
 * Runs the real service stack against an OkHttp MockWebServer to check what a request carries and
 * how failures come back. setUp initialises MMKV and AppContext, then points BaseUrlInterceptor at
 * the mock server. tearDown removes the property and the cookies so that no state leaks into the
 * next test. The first test checks the common query parameters, the cookie, the User-Agent and the
 * sign parameter; the second checks an error status and a refused connection.
 */
package com.mivetia.android.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivetia.android.core.net.bean.BaseResponse;
import com.mivetia.android.core.net.exception.ErrorCodeException;
import com.mivetia.android.core.utils.SignUtils;
import com.tencent.mmkv.MMKV;
import com.xiaomi.bn.utils.coreutils.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ServiceCreatorTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app);
        server.start();
        System.setProperty(BaseUrlInterceptor.PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws IOException {
        System.clearProperty(BaseUrlInterceptor.PROPERTY);
        // Cookies live in the ApiClient singleton, so without this a cookie set by one test would
        // be sent on the next test's calls.
        ApiClient.getInstance().clearCookies();
        server.shutdown();
    }

    /** Answers every call with the body, so that the app's own background calls take no test's answer. */
    private void answer(String body) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(body);
            }
        });
    }

    @Test
    public void callReachesServerWithCommonParamsCookiesAndSignature() throws Exception {
        ApiClient.getInstance().setCookies(Collections.singletonMap("business_token", "t1"));
        answer("{\"status\":200,\"msg\":\"ok\",\"data\":\"[]\"}");

        BaseResponse<String> response = NetworkClient.getService().getAndroidConfig("android_web_white_list").blockingFirst();
        // The body's data field is the JSON string "[]", so BaseResponse<String> holds those two
        // characters as text.
        ResponseValidator.INSTANCE.validate(response);
        assertEquals("[]", response.getData());

        RecordedRequest request = server.takeRequest();
        while (!"android_web_white_list".equals(request.getRequestUrl().queryParameter("key"))) {
            request = server.takeRequest(); // the app's own background calls may come first
        }
        HttpUrl url = request.getRequestUrl();
        assertEquals("/api/v1/config/android", url.encodedPath());
        assertEquals("android_web_white_list", url.queryParameter("key"));
        assertNotNull(url.queryParameter("deviceId"));
        assertEquals("android", url.queryParameter("os"));
        assertTrue(request.getHeader("Cookie").contains("business_token=t1"));
        assertTrue(request.getHeader("User-Agent").startsWith(RuntimeEnvironment.getApplication().getPackageName()));
        // Rebuilds the signed set: every query parameter except sign, with the first value of each
        // name, in a TreeMap so the names are sorted. SignUtils.signParams over that map must
        // equal the sign the client appended.
        TreeMap<String, String> signed = new TreeMap<>();
        for (String name : url.queryParameterNames()) {
            if (!name.equals("sign")) {
                signed.put(name, url.queryParameter(name));
            }
        }
        assertEquals(SignUtils.signParams(signed), url.queryParameter("sign"));
    }

    @Test
    public void invalidOrFailedResponsesSurfaceAsErrors() {
        answer("{\"status\":500,\"msg\":\"busy\"}");
        BaseResponse<String> response = NetworkClient.getService().getAndroidConfig("k").blockingFirst();
        assertThrows(ErrorCodeException.class, () -> ResponseValidator.INSTANCE.validate(response));

        // A refused connection fails the call with its IOException, not a null response.
        System.setProperty(BaseUrlInterceptor.PROPERTY, "http://127.0.0.1:1/");
        // Port 1 on the loopback address refuses the connection. blockingFirst rethrows the
        // checked IOException wrapped in a RuntimeException, which is why the loop below walks the
        // cause chain.
        RuntimeException error = assertThrows(RuntimeException.class,
                () -> NetworkClient.getService().getAndroidConfig("k").blockingFirst());
        // Every link below the wrapper must be an IOException; a null response or an unrelated
        // exception fails here.
        for (Throwable cause = error.getCause(); cause != null; cause = cause.getCause()) {
            assertTrue(String.valueOf(cause), cause instanceof IOException);
        }
    }
}

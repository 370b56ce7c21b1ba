/*
 * Checks, through the real service stack, that an app-start tracking call reaches a local
 * StubServer and that the answer marks the device as new. The test points BaseUrlInterceptor at
 * the stub through a system property. MMKV and AppContext must be initialised before the first
 * call, and the property must be cleared in the finally block.
 */
package com.mivetia.android.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.mivetia.android.core.net.bean.BaseResponse;
import com.mivetia.stubserver.StubServer;
import com.tencent.mmkv.MMKV;
import com.xiaomi.bn.utils.coreutils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    @Test
    public void appStartTellsTheServerStandInWhetherTheDeviceIsNew() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app);
        StubServer server = new StubServer();
        // server.start() returns the base URL that every later call is rewritten to. Until the
        // finally block clears it, every service call in this JVM goes to this stub.
        System.setProperty(BaseUrlInterceptor.PROPERTY, server.start());
        try {
            BaseResponse<JsonObject> first = NetworkClient.getService()
                    .track(TrackingType.APP_START, null, "", "", null, "").blockingFirst();
            assertEquals(200, first.getStatus());
            assertTrue(first.getData().get("isNewDevice").getAsBoolean());
            // the app reports its start more than once: each report of the first day says new
            assertTrue(NetworkClient.getService()
                    .track(TrackingType.APP_START, null, "", "", null, "").blockingFirst()
                    .getData().get("isNewDevice").getAsBoolean());
        } finally {
            System.clearProperty(BaseUrlInterceptor.PROPERTY);
            server.shutdown();
        }
    }
}

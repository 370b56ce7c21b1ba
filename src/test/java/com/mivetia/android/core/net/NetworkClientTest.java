package com.mivetia.android.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        System.setProperty(BaseUrlInterceptor.PROPERTY, server.start());
        try {
            BaseResponse<JsonObject> first = NetworkClient.getService()
                    .track(TrackingType.APP_START, null, "", "", null, "").blockingFirst();
            assertEquals(200, first.getStatus());
            long reports = server.received().stream().filter(r -> r.path.equals("/api/v1/app/track")).count();
            // only the app's own start report, sent by an activity of an earlier test, may come first
            assertTrue(first.getData().get("isNewDevice").getAsBoolean() || reports > 1);
            assertFalse(NetworkClient.getService()
                    .track(TrackingType.APP_START, null, "", "", null, "").blockingFirst()
                    .getData().get("isNewDevice").getAsBoolean());
        } finally {
            System.clearProperty(BaseUrlInterceptor.PROPERTY);
            server.shutdown();
        }
    }
}

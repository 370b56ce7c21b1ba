/*
 * Checks that ExposureReporter sends exposure and click reports to /api/tracking/reach on a local
 * StubServer. Each report carries type 1 for exposure or 2 for click, plus the stock id, path,
 * session id and a sign. A repeated exposure of the same stock id is not sent again, but a click
 * on an item already exposed is sent.
 */
package com.mivetia.android.core.stat.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.mivetia.android.core.net.BaseUrlInterceptor;
import com.mivetia.android.core.stat.o2o.exposure.ExposureReporter;
import com.mivetia.android.core.stat.o2o.model.O2OExposureParam;
import com.mivetia.stubserver.StubServer;
import com.tencent.mmkv.MMKV;
import com.xiaomi.bn.utils.coreutils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExposureReporterTest {

    /**
     * Every field except the stock id is fixed, so two calls with the same id build equal
     * parameters.
     */
    private static O2OExposureParam param(String stockId) {
        return new O2OExposureParam.O2OExposureParamBuilder().setStockId2(stockId).setPath2("video_flow")
                .setEid2("e1").setTraceId("t1").setReachTime2(1000L).build();
    }

    /**
     * Polls up to 300 times, 10 ms apart, rebuilding the list of reach requests each round, and
     * stops once it holds atLeast entries. It returns whatever it has even if fewer arrived, so
     * callers assert the size themselves; with atLeast 0 it returns at once.
     */
    private static List<StubServer.Received> reaches(StubServer server, int atLeast) throws InterruptedException {
        List<StubServer.Received> got = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            got.clear();
            for (StubServer.Received r : server.received()) {
                if (r.path.equals("/api/tracking/reach")) got.add(r);
            }
            if (got.size() >= atLeast) break;
            Thread.sleep(10);
        }
        return got;
    }

    @Test
    public void exposureAndClickReachTheServerWithTheirOwnTypes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app);
        StubServer server = new StubServer();
        System.setProperty(BaseUrlInterceptor.PROPERTY, server.start());
        try {
            ExposureReporter.getInstance().reportExposure(param("v1"), false);
            List<StubServer.Received> sent = reaches(server, 1);
            assertEquals(1, sent.size());
            StubServer.Received exposure = sent.get(0);
            assertEquals("1", exposure.p("type"));
            assertEquals("v1", exposure.p("stock_id"));
            assertEquals("video_flow", exposure.p("path"));
            assertEquals(O2OReporter.getSessionId(), exposure.p("_id"));
            assertNotNull(exposure.p("sign"));

            ExposureReporter.getInstance().reportExposure(param("v1"), false);
            ExposureReporter.getInstance().reportClick(param("v2"), false);
            // Waits for the click, then another 200 ms so that a late second exposure of v1 would
            // have time to arrive. The snapshot after that must still hold only two reports.
            reaches(server, 2);
            Thread.sleep(200);
            sent = reaches(server, 0);
            assertEquals(2, sent.size());
            assertEquals("2", sent.get(1).p("type"));
            assertEquals("v2", sent.get(1).p("stock_id"));

            // a click on the item already reported as exposed is reported as well
            ExposureReporter.getInstance().reportClick(param("v1"), false);
            sent = reaches(server, 3);
            assertEquals(3, sent.size());
            assertEquals("2", sent.get(2).p("type"));
            assertEquals("v1", sent.get(2).p("stock_id"));
        } finally {
            System.clearProperty(BaseUrlInterceptor.PROPERTY);
            server.shutdown();
        }
    }
}

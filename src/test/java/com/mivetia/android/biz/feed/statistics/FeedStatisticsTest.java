/*
 * Checks that the exposure deduplicator reports a given trace and doc only once, even after ten
 * other exposures have been tracked in between. Tracking finishes off the test thread, so waitFor
 * polls up to 100 times every 50 ms. It returns quietly on timeout and leaves the failure to the
 * assertion. count tallies OneTrack's recorded events by name.
 */
package com.mivetia.android.biz.feed.statistics;

import static org.junit.Assert.assertEquals;

import com.mivetia.android.core.stat.frame.OneTrackReporter;
import com.mivetia.stubserver.StubServer;
import com.mivetia.stubserver.StubServerRule;
import com.tencent.mmkv.MMKV;
import com.xiaomi.onetrack.OneTrack;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FeedStatisticsTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final StubServer server = stub.server;

    @Before
    public void setUp() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most about 5 s of polling.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
    }

    private static int count(String event) {
        int n = 0;
        for (OneTrack.Event e : OneTrack.events()) if (e.name.equals(event)) n++;
        return n;
    }

    @Test
    public void anExposureIsReportedOncePerTraceAndDoc() throws Exception {
        // The reporter is initialized inside the test, before anything is tracked.
        OneTrackReporter.INSTANCE.init(RuntimeEnvironment.getApplication());
        DotParams params = new DotParams.DotParamsBuilder().withType(1).withEventId("recommend_main")
                .withSource("push").withTraceId("t1").withDocId("d1").withExtras(new HashMap<>()).build();
        // The first exposure of t1 and d1 is reported.
        ExposureDeduplicator.track("expose_dedup_test", params);
        waitFor(() -> count("expose_dedup_test") == 1);
        // a later exposure of the same item (past the in-memory cache) is found in the stored history
        for (int i = 0; i < 10; i++) {
            ExposureDeduplicator.track("expose_dedup_other" + i, new DotParams.DotParamsBuilder().withType(1)
                    .withEventId("other").withTraceId("t" + i).withDocId("x" + i).withExtras(new HashMap<>()).build());
        }
        ExposureDeduplicator.track("expose_dedup_test", params);
        // Waiting for the last of the other events, then 200 ms more, gives a repeated report of
        // the first exposure time to show up.
        waitFor(() -> count("expose_dedup_other9") == 1);
        Thread.sleep(200);
        // The repeat was not reported.
        assertEquals(1, count("expose_dedup_test"));
    }
}

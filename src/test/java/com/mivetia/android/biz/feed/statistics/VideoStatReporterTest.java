/*
 * Feeds the play reporter three plays and reads its valid-play reports back from the stub server:
 * requests to "/api/tracking/reach" with type 1, where stock_id holds the doc id. Each test run
 * adds a nanoTime suffix to the ids, so every id used in a run is new.
 */
package com.mivetia.android.biz.feed.statistics;

import static org.junit.Assert.assertEquals;

import com.mivetia.android.biz.feed.video.bean.VideoItemBean;
import com.mivetia.stubserver.StubServer;
import com.mivetia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The feed's valid-play report: 5 s watched, or a video shorter than 5 s played to its end. */
@RunWith(RobolectricTestRunner.class)
public class VideoStatReporterTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final StubServer server = stub.server;

    /**
     * Video id and doc id are the same string; the duration is in seconds.
     */
    private static VideoItemBean video(String docId, long seconds) {
        VideoItemBean bean = new VideoItemBean();
        bean.setVideoId(docId);
        bean.setDocId(docId);
        bean.setDuration(seconds);
        return bean;
    }

    private List<String> validPlays(int atLeast) throws InterruptedException {
        List<String> got = new ArrayList<>();
        // Polls up to 300 times every 10 ms and rebuilds the list on each pass. The i == 0 clause
        // guarantees one pass even when atLeast is 0.
        for (int i = 0; i < 300 && (i == 0 || got.size() < atLeast); i++) {
            got.clear();
            for (StubServer.Received r : server.received()) {
                if (r.path.equals("/api/tracking/reach") && "1".equals(r.p("type"))) got.add(r.p("stock_id"));
            }
            Thread.sleep(10);
        }
        return got;
    }

    @Test
    public void aFinishedVideoCountsAsValidOnlyWhenShorterThanFiveSeconds() throws Exception {
        String run = Long.toString(System.nanoTime());
        VideoStatReporter reporter = new VideoStatReporter("recommend_main", "", "", false);
        // a 12 s video that ends after 3 s of play (a seek to the end) is not a valid play
        reporter.reportPlay(video("long" + run, 12), 3000, true, 0);
        // A 3 s video played for 3000 ms and finished counts as valid.
        reporter.reportPlay(video("short" + run, 3), 3000, true, 1);
        // 5000 ms of a 12 s video counts without finishing.
        reporter.reportPlay(video("watched" + run, 12), 5000, false, 2);
        // Waits for the two valid reports, then 200 ms more, so that a late third report would be
        // caught by the final read.
        validPlays(2);
        Thread.sleep(200);
        List<String> sent = validPlays(0);
        // The reports may arrive in any order, so they are sorted before comparing.
        java.util.Collections.sort(sent);
        assertEquals(List.of("short" + run, "watched" + run), sent);
    }
}

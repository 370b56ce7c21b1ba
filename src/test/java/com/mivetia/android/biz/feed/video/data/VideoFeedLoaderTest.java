/*
 * Tests the home feed loader against the stub server. With TYPE_BOTH it emits an empty local page
 * and then the server's page. With the server shut down, a remote load ends in an error. On one
 * loader, refresh_type inside the JSON "parameters" goes 0 for the first load and 1 for loadMore.
 */
package com.mivetia.android.biz.feed.video.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pair;

import com.google.gson.JsonParser;
import com.mivetia.android.biz.feed.video.bean.VideoItemBean;
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract;
import com.mivetia.android.core.info_stream_architecutre.data.InfoStreamData;
import com.mivetia.stubserver.StubServer;
import com.mivetia.stubserver.StubServerRule;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedLoaderTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final StubServer server = stub.server;

    @Before
    public void setUp() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void homeFeedLoadsRecommendedVideosFromTheServer() {
        List<Pair<Integer, InfoStreamData<Object>>> pages = new VideoFeedLoader()
                .loadData(false, InfoStreamContract.LoadType.TYPE_BOTH).toList().blockingGet();
        // the local part is an empty page (code 1), then the server's page (code 2)
        assertEquals(2, pages.size());
        assertEquals(1, (int) pages.get(0).first);
        assertTrue(pages.get(0).second.getItems().isEmpty());
        assertEquals(2, (int) pages.get(1).first);
        List<Object> items = pages.get(1).second.getItems();
        assertFalse(items.isEmpty());
        VideoItemBean first = (VideoItemBean) items.get(0);
        // Parsed beans carry a video URL.
        assertNotNull(first.getVideoUrl());
        // Items from the first request are numbered 1.
        assertEquals(1, first.getRequestNumber());
    }

    /**
     * blockingFirst rethrows the stream's error on the test thread, where it surfaces as a
     * RuntimeException.
     */
    @Test(expected = RuntimeException.class)
    public void aFailedLoadEndsTheStreamWithAnError() {
        // With the server down, the feed request cannot succeed.
        server.shutdown();
        new VideoFeedLoader().loadData(false, InfoStreamContract.LoadType.TYPE_REMOTE).blockingFirst();
    }

    @Test
    public void aFirstLoadAsksForAFreshFeedAndLoadMoreForTheNextPage() {
        VideoFeedLoader loader = new VideoFeedLoader();
        loader.loadData(false, InfoStreamContract.LoadType.TYPE_REMOTE).blockingFirst();
        loader.loadMore(false).blockingFirst();
        List<String> refreshTypes = new ArrayList<>();
        for (StubServer.Received request : server.received()) {
            if (request.path.equals("/api/v1/video/rec")) {
                // "parameters" is a JSON string; refresh_type is read from it as a string.
                refreshTypes.add(JsonParser.parseString(request.p("parameters")).getAsJsonObject().get("refresh_type").getAsString());
            }
        }
        assertEquals(Arrays.asList("0", "1"), refreshTypes);
    }
}

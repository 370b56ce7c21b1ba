/*
 * Loads a user's own videos ("my") and liked videos ("favorite") through the repository's
 * loadMore, and checks which ids the stub server returns for u1. videoIds subscribes with a
 * TestObserver and polls up to 100 times every 30 ms. It idles the main looper on each pass
 * because the page may be delivered there. It then expects code 2 on the first emission and casts
 * every item to VideoItemBean.
 */
package com.mivetia.android.biz.feed.video.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.util.Pair;

import com.mivetia.android.biz.feed.video.bean.VideoItemBean;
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
import java.util.List;

import io.reactivex.rxjava3.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class MyVideoStreamRepositoryTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final StubServer server = stub.server;

    @Before
    public void setUp() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    private List<String> videoIds(String userId, String type) throws InterruptedException {
        TestObserver<Pair<Integer, InfoStreamData<Object>>> page =
                new MyVideoStreamRepository(userId, type, "").loadMore(false).test();
        for (int i = 0; i < 100 && page.values().isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        page.assertNoErrors();
        // Code 2 marks a page that came from the server.
        assertEquals(2, (int) page.values().get(0).first);
        List<String> ids = new ArrayList<>();
        for (Object o : page.values().get(0).second.getItems()) ids.add(((VideoItemBean) o).getVideoId());
        return ids;
    }

    @Test
    public void aUsersWorksAndLikesLoadFromTheServer() throws Exception {
        List<String> works = videoIds("u1", "my");
        // u1's works include v1 but not v2.
        assertTrue(works.contains("v1") && !works.contains("v2"));
        List<String> liked = videoIds("u1", "favorite");
        // u1's likes include v2 and v3 but not v1.
        assertTrue(liked.contains("v2") && liked.contains("v3") && !liked.contains("v1"));
    }
}

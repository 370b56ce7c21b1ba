/*
 * Checks the relation-list data sources against the stub server. The fans source, for a user with
 * twelve fans, returns a page of 10 and then a page of 2. It also posts the fan total as an event
 * under code 8. The follow source, for an unknown user, fails with a status error. tearDown signs
 * out the last of the users the first test signed in.
 */
package com.mivetia.android.biz.userinfo.relation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.util.Pair;

import com.mivetia.android.biz.login.UserManager;
import com.mivetia.android.biz.login.service.LoginService;
import com.mivetia.android.biz.userinfo.api.UserInfoApi;
import com.mivetia.android.core.event.UserIdEvent;
import com.mivetia.android.core.event2.EventSubscriber;
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract;
import com.mivetia.android.core.info_stream_architecutre.data.InfoStreamData;
import com.mivetia.android.core.net.exception.HttpRequestException;
import com.mivetia.stubserver.StubServer;
import com.mivetia.stubserver.StubServerRule;
import com.tencent.mmkv.MMKV;

import io.reactivex.rxjava3.functions.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FansDataSourceTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final StubServer server = stub.server;

    @Before
    public void setUp() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        UserManager.getInstance().reset();
        UserManager.getInstance().logout();
    }

    @Test
    public void fansListPagesThroughTheServerAndPostsTheTotal() {
        // eleven new users follow u3, who already has one fan
        for (int i = 0; i < 11; i++) {
            // i runs from 0 to 10, so the suffixes run from 10 to 20. That gives eleven new
            // numbers of the same length.
            String phone = "139000000" + (10 + i);
            LoginService.getInstance().getMessageCode(phone).blockingFirst();
            // Each user signs in and is handed to UserManager before following, so the eleven
            // follows come from eleven different users.
            UserManager.getInstance().updateUser(LoginService.getInstance().login(phone, server.lastSmsCode()).blockingFirst().getData());
            assertEquals(200, UserInfoApi.create().follow("u3", "米粒").blockingFirst().getStatus());
        }
        // -1 means no event has arrived yet. The handler stores the event's getTime value, which
        // must equal the fan total.
        long[] total = {-1};
        EventSubscriber events = new EventSubscriber();
        // Code 8 is the code under which UserIdEvent is delivered in the event bus test.
        events.subscribe((Consumer<UserIdEvent>) e -> total[0] = e.getTime(), 8);

        FansDataSource fans = new FansDataSource("u3");
        Pair<Integer, InfoStreamData<Object>> first = fans.loadData(true, InfoStreamContract.LoadType.TYPE_BOTH).blockingFirst();
        // u3 already had one fan, and the loop added eleven, so there are 12. The first load
        // returns 10 of them.
        assertEquals(10, first.second.getItems().size());
        Pair<Integer, InfoStreamData<Object>> next = fans.loadMore(true).blockingFirst();
        // loadMore continues after the first page and returns the remaining 12 − 10 = 2.
        assertEquals(2, next.second.getItems().size());
        // The event is delivered on the main looper, so idle must run before total is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, total[0]);
        events.unsubscribeAll();
    }

    @Test
    public void aFailedAnswerEndsTheListWithAStatusError() {
        try {
            // The stub knows no user called nobody, so its answer carries a failing status. That
            // failure reaches the test as an HttpRequestException thrown by blockingFirst, and
            // fail is reached only if a result comes back.
            new FollowDataSource("nobody").loadData(true, InfoStreamContract.LoadType.TYPE_BOTH).blockingFirst();
            fail();
        } catch (HttpRequestException e) {
            assertEquals(HttpRequestException.ErrorType.STATUS, e.getErrorType());
        }
    }
}

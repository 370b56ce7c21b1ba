/*
 * Drives the messages tab end to end under Robolectric against a local stub server. Each test
 * signs users in by SMS code over plain OkHttp, puts one user's cookies on the app's shared
 * ApiClient, and then exercises the real NotificationMediator, MessageFragment or
 * LetterListActivity. Server answers arrive off the main thread, so waitFor polls a condition
 * while idling the main looper to let posted callbacks run. start must initialise MMKV, AppContext
 * and route registration before any Router lookup. stop clears the ApiClient cookies so one test's
 * session does not carry into the next.
 */
package com.mivetia.android.biz.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivetia.android.biz.msg.bean.InteractiveMsg;
import com.mivetia.android.core.net.ApiClient;
import com.mivetia.android.core.router.AppRoutes;
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;
import com.mivetia.android.mediator.NotificationMediator;
import com.mivetia.stubserver.StubServer;
import com.mivetia.stubserver.StubServerRule;
import com.sankuai.waimai.router.Router;
import com.tencent.mmkv.MMKV;
import com.xiaomi.bn.utils.coreutils.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The messages tab against the server stand-in: interactive list, unread counts, notices. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final StubServer server = stub.server;
    private String base;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app);
        AppRoutes.registerServices();
        base = stub.base;
    }

    @After
    public void stop() throws Exception {
        ApiClient.getInstance().clearCookies();
    }

    static JsonObject post(String base, String cookie, String path, String... form) throws Exception {
        FormBody.Builder f = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) f.add(form[i], form[i + 1]);
        Request.Builder b = new Request.Builder().url(base + path.substring(1)).post(f.build());
        if (cookie != null) b.header("Cookie", cookie);
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** Signs in by SMS code through the stand-in; returns the sign-in cookies. */
    static Map<String, String> signIn(StubServer server, String base, String phone) throws Exception {
        // The first call makes the server issue a code, and lastSmsCode reads it back so the
        // second call can complete the login.
        post(base, null, "/api/v1/login/code", "phone", phone);
        JsonObject user = post(base, null, "/api/v1/login/phone", "phone", phone, "code", server.lastSmsCode(phone)).getAsJsonObject("data");
        Map<String, String> cookies = new HashMap<>();
        // Only the token and the user id become cookies, in the map shape that
        // ApiClient.setCookies takes.
        cookies.put("business_token", user.get("token").getAsString());
        cookies.put("userId", user.get("userId").getAsString());
        return cookies;
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about ten seconds, idling the main looper each
     * round so results posted there get delivered. On timeout the failure message lists every
     * request the server received.
     */
    void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.received().toString(), done.getAsBoolean());
    }

    @Test
    public void messagesTabListsANewLikeAndClearsTheUnreadDot() throws Exception {
        // Another account likes video v1 first, so the account signed in next has an interaction
        // to read.
        Map<String, String> u4 = signIn(server, base, "13800000004");
        post(base, "business_token=" + u4.get("business_token"), "/api/v1/video/support", "videoId", "v1", "support", "true");
        // Only this second sign-in's cookies go into ApiClient, so the mediator and the fragment
        // act as that user.
        ApiClient.getInstance().setCookies(signIn(server, base, "13800000001"));

        NotificationMediator mediator = Router.getService(NotificationMediator.class, "service_message");
        List<Pair<Integer, Integer>> counts = new ArrayList<>();
        // The callback gets a pair whose first value the test treats as the unread count; it must
        // be positive before the tab is opened.
        mediator.checkMessageCountState(counts::add);
        waitFor(() -> counts.size() == 1);
        assertTrue(counts.get(0).first > 0);

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        MessageFragment fragment = new MessageFragment();
        // A bare AppCompatActivity hosts the fragment, and commitNow attaches it synchronously so
        // requireView works on the next line.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        CommonRecyclerLayout list = fragment.requireView().findViewById(R.id.common_recycler_layout);
        // The like is read from index 1, so at least two data items must have loaded.
        waitFor(() -> list.getAdapter().getDataItemCount() > 1);

        ViewObject<?> first = list.getAdapter().getObjects().get(1);
        InteractiveMsg like = (InteractiveMsg) first.getData();
        assertEquals(101, like.getTypeId());
        assertEquals("v1", like.getVideoId());
        assertEquals("u4", like.getUserInfoList().get(0).getId());

        // The first page read marks the messages read: the main screen's dot follows.
        counts.clear();
        mediator.checkMessageCountState(counts::add);
        waitFor(() -> counts.size() == 1);
        assertEquals(0, (int) counts.get(0).first);
    }

    @Test
    public void noticesListAsksForTheFirstPageAndMakesARowPerNotice() throws Exception {
        ApiClient.getInstance().setCookies(signIn(server, base, "13800000001"));
        Robolectric.buildActivity(LetterListActivity.class).setup();
        waitFor(() -> server.lastReceived("/api/v1/message/official") != null);
        assertEquals("1", server.lastReceived("/api/v1/message/official").p("page"));

        // The first page is fetched again directly and blocking, to get a record to feed to the
        // view-object factory.
        com.mivetia.android.biz.msg.bean.OfficialMsgResponse page = com.mivetia.android.biz.msg.data.MessageService.getInstance().getOfficialMsgList(1, 10).blockingFirst().getData();
        assertEquals("你的视频《西湖边的日落》被推荐到首页了。", page.getRecords().get(0).getDetail());
        // The factory is wrapped as a raw Function4 and adapted. create takes the record, a
        // context, an action dispatcher and a registry, and for an official notice it must yield a
        // LetterViewObject.
        Object row = new ViewObjectCreatorAdapter((kotlin.jvm.functions.Function4) new LetterVoFactoryFunction(com.mivetia.android.biz.msg.vo.MessageViewObjectFactory.INSTANCE))
                .create(page.getRecords().get(0), RuntimeEnvironment.getApplication(), new com.mivetia.android.core.ui.common_recycler_layout.dispatch.LocalActionDispatcher(), new com.mivetia.android.core.ui.common_recycler_layout.registry.FallbackRegistry());
        assertTrue(row instanceof com.mivetia.android.biz.msg.vo.LetterViewObject);
    }
}

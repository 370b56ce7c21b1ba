/*
 * Checks MessageService and UnreadMsgHelper against StubServer, using a separate OkHttpClient to
 * act as other users. post sends a form request and parses the JSON answer. signIn goes through
 * the SMS code endpoints and returns the token and user id as cookies. A test installs those
 * cookies on ApiClient so the service's own calls are made as that user. ApiClient is a singleton,
 * so its cookies are cleared after each test.
 */
package com.mivetia.android.biz.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivetia.android.biz.msg.bean.InteractiveMsg;
import com.mivetia.android.biz.msg.data.MessageService;
import com.mivetia.android.biz.msg.data.UnreadMsgHelper;
import com.mivetia.android.biz.userinfo.bean.UserRelationModel;
import com.mivetia.android.core.net.ApiClient;
import com.mivetia.stubserver.StubServer;
import com.mivetia.stubserver.StubServerRule;
import com.tencent.mmkv.MMKV;
import com.xiaomi.bn.utils.coreutils.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final StubServer server = stub.server;
    private String base;
    /**
     * OkHttp's default client keeps no cookies, so a request's identity comes only from the Cookie
     * header post is given.
     */
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app);
        base = stub.base;
    }

    @After
    public void stop() throws Exception {
        ApiClient.getInstance().clearCookies();
    }

    private JsonObject post(String cookie, String path, String... form) throws Exception {
        FormBody.Builder f = new FormBody.Builder();
        // form holds name/value pairs, with names at even indexes and values at odd ones; an odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < form.length; i += 2) f.add(form[i], form[i + 1]);
        // substring(1) drops the path's leading '/' before joining it to base, e.g.
        // "/api/v1/login/code" becomes "api/v1/login/code".
        Request.Builder b = new Request.Builder().url(base + path.substring(1)).post(f.build());
        if (cookie != null) b.header("Cookie", cookie);
        // try-with-resources closes the response and its body.
        try (Response r = http.newCall(b.build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** Signs in by SMS code; returns the sign-in cookies. */
    private Map<String, String> signIn(String phone) throws Exception {
        post(null, "/api/v1/login/code", "phone", phone);
        // The code the server issued to this phone, so the sign-in succeeds; data holds token and
        // userId.
        JsonObject user = post(null, "/api/v1/login/phone", "phone", phone, "code", server.lastSmsCode(phone)).getAsJsonObject("data");
        Map<String, String> cookies = new HashMap<>();
        cookies.put("business_token", user.get("token").getAsString());
        cookies.put("userId", user.get("userId").getAsString());
        return cookies;
    }

    @Test
    public void aNewLikeOnTheUsersVideoIsListedUnreadAndCounted() throws Exception {
        Map<String, String> u4 = signIn("13800000004");
        // A second user likes video v1, sending only its business_token cookie.
        post("business_token=" + u4.get("business_token"), "/api/v1/video/support", "videoId", "v1", "support", "true");
        // From here on the service's calls are made as the first user.
        ApiClient.getInstance().setCookies(signIn("13800000001"));

        // -1 means no answer yet; the loop runs the looper for up to 50 rounds of 20 ms.
        int[] official = {-1};
        UnreadMsgHelper.fetchOfficialUnreadCount(count -> official[0] = count);
        for (int i = 0; i < 50 && official[0] < 0; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // The loop waits only on the official count; by then the interactive count must already be
        // above zero.
        assertTrue(UnreadMsgHelper.getInteractiveUnreadCount() > 0);

        List<InteractiveMsg> list = MessageService.getInstance().getInteractiveMsgList(1, 10).blockingFirst().getData();
        InteractiveMsg like = list.get(0);
        assertEquals(101, like.getTypeId());
        assertEquals("v1", like.getVideoId());
        assertEquals("u4", like.getUserInfoList().get(0).getId());
        assertEquals(0, like.getUnRead());
        // The first page read marks them read.
        assertEquals(1, MessageService.getInstance().getInteractiveMsgList(1, 10).blockingFirst().getData().get(0).getUnRead());
        assertEquals(0, MessageService.getInstance().getUnreadCount().blockingFirst().getData().get("interactive").getAsInt());
    }

    @Test
    public void commentSupportListNamesTheGivenUsers() throws Exception {
        ApiClient.getInstance().setCookies(signIn("13800000001"));
        // Asks for the two comma-separated user ids with an empty second argument.
        UserRelationModel model = MessageService.getInstance().getCommentSupportList("u1,u3", "").blockingFirst().getData();
        assertEquals(2, model.getUserList().size());
        // The users come back in the order they were asked for.
        assertEquals("u3", model.getUserList().get(1).getUserId());
    }
}

/*
 * Drives a StubServer over real HTTP with OkHttp and checks its state rules against the JSON it
 * answers. Each test gets a new server instance, started before the test and shut down after it.
 * The helpers build requests (call), sign in through the SMS flow to get a cookie (signIn), read
 * profile counters (count) and search list answers (listed). The tests read counts before each
 * change and compare them afterwards, so they hold for any seeded data.
 */
package com.mivetia.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The server stand-in's state rules, driven over HTTP as the app would. */
public class StubServerTest {
    private final StubServer server = new StubServer();
    private final OkHttpClient http = new OkHttpClient();
    private String base;

    @Before
    public void start() throws Exception {
        // The address the server returns, used as the prefix of every request.
        base = server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Sends a GET when form is empty and a POST form otherwise; form holds name and value in turn,
     * so its length must be even. The body is parsed as a JSON object whatever the HTTP code, so
     * every answer must be one.
     */
    private JsonObject call(String cookie, String path, String... form) throws Exception {
        // path must begin with a slash, which is dropped here before path is appended to base.
        Request.Builder b = new Request.Builder().url(base + path.substring(1));
        if (cookie != null) b.header("Cookie", cookie);
        if (form.length > 0) {
            FormBody.Builder f = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) f.add(form[i], form[i + 1]);
            b.post(f.build());
        }
        // try-with-resources closes the response, which hands its connection back to the client.
        try (Response r = http.newCall(b.build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** Signs in by phone and SMS code; returns the cookie the app sends afterwards. */
    private String signIn(String phone) throws Exception {
        // The status is read from the JSON body, not from the HTTP code.
        assertEquals(200, call(null, "/api/v1/login/code", "phone", phone).get("status").getAsInt());
        // server.lastSmsCode(phone) gives the test the code the server sent, as a user would read
        // it from the SMS.
        JsonObject user = call(null, "/api/v1/login/phone", "phone", phone, "code", server.lastSmsCode(phone)).getAsJsonObject("data");
        // Joins the token and userId from the sign-in answer into the cookie that the later
        // requests send.
        return "business_token=" + user.get("token").getAsString() + "; userId=" + user.get("userId").getAsString();
    }

    /**
     * Reads a counter such as fansCnt from a user's public home page, without a cookie.
     */
    private long count(String userId, String field) throws Exception {
        return call(null, "/api/v1/user/home?authorId=" + userId).getAsJsonObject("data")
                .getAsJsonObject("userInfo").get(field).getAsLong();
    }

    /**
     * Scans data[key] for an element whose field equals id; every element must have that field, or
     * get(field) returns null and the scan throws.
     */
    private boolean listed(JsonObject response, String key, String field, String id) {
        for (JsonElement e : response.getAsJsonObject("data").getAsJsonArray(key)) {
            if (id.equals(e.getAsJsonObject().get(field).getAsString())) return true;
        }
        return false;
    }

    @Test
    public void followShowsInTheOtherUsersFansAndCountsBothSides() throws Exception {
        String u4 = signIn("13800000004");
        // Baselines are read first, so the expected values are these plus one rather than fixed
        // numbers.
        long fans = count("u1", "fansCnt"), follows = count("u4", "focusCnt");
        assertFalse(listed(call(null, "/api/v1/user/fans/list?targetUser=u1"), "records", "userId", "u4"));

        // The follow from u4 to u1 must show on both sides: in u1's fans list and total, in u4's
        // focus list, and in both counters.
        JsonObject r = call(u4, "/api/v1/user/focus/submit", "followee", "u1", "followeeName", "阿青");
        assertTrue(r.getAsJsonObject("data").get("success").getAsBoolean());
        JsonObject fansList = call(u4, "/api/v1/user/fans/list?targetUser=u1");
        assertTrue(listed(fansList, "records", "userId", "u4"));
        assertEquals(fans + 1, fansList.getAsJsonObject("data").get("total").getAsLong());
        assertTrue(listed(call(null, "/api/v1/user/focus/list?targetUser=u4"), "records", "userId", "u1"));
        assertEquals(fans + 1, count("u1", "fansCnt"));
        assertEquals(follows + 1, count("u4", "focusCnt"));

        // Cancelling reverses the follow: u4 leaves u1's fans list and the fans count returns to
        // its baseline.
        call(u4, "/api/v1/user/focus/cancel", "followee", "u1", "followeeName", "阿青");
        assertFalse(listed(call(null, "/api/v1/user/fans/list?targetUser=u1"), "records", "userId", "u4"));
        assertEquals(fans, count("u1", "fansCnt"));
    }

    @Test
    public void commentAddedAppearsWithRepliesAndDeletedDisappears() throws Exception {
        String u3 = signIn("13800000003");
        int total = call(null, "/api/v1/comment/list?videoId=v2").getAsJsonObject("data").get("total").getAsInt();

        // An empty commentId creates a top-level comment; passing that comment's id on the next
        // call creates a reply to it.
        String id = call(u3, "/api/v1/comment/add", "videoId", "v2", "commentId", "", "text", "好球")
                .getAsJsonObject("data").get("createdCommentId").getAsString();
        String reply = call(u3, "/api/v1/comment/add", "videoId", "v2", "commentId", id, "text", "再来一个")
                .getAsJsonObject("data").get("createdCommentId").getAsString();
        JsonObject list = call(null, "/api/v1/comment/list?videoId=v2");
        assertTrue(listed(list, "records", "commentId", id));
        // The total grows by two for one comment and one reply, so it counts replies too, while
        // the reply itself is found through reply/list.
        assertEquals(total + 2, list.getAsJsonObject("data").get("total").getAsInt());
        assertTrue(listed(call(null, "/api/v1/comment/reply/list?videoId=v2&commentId=" + id), "records", "commentId", reply));

        String u2 = signIn("13800000002");   // the video's author may delete it; another user may not
        assertEquals(403, call(signIn("13800000001"), "/api/v1/comment/delete", "videoId", "v2", "commentId", id).get("status").getAsInt());
        assertEquals(200, call(u2, "/api/v1/comment/delete", "videoId", "v2", "commentId", id).get("status").getAsInt());
        list = call(null, "/api/v1/comment/list?videoId=v2");
        assertFalse(listed(list, "records", "commentId", id));
        // Back at the baseline, two lower than before, so deleting the parent also took its reply
        // out of the count.
        assertEquals(total, list.getAsJsonObject("data").get("total").getAsInt());
    }

    @Test
    public void smsSignInChecksTheSentCodeAndUsesItUp() throws Exception {
        call(null, "/api/v1/login/code", "phone", "13900000009");
        // Read right after the only code request made to this new server.
        String code = server.lastSmsCode();
        assertNotNull(code);
        // The wrong code is picked to differ from the real one: 000000, or 111111 if the real code
        // happens to be 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        // 1010 is the status for a rejected code; this failed try does not use the code up,
        // because the next call succeeds with it.
        assertEquals(1010, call(null, "/api/v1/login/phone", "phone", "13900000009", "code", wrong).get("status").getAsInt());

        JsonObject ok = call(null, "/api/v1/login/phone", "phone", "13900000009", "code", code);
        assertEquals(200, ok.get("status").getAsInt());
        // isNewRegister is true, since this number signs in for the first time here.
        assertTrue(ok.getAsJsonObject("data").get("isNewRegister").getAsBoolean());
        // The same code used a second time is refused with 1010, so one code serves only one
        // sign-in.
        assertEquals(1010, call(null, "/api/v1/login/phone", "phone", "13900000009", "code", code).get("status").getAsInt());
    }

    @Test
    public void requestsNeedingSignInAreRefusedWithoutOne() throws Exception {
        assertEquals(401, call(null, "/api/v1/video/support", "videoId", "v1", "support", "true").get("status").getAsInt());
        // A well-formed cookie with a real userId but a token the server never issued also gets
        // 401.
        assertEquals(401, call("business_token=forged; userId=u1", "/api/v1/user/focus/submit", "followee", "u2", "followeeName", "x")
                .get("status").getAsInt());
        // supportCount is still 2, so the refused like changed nothing.
        assertEquals(2, call(null, "/api/v1/video/client/detail?videoId=v1").getAsJsonObject("data").get("supportCount").getAsInt());
    }
}

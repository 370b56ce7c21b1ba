/*
 * Stand-in for the app's API server's endpoints that the app's own missing service classes call
 * (LoginService, MessageService, SettingService, NetworkClient, ...). Their paths appear nowhere
 * in the first commit: each issue that writes one of those classes adds its endpoints here, with
 * the paths that class uses. Sign-in by phone and SMS code is here now, under the paths
 * LoginService is to use: POST /api/v1/login/code (phone) sends a code (kept for a test to read
 * through StubServer.lastSmsCode), POST /api/v1/login/phone (phone, code) signs in,
 * POST /api/v1/login/logout ends the sign-in, POST /api/v1/login/nickname (name) names a new user,
 * GET /api/v1/login/deviceid gives this device's id, GET /api/v1/login/device tells whether a
 * sign-in was ever made on this device. NetworkClient: POST /api/v1/app/track,
 * GET /api/v1/config/android.
 */
package com.mivetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import java.util.HashMap;
import java.util.Map;

final class LaterRoutes {
    /** Devices (their deviceId cookie) on which a sign-in was made. */
    private static final java.util.Set<String> signedInDevices = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private LaterRoutes() {
    }

    private static String device(StubServer.Call c) {
        String d = c.cookie("deviceId");
        return d == null ? "" : d;
    }

    private static int unread(List<State.Message> inbox, long readAt) {
        int n = 0;
        for (State.Message m : inbox) if (m.time > readAt) n++;
        return n;
    }

    private static JsonObject commentUser(State st, String userId) {
        State.User u = st.user(userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.nickname);
        o.addProperty("imgUrl", st.avatarUrl(u));
        o.addProperty("thumbnailHeadIcon", st.avatarUrl(u));
        return o;
    }

    /** InteractiveMsg: typeId 101 like, 102 comment, 103 reply, 104 follow. */
    private static JsonObject interactive(State st, State.Message m, long readAt) {
        JsonObject o = new JsonObject();
        State.Comment cm = m.commentId.isEmpty() ? null : st.comments.get(m.commentId);
        State.Video v = m.videoId.isEmpty() ? null : st.videos.get(m.videoId);
        int type = "like".equals(m.type) ? 101 : "comment".equals(m.type) ? 102 : "reply".equals(m.type) ? 103 : 104;
        o.addProperty("id", m.commentId.isEmpty() ? m.id : m.commentId);
        o.addProperty("pid", cm != null && cm.rootId != null && !cm.rootId.isEmpty() && !cm.rootId.equals(cm.id) ? cm.rootId : "");
        o.addProperty("videoId", m.videoId);
        o.addProperty("typeId", type);
        o.addProperty("typeName", type == 101 ? "赞了你" : type == 102 ? "评论了你" : type == 103 ? "回复了你" : "关注了你");
        o.addProperty("content", cm != null ? cm.text : v != null ? v.title : "");
        o.addProperty("time", m.time);
        o.addProperty("coverUrl", v != null ? st.base + "/static/img/cover-" + v.id + ".png" : "");
        o.addProperty("unRead", m.time > readAt ? 0 : 1);
        o.addProperty("videoOnline", m.videoId.isEmpty() || (v != null && !v.hidden));
        o.addProperty("commentOnline", m.commentId.isEmpty() || cm != null);
        o.add("userInfoList", new JsonArray());
        return o;
    }

    static void register(StubServer s) {
        State st = s.state;

        // ---- LoginService ----
        s.route("POST", "/api/v1/login/code", c -> {
            st.sendSmsCode(c.p("phone"));
            return "";
        });
        s.route("POST", "/api/v1/login/phone", c -> {
            String phone = ApiRoutes.need(c, "phone");
            st.signInBySms(phone, ApiRoutes.need(c, "code"));
            signedInDevices.add(device(c));
            return ApiRoutes.signIn(st, c, phone);
        });
        s.route("POST", "/api/v1/login/logout", c -> {
            c.signedIn();
            st.closeSession(c.cookie("business_token"));
            c.setCookie("business_token", "");
            return "";
        });
        s.route("POST", "/api/v1/login/nickname", c -> st.editName(c.signedIn(), c.p("name")));
        s.route("GET", "/api/v1/login/deviceid", c ->
                java.util.UUID.nameUUIDFromBytes(c.clientKey().getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString());
        s.route("GET", "/api/v1/login/device", c -> c.viewer() != null || signedInDevices.contains(device(c)));

        // ---- NetworkClient (core/net/NetworkClient.kt) ----
        // POST /api/v1/app/track (type, params, imei, androidId, regId, userId + the common
        // parameters): an app start answers isNewDevice, true on the day its deviceId was first seen.
        Map<String, java.time.LocalDate> devices = new HashMap<>();
        s.route("POST", "/api/v1/app/track", c -> {
            JsonObject data = new JsonObject();
            if ("app_start".equals(c.p("type"))) {
                java.time.LocalDate today = java.time.LocalDate.now();
                data.addProperty("isNewDevice", today.equals(devices.computeIfAbsent(String.valueOf(c.p("deviceId")), d -> today)));
            }
            return data;
        });
        // GET /api/v1/config/android (key): the config value kept under key, a string ("" if none).
        Map<String, String> config = new HashMap<>();
        config.put("android_deep_link_white_list", "{\"hostList\":[\"main\"],\"packageList\":[]}");
        // android_web_white_list (WebWhiteListModel): the hosts of the app's own pages (UrlConfig), for links and scripts.
        config.put("android_web_white_list", "{\"jumpHostList\":[\"www.videoshare.example\",\"dev.videoshare.example\"],"
                + "\"jsHostList\":[\"www.videoshare.example\",\"dev.videoshare.example\"]}");
        // android_app_config: the app's remote settings (RemoteConfigStore.applyConfig reads these keys).
        config.put("android_app_config", "{\"methodTracePercent\":0,\"anrTracePercent\":0,\"startTracePercent\":1000,"
                + "\"progress_bar_duration\":30000,\"logPersistType\":1,\"notification_cold_start_threshold\":3,"
                + "\"aop_conf\":\"{\\\"okhttp\\\": {\\\"e_p\\\": 50}}\"}");
        s.route("GET", "/api/v1/config/android", c -> config.getOrDefault(ApiRoutes.need(c, "key"), ""));

        // ---- MessageService (biz/msg/data/MessageService.kt) ----
        // GET /api/v1/message/interactive (page from 1, limit): what others did on the user's
        // videos and account, newest first; likes of one video (or one comment) form one entry
        // (typeId 101) naming every liker. unRead is 0 for what came after the last first-page read.
        Map<String, Long> readAt = new HashMap<>();           // userId + "/i" or "/o" -> time read
        s.route("GET", "/api/v1/message/interactive", c -> {
            String me = c.signedIn();
            List<JsonObject> all = new ArrayList<>();
            Map<String, JsonObject> likes = new HashMap<>();
            long seen = readAt.getOrDefault(me + "/i", 0L);
            for (State.Message m : st.inbox(me, false)) {
                String key = m.videoId + "/" + m.commentId;
                JsonObject o = "like".equals(m.type) ? likes.get(key) : null;
                if (o == null) {
                    o = interactive(st, m, seen);
                    all.add(o);
                    if ("like".equals(m.type)) likes.put(key, o);
                }
                if (!m.fromUserId.isEmpty()) o.getAsJsonArray("userInfoList").add(commentUser(st, m.fromUserId));
                o.addProperty("count", o.getAsJsonArray("userInfoList").size());
            }
            int page = Math.max(1, Integer.parseInt(ApiRoutes.need(c, "page")));
            int limit = Integer.parseInt(ApiRoutes.need(c, "limit"));
            if (page == 1) readAt.put(me + "/i", System.currentTimeMillis());
            JsonArray list = new JsonArray();
            for (JsonObject o : State.page(all, Integer.toString((page - 1) * limit), limit)) list.add(o);
            return list;
        });
        // GET /api/v1/message/official (page from 1, size): OfficialMsgResponse, newest first.
        s.route("GET", "/api/v1/message/official", c -> {
            String me = c.signedIn();
            int size = Integer.parseInt(ApiRoutes.need(c, "size"));
            int page = Math.max(1, Integer.parseInt(ApiRoutes.need(c, "page")));
            if (page == 1) readAt.put(me + "/o", System.currentTimeMillis());
            JsonArray records = new JsonArray();
            for (State.Message m : State.page(st.inbox(me, true), Integer.toString((page - 1) * size), size)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", m.id);
                o.addProperty("time", m.time);
                o.addProperty("detail", m.detail);
                records.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("records", records);
            return o;
        });
        // GET /api/v1/message/unread: {interactive, official}, the entries after the last read.
        s.route("GET", "/api/v1/message/unread", c -> {
            String me = c.signedIn();
            JsonObject o = new JsonObject();
            o.addProperty("interactive", unread(st.inbox(me, false), readAt.getOrDefault(me + "/i", 0L)));
            o.addProperty("official", unread(st.inbox(me, true), readAt.getOrDefault(me + "/o", 0L)));
            return o;
        });
        // GET /api/v1/message/support/list (userIds comma-joined, after): those users as a
        // UserRelationModel page.
        s.route("GET", "/api/v1/message/support/list", c -> {
            List<String> ids = new ArrayList<>();
            for (String id : ApiRoutes.need(c, "userIds").split(",")) if (!id.isEmpty() && st.users.containsKey(id)) ids.add(id);
            JsonArray records = new JsonArray();
            for (String id : State.page(ids, c.p("after"), State.PAGE)) records.add(st.userJson(st.user(id), c.viewer()));
            String next = State.nextCursor(ids, c.p("after"), State.PAGE);
            JsonObject o = new JsonObject();
            o.addProperty("total", ids.size());
            o.addProperty("after", next);
            o.addProperty("hasMore", !next.isEmpty());
            o.add("records", records);
            return o;
        });

        // ---- SettingService: added with the classes that call it ----
    }
}

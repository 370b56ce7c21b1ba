/*
 * Stand-in for the app's API server's endpoints that the app's own API interfaces name
 * (UserInfoApi, UserEditApi, OnePassService, CommunityApi, VideoApi2, CommentApi, LogUploadApi,
 * ReachTrackApi, PushApi, UpgradeApi), with the paths, parameter names and JSON fields those
 * interfaces and their beans use. Each answer is computed from State.
 */
package com.mivetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.mivetia.stubserver.State.ApiError;
import com.mivetia.stubserver.State.Comment;
import com.mivetia.stubserver.State.Group;
import com.mivetia.stubserver.State.User;
import com.mivetia.stubserver.State.Video;
import com.mivetia.stubserver.StubServer.Call;

final class ApiRoutes {
    private ApiRoutes() {
    }

    static void register(StubServer s) {
        State st = s.state;

        // ---- UserInfoApi ----
        s.route("GET", "/api/v1/user/home", c -> {
            User u = st.user(orViewer(c, c.p("authorId")));
            String viewer = c.viewer();
            List<Video> mine = myVideos(st, u, viewer);
            List<Video> liked = likedVideos(st, u);
            JsonObject home = new JsonObject();
            home.addProperty("myCount", mine.size());
            // all likes are counted, and likeVideoCount says how many of them are of videos gone or
            // hidden: the app offers to clean those up and takes them off the count afterwards
            home.addProperty("favoriteCount", u.liked.size());
            home.add("myVideo", videos(st, State.page(mine, "", State.PAGE), viewer));
            home.addProperty("myVideoAfter", State.nextCursor(mine, "", State.PAGE));
            home.add("favoriteVideo", videos(st, State.page(liked, "", State.PAGE), viewer));
            home.addProperty("favoriteVideoAfter", State.nextCursor(liked, "", State.PAGE));
            home.addProperty("likeVideoCount", u.liked.size() - liked.size());
            JsonObject o = new JsonObject();
            o.add("userInfo", st.userJson(u, viewer));
            o.add("videoHome", home);
            return o;
        });
        s.route("GET", "/api/v1/user/myvideo", c -> {
            User u = st.user(orViewer(c, c.p("authorId")));
            List<Video> all;
            if ("my".equals(c.p("type"))) all = myVideos(st, u, c.viewer());
            else if ("favorite".equals(c.p("type"))) all = likedVideos(st, u);
            else throw new ApiError(400, "type must be my or favorite");
            JsonObject o = new JsonObject();
            o.add("videos", videos(st, State.page(all, c.p("after"), State.PAGE), c.viewer()));
            o.addProperty("after", State.nextCursor(all, c.p("after"), State.PAGE));
            return o;
        });
        s.route("POST", "/api/v1/video/support", c -> {
            String me = c.signedIn();
            st.like(me, c.p("videoId"), Boolean.parseBoolean(c.p("support")));
            return Integer.toString(st.video(c.p("videoId")).likers.size());
        });
        s.route("GET", "/api/v1/user/batch/support", c -> Integer.toString(st.syncLikes(c.signedIn())));
        s.route("POST", "/api/v1/user/focus/submit", c -> {
            String me = c.signedIn();
            st.follow(me, need(c, "followee"));
            return followResult(st, me, c.p("followee"));
        });
        s.route("POST", "/api/v1/user/focus/cancel", c -> {
            String me = c.signedIn();
            st.unfollow(me, need(c, "followee"));
            return followResult(st, me, c.p("followee"));
        });
        s.route("POST", "/api/v1/user/rec-focus-report", c -> st.guideShown(c.clientKey(), need(c, "targetId")));
        s.route("GET", "/api/v1/user/focus/list", c -> relationList(st, c, false));
        s.route("GET", "/api/v1/user/fans/list", c -> relationList(st, c, true));

        // ---- UserEditApi ----
        s.route("POST", "/api/v1/user/edit/icon", c -> c.file("icon") != null
                ? st.editIcon(c.signedIn(), java.util.Base64.getEncoder().encodeToString(c.file("icon")))
                : st.editIcon(c.signedIn(), c.p("icon")));
        s.route("POST", "/api/v1/user/edit/name", c -> st.editName(c.signedIn(), c.p("name")));
        s.route("POST", "/api/v1/user/edit/text", c -> st.editText(c.signedIn(), c.p("text")));
        s.route("GET", "/api/v1/user/edit/status", c -> {
            User u = st.user(c.signedIn());
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            for (String field : new String[]{"icon", "name", "text", "gender", "birthday"}) {
                o.addProperty(field, u.lastEdit.getOrDefault(field, 0L));
            }
            return o;
        });
        s.route("POST", "/api/v1/user/edit/gender", c -> {
            String me = c.signedIn();
            int gender;
            try {
                gender = Integer.parseInt(need(c, "gender"));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "gender must be a number");
            }
            st.editGender(me, gender);
            JsonObject o = st.userJson(st.user(me), me);
            o.addProperty("success", true);
            return o;
        });
        s.route("POST", "/api/v1/user/edit/birthday", c -> {
            String me = c.signedIn();
            st.editBirthday(me, c.p("birthday"));
            JsonObject o = st.userJson(st.user(me), me);
            o.addProperty("success", true);
            return o;
        });

        // ---- OnePassService ----
        s.route("POST", "/api/v1/login/onepass", c ->
                signIn(st, c, st.phoneOfOnePass(c.p("token"), c.p("accessToken"))));
        s.route("POST", "/api/v1/login/phonecheck", c -> {
            String phone = st.phoneOfOnePass(c.p("token"), c.p("accessToken"));
            if (!phone.equals(c.p("phoneNumber"))) throw new ApiError(State.CODE_WRONG, "phone number does not match this SIM");
            return signIn(st, c, phone);
        });

        // ---- CommunityApi ----
        s.route("GET", "/api/v1/video/group/rec", c -> {
            Group g = st.group(c.p("groupId"));
            JsonObject params = parameters(c);
            boolean refresh = !"1".equals(State.str(params, "refresh_type"));
            List<Video> pool = st.newestFirst(v -> g.id.equals(v.groupId) && !v.hidden);
            JsonArray items = new JsonArray();
            for (Video v : st.recommend(c.clientKey() + "@" + g.id, pool, refresh, false, 4)) items.add(st.communityVideoJson(v, c.viewer()));
            JsonObject o = new JsonObject();
            o.add("groupInfo", st.groupJson(g, c.viewer()));
            o.add("videos", items);
            return o;
        });
        s.route("GET", "/api/v1/group/user/list", c -> {
            Group g = st.group(c.p("groupId"));
            List<String> members = new ArrayList<>(g.members);
            java.util.Collections.reverse(members);
            JsonArray users = new JsonArray();
            for (String id : State.page(members, c.p("after"), State.PAGE)) users.add(st.userJson(st.user(id), c.viewer()));
            JsonObject o = new JsonObject();
            o.addProperty("total", members.size());
            o.add("userInfos", users);
            o.addProperty("after", State.nextCursor(members, c.p("after"), State.PAGE));
            return o;
        });
        s.route("POST", "/api/v1/group/add-view", c -> {
            Group g = st.group(c.p("groupId"));
            g.viewCount++;
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            o.addProperty("viewCount", g.viewCount);
            return o;
        });
        s.route("GET", "/api/v1/group/join-or-ext", c -> {
            boolean joined = st.joinOrExit(c.signedIn(), c.p("groupId"), c.p("type"));
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            o.addProperty("currentUserJoin", joined);
            o.addProperty("userCount", st.group(c.p("groupId")).members.size());
            return o;
        });

        // ---- VideoApi2 ----
        s.route("POST", "/api/v1/video/view", c -> {
            int count = c.p("count") == null ? 1 : Integer.parseInt(c.p("count"));
            if (count < 1) throw new ApiError(400, "count must be at least 1");
            for (String id : c.all("videoIds")) st.video(id).viewCount += count;
            return true;
        });
        s.route("GET", "/api/debug/video", c -> {
            Video v = c.p("videoId") != null && !c.p("videoId").isEmpty() ? st.video(c.p("videoId")) : st.videoByDocId(c.p("docId"));
            JsonObject o = new JsonObject();
            o.addProperty("videoId", v.id);
            o.addProperty("docId", State.docId(v));
            o.addProperty("authorId", v.authorId);
            o.addProperty("hidden", v.hidden);
            o.addProperty("viewCount", v.viewCount);
            o.addProperty("exposeCount", v.exposeCount);
            o.addProperty("commentCount", st.commentCount(v.id));
            JsonArray likers = new JsonArray();
            for (String id : v.likers) likers.add(id);
            o.add("likers", likers);
            return o;
        });
        s.route("GET", "/api/v1/video/client/detail", c -> {
            Video v = st.video(c.p("videoId"));
            if (!st.visibleTo(v, c.viewer())) throw new ApiError(404, "video is not public");
            return st.videoJson(v, c.viewer());
        });
        s.route("GET", "/api/v1/video/rec", c -> {
            JsonObject params = parameters(c);
            boolean refresh = !"1".equals(State.str(params, "refresh_type"));
            List<Video> pool = st.newestFirst(v -> !v.hidden);
            JsonArray items = new JsonArray();
            for (Video v : st.recommend(c.clientKey(), pool, refresh, true, 4)) {
                JsonObject item = st.videoJson(v, c.viewer());
                item.addProperty("isRecommendVideo", true);
                items.add(item);
            }
            JsonObject o = new JsonObject();
            o.add("videos", items);
            return o;
        });
        s.route("GET", "/api/v1/video/exposure", c -> {
            st.videoByDocId(c.p("docId")).exposeCount++;
            return true;
        });

        // ---- CommentApi ----
        s.route("GET", "/api/v1/comment/list", c -> commentList(st, c));
        s.route("GET", "/api/v1/comment/reply/list", c -> {
            Comment root = st.comment(c.p("commentId"));
            if (root.rootId != null) root = st.comment(root.rootId);
            Set<String> shown = State.idList(c.p("topIds"));
            List<Comment> all = new ArrayList<>();
            for (Comment r : st.replies(root.id)) if (!shown.contains(r.id)) all.add(r);
            JsonArray records = new JsonArray();
            for (Comment r : State.page(all, c.p("after"), State.PAGE)) records.add(st.commentJson(r, c.viewer(), 0));
            JsonObject o = new JsonObject();
            o.addProperty("total", st.replies(root.id).size());
            o.addProperty("after", State.nextCursor(all, c.p("after"), State.PAGE));
            o.add("hotComments", new JsonArray());
            o.add("records", records);
            return o;
        });
        s.route("POST", "/api/v1/comment/support", c -> {
            int n = st.supportComment(c.signedIn(), c.p("commentId"), Boolean.parseBoolean(c.p("support")));
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            o.addProperty("supportNum", n);
            return o;
        });
        s.route("POST", "/api/v1/comment/add", c -> {
            String me = c.signedIn();
            Comment added = st.addComment(me, c.p("videoId"), c.p("commentId"), c.p("text"));
            int coins = st.awardFirstComment(me);
            JsonObject o = new JsonObject();
            o.addProperty("createdCommentId", added.id);
            o.addProperty("awardCoin", coins);
            o.addProperty("finishTaskResult", coins > 0);
            return o;
        });
        s.route("POST", "/api/v1/comment/delete", c ->
                Integer.toString(st.deleteComment(c.signedIn(), c.p("videoId"), c.p("commentId"))));

        // ---- LogUploadApi, ReachTrackApi: kept for tests to read ----
        s.route("POST", "/log/*", c -> {
            st.logs.add(record(c));
            return "ok";
        });
        s.route("POST", "/api/tracking/reach", c -> {
            st.logs.add(record(c));
            return "ok";
        });

        // ---- PushApi ----
        s.route("POST", "/api/push/register", c -> {
            String regId = need(c, "regId");
            st.pushRegIds.put(c.clientKey(), regId);
            return regId;
        });

        // ---- UpgradeApi ----
        s.route("GET", "/api/v1/ota/package", c -> {
            JsonObject u = st.upgrade;
            byte[] apk = Media.apk(State.str(u, "versionName"));
            JsonObject pkg = new JsonObject();
            pkg.addProperty("summary", State.str(u, "summary"));
            pkg.addProperty("messages", State.str(u, "messages"));
            pkg.addProperty("pkgUrl", st.base + "/static/update.apk");
            pkg.addProperty("forceUpdate", u.get("forceUpdate").getAsInt());
            pkg.addProperty("recommendUpdate", u.get("recommendUpdate").getAsInt());
            pkg.addProperty("versionCode", State.str(u, "versionCode"));
            pkg.addProperty("versionName", State.str(u, "versionName"));
            pkg.addProperty("pkgSize", apk.length);
            pkg.addProperty("pkgHash", Media.md5(apk));
            String mine = c.p("versionCode") != null ? c.p("versionCode") : c.p("version_code");
            JsonObject o = new JsonObject();
            // Without the client's version code there is nothing to compare: no upgrade is offered.
            o.addProperty("needUpgrade", mine != null && mine.matches("\\d+")
                    && Long.parseLong(mine) < Long.parseLong(State.str(u, "versionCode")));
            o.add("pkgInfo", pkg);
            return o;
        });
        s.route("GET", "/static/update.apk", c ->
                StubServer.bytes("application/vnd.android.package-archive", Media.apk(State.str(st.upgrade, "versionName"))));
    }

    static String need(Call c, String name) {
        String v = c.p(name);
        if (v == null || v.isEmpty()) throw new ApiError(400, name + " is required");
        return v;
    }

    /** An empty user id means the signed-in user. */
    static String orViewer(Call c, String id) {
        return id == null || id.isEmpty() ? c.signedIn() : id;
    }

    static JsonObject parameters(Call c) {
        String p = c.p("parameters");
        try {
            return p == null || p.isEmpty() ? new JsonObject() : JsonParser.parseString(p).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "parameters is not a JSON object");
        }
    }

    static List<Video> myVideos(State st, User u, String viewer) {
        return st.newestFirst(v -> v.authorId.equals(u.id) && st.visibleTo(v, viewer));
    }

    static List<Video> likedVideos(State st, User u) {
        List<Video> list = new ArrayList<>();
        for (String id : u.liked) {
            Video v = st.videos.get(id);
            if (v != null && !v.hidden) list.add(v);
        }
        return list;
    }

    static JsonArray videos(State st, List<Video> list, String viewer) {
        JsonArray a = new JsonArray();
        for (Video v : list) a.add(st.videoJson(v, viewer));
        return a;
    }

    static JsonObject followResult(State st, String me, String followee) {
        User a = st.user(me), b = st.user(followee);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("followedBy", b.fans.contains(me));
        o.addProperty("follows", a.fans.contains(followee));
        o.addProperty("focusCnt", a.following.size());
        o.addProperty("fansCnt", b.fans.size());
        return o;
    }

    /** UserRelationModel: the target's follows or fans, latest first. */
    static JsonObject relationList(State st, Call c, boolean fans) {
        User target = st.user(orViewer(c, c.p("targetUser")));
        List<String> ids = new ArrayList<>(fans ? target.fans : target.following);
        java.util.Collections.reverse(ids);
        JsonArray records = new JsonArray();
        for (String id : State.page(ids, c.p("after"), State.PAGE)) records.add(st.userJson(st.user(id), c.viewer()));
        String next = State.nextCursor(ids, c.p("after"), State.PAGE);
        if (fans && target.id.equals(c.viewer())) target.hasNewFans = false;
        JsonObject o = new JsonObject();
        o.addProperty("total", ids.size());
        o.addProperty("after", next);
        o.addProperty("hasMore", !next.isEmpty());
        o.add("records", records);
        return o;
    }

    /** CommentResponse: a pinned comment, the most supported on the first page, then the rest newest first. */
    static JsonObject commentList(State st, Call c) {
        Video v = st.video(c.p("videoId"));
        String viewer = c.viewer();
        boolean first = c.p("after") == null || c.p("after").isEmpty();
        Set<String> skip = State.idList(c.p("hotIds"));
        JsonObject o = new JsonObject();
        String topId = c.p("topCommentId");
        if (topId != null && !topId.isEmpty() && st.comments.containsKey(topId)) {
            Comment top = st.comment(topId);
            if (top.rootId != null) top = st.comment(top.rootId);
            JsonObject t = st.commentJson(top, viewer, 2);
            t.addProperty("top", true);
            String replyId = c.p("topReplyId");
            if (replyId != null && st.comments.containsKey(replyId) && top.id.equals(st.comment(replyId).rootId)) {
                JsonArray r = new JsonArray();
                r.add(st.commentJson(st.comment(replyId), viewer, 0));
                for (var e : t.getAsJsonArray("reply")) if (!replyId.equals(e.getAsJsonObject().get("commentId").getAsString())) r.add(e);
                t.add("reply", r);
            }
            o.add("top", t);
            skip.add(top.id);
        }
        JsonArray hot = new JsonArray();
        if (first) {
            List<Comment> byLikes = st.topLevel(v.id);
            byLikes.removeIf(x -> x.supporters.size() < 2 || skip.contains(x.id));
            byLikes.sort((x, y) -> Integer.compare(y.supporters.size(), x.supporters.size()));
            for (Comment h : State.page(byLikes, "", 2)) {
                hot.add(st.commentJson(h, viewer, 2));
                skip.add(h.id);
            }
        }
        List<Comment> rest = st.topLevel(v.id);
        rest.removeIf(x -> skip.contains(x.id));
        JsonArray records = new JsonArray();
        for (Comment x : State.page(rest, c.p("after"), State.PAGE)) records.add(st.commentJson(x, viewer, 2));
        o.addProperty("total", st.commentCount(v.id));
        o.addProperty("after", State.nextCursor(rest, c.p("after"), State.PAGE));
        o.add("hotComments", hot);
        o.add("records", records);
        o.addProperty("strategyId", "");
        return o;
    }

    static JsonObject signIn(State st, Call c, String phone) {
        boolean known = false;
        for (User u : st.users.values()) known |= phone.equals(u.phone);
        User u = st.userForPhone(phone);
        String token = st.openSession(u);
        c.viewer = u.id;
        c.setCookie("business_token", token);
        c.setCookie("userId", u.id);
        return st.signedInJson(u, token, !known);
    }

    static JsonObject record(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("path", c.path);
        for (var e : c.params.entrySet()) o.addProperty(e.getKey(), String.join(",", e.getValue()));
        for (var e : c.files.entrySet()) o.addProperty(e.getKey(), e.getValue().length + " bytes");
        return o;
    }
}

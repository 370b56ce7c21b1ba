/*
 * Stand-in for the data behind the app's own API server: users, videos, a group, comments and
 * messages held in memory, seeded from seed.json. Every rule the server keeps (follow and fans on
 * both sides, likes, comments and replies, group members, profile edits, sign-in) lives here;
 * StubServer and its routes only read requests and answer with what these methods compute.
 */
package com.mivetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public final class State {

    /** A refused request: the status and message go back in the response wrapper. */
    public static final class ApiError extends RuntimeException {
        public final int status;

        public ApiError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    public static final int NOT_SIGNED_IN = 401;
    public static final int CODE_WRONG = 1010;
    public static final int NAME_TAKEN = 1008;
    public static final int NAME_FORMAT = 1009;
    static final int PAGE = 10;
    static final long CODE_TTL_MS = 5 * 60 * 1000L;

    static final class User {
        String id, nickname = "", phone = "", colour = "#888888", icon, text = "", birthday = "";
        String province = "", city = "", district = "";
        int gender = -1;
        long coins, createTime;
        boolean hasNewFans, commented;
        final LinkedHashSet<String> following = new LinkedHashSet<>();
        final LinkedHashSet<String> fans = new LinkedHashSet<>();
        final LinkedHashSet<String> liked = new LinkedHashSet<>();
        final Map<String, Long> lastEdit = new LinkedHashMap<>();
    }

    static final class Video {
        String id, authorId, title = "", desc = "", category = "", subCategory = "", colour = "#444444", groupId;
        long duration, viewCount, shareCount, exposeCount, createTime;
        int width, height;
        boolean hidden;
        final LinkedHashSet<String> likers = new LinkedHashSet<>();
    }

    static final class Group {
        String id, name = "", abbrev = "", colour = "#666666";
        long viewCount;
        final LinkedHashSet<String> members = new LinkedHashSet<>();
    }

    static final class Comment {
        String id, videoId, userId, text, rootId, sourceId;
        long time;
        final LinkedHashSet<String> supporters = new LinkedHashSet<>();
    }

    /** An inbox entry: official notices (userId "" = everyone) and what others did to a user. */
    static final class Message {
        String id, userId, type, fromUserId = "", videoId = "", commentId = "", detail = "";
        long time;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Video> videos = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final Map<String, String> sessions = new HashMap<>();          // business_token -> userId
    final Map<String, String[]> smsCodes = new HashMap<>();        // phone -> {code, sent at}
    final Map<String, Integer> guideShown = new HashMap<>();       // viewer + "->" + target -> times
    final Map<String, Integer> feedCursor = new HashMap<>();       // client (+ group) -> next index
    final Map<String, String> pushRegIds = new LinkedHashMap<>();  // userId or device -> regId
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<JsonObject> logs = new ArrayList<>();
    final JsonObject upgrade;
    String base = "";
    String lastSmsPhone;
    private int nextId = 100;

    State(JsonObject seed) {
        upgrade = seed.has("upgrade") ? seed.getAsJsonObject("upgrade") : new JsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = str(o, "userId");
            u.nickname = str(o, "nickname");
            u.phone = str(o, "phone");
            u.colour = str(o, "colour");
            u.gender = o.has("gender") ? o.get("gender").getAsInt() : -1;
            u.birthday = str(o, "birthday");
            u.province = str(o, "province");
            u.city = str(o, "city");
            u.district = str(o, "district");
            u.text = str(o, "userText");
            u.coins = o.has("coins") ? o.get("coins").getAsLong() : 0;
            u.createTime = o.has("createTime") ? o.get("createTime").getAsLong() : System.currentTimeMillis();
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonArray pair = e.getAsJsonArray();
            follow(pair.get(0).getAsString(), pair.get(1).getAsString());
        }
        for (User u : users.values()) u.hasNewFans = false;
        for (JsonElement e : seed.getAsJsonArray("groups")) {
            JsonObject o = e.getAsJsonObject();
            Group g = new Group();
            g.id = str(o, "groupId");
            g.name = str(o, "groupName");
            g.abbrev = str(o, "groupAbbrev");
            g.colour = str(o, "colour");
            g.viewCount = o.get("viewCount").getAsLong();
            for (JsonElement m : o.getAsJsonArray("members")) g.members.add(m.getAsString());
            groups.put(g.id, g);
        }
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject o = e.getAsJsonObject();
            Video v = new Video();
            v.id = str(o, "videoId");
            v.authorId = str(o, "authorId");
            v.title = str(o, "title");
            v.desc = str(o, "desc");
            v.category = str(o, "category");
            v.subCategory = str(o, "subCategory");
            v.colour = str(o, "colour");
            v.groupId = o.has("groupId") ? str(o, "groupId") : null;
            v.duration = o.get("duration").getAsLong();
            v.width = o.get("width").getAsInt();
            v.height = o.get("height").getAsInt();
            v.viewCount = o.get("viewCount").getAsLong();
            v.shareCount = o.get("shareCount").getAsLong();
            v.createTime = o.get("createTime").getAsLong();
            videos.put(v.id, v);
            for (JsonElement l : o.getAsJsonArray("likers")) like(l.getAsString(), v.id, true);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = str(o, "commentId");
            c.videoId = str(o, "videoId");
            c.userId = str(o, "userId");
            c.text = str(o, "text");
            c.time = o.get("time").getAsLong();
            if (o.has("replyTo")) {
                Comment target = comments.get(str(o, "replyTo"));
                c.sourceId = target.id;
                c.rootId = target.rootId != null ? target.rootId : target.id;
            }
            for (JsonElement s : o.getAsJsonArray("supporters")) c.supporters.add(s.getAsString());
            comments.put(c.id, c);
            users.get(c.userId).commented = true;
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            Message m = new Message();
            m.id = str(o, "messageId");
            m.userId = str(o, "userId");
            m.type = "official";
            m.detail = str(o, "detail");
            m.time = o.get("time").getAsLong();
            messages.add(m);
        }
    }

    /** Reads the seed data file shipped next to this class. */
    public static State fromSeed() {
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json is not on the class path");
            return new State(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    // ---- lookups ----

    User user(String id) {
        User u = id == null ? null : users.get(id);
        if (u == null) throw new ApiError(404, "no such user: " + id);
        return u;
    }

    Video video(String id) {
        Video v = id == null ? null : videos.get(id);
        if (v == null) throw new ApiError(404, "no such video: " + id);
        return v;
    }

    Video videoByDocId(String docId) {
        for (Video v : videos.values()) if (docId(v).equals(docId)) return v;
        throw new ApiError(404, "no such doc: " + docId);
    }

    Group group(String id) {
        Group g = id == null ? null : groups.get(id);
        if (g == null) throw new ApiError(404, "no such group: " + id);
        return g;
    }

    Comment comment(String id) {
        Comment c = id == null ? null : comments.get(id);
        if (c == null) throw new ApiError(404, "no such comment: " + id);
        return c;
    }

    static String docId(Video v) {
        return "doc_" + v.id;
    }

    boolean visibleTo(Video v, String viewer) {
        return !v.hidden || v.authorId.equals(viewer);
    }

    // ---- sign-in ----

    /** The user id a business_token names, or null; a userId cookie must agree with it. */
    String viewer(String token, String userIdCookie) {
        String id = token == null ? null : sessions.get(token);
        if (id == null || (userIdCookie != null && !userIdCookie.isEmpty() && !userIdCookie.equals(id))) return null;
        return id;
    }

    String sendSmsCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new ApiError(400, "bad phone number");
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        smsCodes.put(phone, new String[]{code, Long.toString(System.currentTimeMillis())});
        lastSmsPhone = phone;
        return code;
    }

    String smsCode(String phone) {
        String[] sent = smsCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    /** Checks and uses up the code; returns the signed-in user (created on first sign-in). */
    User signInBySms(String phone, String code) {
        String[] sent = smsCodes.get(phone);
        if (sent == null || !sent[0].equals(code)
                || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_TTL_MS) {
            throw new ApiError(CODE_WRONG, "verification code is wrong or expired");
        }
        smsCodes.remove(phone);
        return userForPhone(phone);
    }

    /** The phone number a carrier token stands for: the SDK stand-in's access token is the SIM's number, Base64 (URL-safe). */
    String phoneOfOnePass(String token, String accessToken) {
        if (token == null || token.isEmpty() || accessToken == null || accessToken.isEmpty()) {
            throw new ApiError(400, "token and accessToken are required");
        }
        String phone;
        try {
            phone = new String(Base64.getUrlDecoder().decode(accessToken), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            phone = "";
        }
        if (!phone.matches("\\+?\\d+")) throw new ApiError(400, "accessToken is not a carrier token");
        return phone;
    }

    User userForPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        User u = new User();
        u.id = newId("u");
        u.phone = phone;
        u.createTime = System.currentTimeMillis();
        users.put(u.id, u);
        return u;
    }

    String openSession(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.id);
        return token;
    }

    void closeSession(String token) {
        sessions.remove(token);
    }

    // ---- follow ----

    void follow(String follower, String followee) {
        if (follower.equals(followee)) throw new ApiError(400, "cannot follow yourself");
        User a = user(follower), b = user(followee);
        if (a.following.add(b.id)) {
            b.fans.add(a.id);
            b.hasNewFans = true;
            notify(b.id, "follow", a.id, "", "");
        }
    }

    void unfollow(String follower, String followee) {
        User a = user(follower), b = user(followee);
        a.following.remove(b.id);
        b.fans.remove(a.id);
    }

    int guideShown(String viewerKey, String target) {
        user(target);
        return guideShown.merge(viewerKey + "->" + target, 1, Integer::sum);
    }

    // ---- likes ----

    void like(String userId, String videoId, boolean on) {
        User u = user(userId);
        Video v = video(videoId);
        if (on) {
            if (v.likers.add(u.id)) {
                LinkedHashSet<String> again = new LinkedHashSet<>();
                again.add(v.id);
                again.addAll(u.liked);
                u.liked.clear();
                u.liked.addAll(again);
                if (!v.authorId.equals(u.id)) notify(v.authorId, "like", u.id, v.id, "");
            }
        } else {
            v.likers.remove(u.id);
            u.liked.remove(v.id);
        }
    }

    /** Drops likes of videos that are gone or hidden; returns how many likes remain. */
    int syncLikes(String userId) {
        User u = user(userId);
        u.liked.removeIf(id -> !videos.containsKey(id) || videos.get(id).hidden);
        return u.liked.size();
    }

    long likesReceived(User u) {
        long n = 0;
        for (Video v : videos.values()) if (v.authorId.equals(u.id)) n += v.likers.size();
        return n;
    }

    // ---- comments ----

    List<Comment> topLevel(String videoId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) if (c.videoId.equals(videoId) && c.rootId == null) list.add(c);
        list.sort((x, y) -> Long.compare(y.time, x.time));
        return list;
    }

    List<Comment> replies(String rootId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) if (rootId.equals(c.rootId)) list.add(c);
        list.sort((x, y) -> Long.compare(x.time, y.time));
        return list;
    }

    int commentCount(String videoId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.videoId.equals(videoId)) n++;
        return n;
    }

    Comment addComment(String userId, String videoId, String replyTo, String text) {
        User u = user(userId);
        Video v = video(videoId);
        String t = text == null ? "" : text.trim();
        if (t.isEmpty() || t.codePointCount(0, t.length()) > 500) throw new ApiError(400, "comment text must be 1-500 characters");
        Comment c = new Comment();
        c.id = newId("c");
        c.videoId = v.id;
        c.userId = u.id;
        c.text = t;
        c.time = Math.max(System.currentTimeMillis(), lastCommentTime() + 1);
        if (replyTo != null && !replyTo.isEmpty()) {
            Comment target = comment(replyTo);
            if (!target.videoId.equals(v.id)) throw new ApiError(400, "comment " + replyTo + " is not on video " + videoId);
            c.sourceId = target.id;
            c.rootId = target.rootId != null ? target.rootId : target.id;
            if (!target.userId.equals(u.id)) notify(target.userId, "reply", u.id, v.id, c.id);
        } else if (!v.authorId.equals(u.id)) {
            notify(v.authorId, "comment", u.id, v.id, c.id);
        }
        comments.put(c.id, c);
        return c;
    }

    private long lastCommentTime() {
        long t = 0;
        for (Comment c : comments.values()) t = Math.max(t, c.time);
        return t;
    }

    /** Coins for a user's first comment ever: the "first comment" task. */
    int awardFirstComment(String userId) {
        User u = user(userId);
        if (u.commented) return 0;
        u.commented = true;
        u.coins += 10;
        return 10;
    }

    /** Removes a comment (and, for a top-level one, its replies); its writer or the video's author may. */
    int deleteComment(String userId, String videoId, String commentId) {
        Comment c = comment(commentId);
        Video v = video(c.videoId);
        if (videoId != null && !videoId.isEmpty() && !videoId.equals(c.videoId)) throw new ApiError(400, "comment is not on that video");
        if (!c.userId.equals(userId) && !v.authorId.equals(userId)) throw new ApiError(403, "only the writer or the video's author may delete it");
        int before = comments.size();
        comments.values().removeIf(x -> x.id.equals(c.id) || c.id.equals(x.rootId));
        return before - comments.size();
    }

    int supportComment(String userId, String commentId, boolean on) {
        user(userId);
        Comment c = comment(commentId);
        if (on) c.supporters.add(userId);
        else c.supporters.remove(userId);
        return c.supporters.size();
    }

    // ---- groups ----

    boolean joinOrExit(String userId, String groupId, String type) {
        user(userId);
        Group g = group(groupId);
        if ("join".equals(type)) g.members.add(userId);
        else if ("ext".equals(type)) g.members.remove(userId);
        else throw new ApiError(400, "type must be join or ext");
        return g.members.contains(userId);
    }

    // ---- profile ----

    String editName(String userId, String name) {
        User u = user(userId);
        String n = name == null ? "" : name.trim();
        int len = n.codePointCount(0, n.length());
        if (len < 1 || len > 20 || !n.matches("[\\p{L}\\p{N}_\\-]+")) throw new ApiError(NAME_FORMAT, "name must be 1-20 letters, digits, _ or -");
        for (User o : users.values()) {
            if (!o.id.equals(u.id) && o.nickname.equalsIgnoreCase(n)) throw new ApiError(NAME_TAKEN, "name is taken");
        }
        u.nickname = n;
        u.lastEdit.put("name", System.currentTimeMillis());
        return n;
    }

    String editText(String userId, String text) {
        User u = user(userId);
        String t = text == null ? "" : text.trim();
        if (t.codePointCount(0, t.length()) > 100) throw new ApiError(400, "text is longer than 100 characters");
        u.text = t;
        u.lastEdit.put("text", System.currentTimeMillis());
        return t;
    }

    void editGender(String userId, int gender) {
        if (gender != 0 && gender != 1) throw new ApiError(400, "gender must be 0 or 1");
        User u = user(userId);
        u.gender = gender;
        u.lastEdit.put("gender", System.currentTimeMillis());
    }

    void editBirthday(String userId, String birthday) {
        User u = user(userId);
        LocalDate d;
        try {
            d = LocalDate.parse(birthday == null ? "" : birthday.trim());
        } catch (DateTimeParseException e) {
            throw new ApiError(400, "birthday must be yyyy-MM-dd");
        }
        if (d.isAfter(LocalDate.now())) throw new ApiError(400, "birthday is in the future");
        u.birthday = d.toString();
        u.lastEdit.put("birthday", System.currentTimeMillis());
    }

    String editIcon(String userId, String icon) {
        User u = user(userId);
        if (icon == null || icon.isEmpty()) throw new ApiError(400, "icon is empty");
        if (icon.startsWith("http://") || icon.startsWith("https://")) {
            u.icon = icon;
        } else {
            String key = newId("upload-");
            byte[] bytes;
            try {
                bytes = java.util.Base64.getDecoder().decode(icon);
            } catch (IllegalArgumentException notBase64) {
                bytes = icon.getBytes(StandardCharsets.ISO_8859_1);
            }
            uploads.put(key, bytes);
            u.icon = base + "/static/img/" + key + ".png";
        }
        u.lastEdit.put("icon", System.currentTimeMillis());
        return u.icon;
    }

    static int age(String birthday) {
        try {
            return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    private static final int[] SIGN_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    static String constellation(String birthday) {
        try {
            LocalDate d = LocalDate.parse(birthday);
            int m = d.getMonthValue() - 1;
            return d.getDayOfMonth() < SIGN_START[m] ? SIGNS[m] : SIGNS[(m + 1) % 12];
        } catch (RuntimeException e) {
            return "";
        }
    }

    // ---- messages ----

    void notify(String toUser, String type, String from, String videoId, String commentId) {
        Message m = new Message();
        m.id = newId("m");
        m.userId = toUser;
        m.type = type;
        m.fromUserId = from;
        m.videoId = videoId;
        m.commentId = commentId;
        m.time = System.currentTimeMillis();
        messages.add(m);
    }

    /** A user's inbox, newest first: "official" notices, or what others did ("follow", "like", "comment", "reply"). */
    List<Message> inbox(String userId, boolean official) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            boolean isOfficial = "official".equals(m.type);
            if (isOfficial == official && (m.userId.equals(userId) || (isOfficial && m.userId.isEmpty()))) list.add(m);
        }
        Collections.reverse(list);
        return list;
    }

    // ---- feeds ----

    /** The next page of a recommendation feed for one client; an endless feed wraps round. */
    List<Video> recommend(String clientKey, List<Video> pool, boolean refresh, boolean endless, int size) {
        if (pool.isEmpty()) return pool;
        int at = refresh && !endless ? 0 : feedCursor.getOrDefault(clientKey, 0);
        List<Video> page = new ArrayList<>();
        for (int i = 0; i < size && (endless ? i < pool.size() : at + i < pool.size()); i++) {
            page.add(pool.get((at + i) % pool.size()));
        }
        feedCursor.put(clientKey, endless ? (at + page.size()) % pool.size() : at + page.size());
        return page;
    }

    List<Video> newestFirst(java.util.function.Predicate<Video> keep) {
        List<Video> list = new ArrayList<>();
        for (Video v : videos.values()) if (keep.test(v)) list.add(v);
        list.sort((x, y) -> Long.compare(y.createTime, x.createTime));
        return list;
    }

    /** One page of a list from a cursor ("" or null = start); the cursor is the next index. */
    static <T> List<T> page(List<T> all, String after, int size) {
        int from = cursor(after);
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    static String nextCursor(List<?> all, String after, int size) {
        int next = cursor(after) + size;
        return next < all.size() ? Integer.toString(next) : "";
    }

    /** A negative cursor ("-1", the app's mark for a list with no more pages) is past the end. */
    static int cursor(String after) {
        try {
            int at = after == null || after.isEmpty() ? 0 : Integer.parseInt(after);
            return at < 0 ? Integer.MAX_VALUE / 2 : at;
        } catch (NumberFormatException e) {
            throw new ApiError(400, "bad cursor: " + after);
        }
    }

    static Set<String> idList(String csv) {
        Set<String> ids = new HashSet<>();
        if (csv != null) for (String s : csv.split(",")) if (!s.trim().isEmpty()) ids.add(s.trim());
        return ids;
    }

    // ---- the JSON the app's beans read ----

    String avatarUrl(User u) {
        return u.icon != null ? u.icon : base + "/static/img/avatar-" + u.id + ".png";
    }

    /** UserInfo: followedBy = the viewer follows this user; follows = this user follows the viewer. */
    JsonObject userJson(User u, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.id);
        o.addProperty("headIcon", avatarUrl(u));
        o.addProperty("thumbnailHeadIcon", avatarUrl(u));
        o.addProperty("nickname", u.nickname);
        o.addProperty("gender", u.gender);
        o.addProperty("city", u.city);
        o.addProperty("district", u.district);
        o.addProperty("province", u.province);
        o.addProperty("userText", u.text);
        o.addProperty("constellation", constellation(u.birthday));
        o.addProperty("age", age(u.birthday));
        o.addProperty("birthday", u.birthday);
        o.addProperty("currentCoinCount", u.coins);
        o.addProperty("totalCoinCount", u.coins);
        o.addProperty("followedBy", viewer != null && u.fans.contains(viewer));
        o.addProperty("follows", viewer != null && u.following.contains(viewer));
        o.addProperty("focusCnt", u.following.size());
        o.addProperty("fansCnt", u.fans.size());
        o.addProperty("hasNewFans", u.id.equals(viewer) && u.hasNewFans);
        o.addProperty("annLikeCnt", likesReceived(u));
        o.addProperty("followGuideShowCount", viewer == null ? 0 : guideShown.getOrDefault(viewer + "->" + u.id, 0));
        return o;
    }

    /** The signed-in user as the sign-in calls return it: UserInfo plus the token and account flags. */
    JsonObject signedInJson(User u, String token, boolean newUser) {
        JsonObject o = userJson(u, u.id);
        o.addProperty("token", token);
        o.addProperty("userVerified", false);
        o.addProperty("verifiedContent", "");
        o.addProperty("isNewUser", newUser);
        o.addProperty("isNewRegister", u.nickname.isEmpty());
        o.addProperty("createTime", u.createTime);
        return o;
    }

    JsonObject groupJson(Group g, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("groupId", g.id);
        o.addProperty("groupName", g.name);
        o.addProperty("groupAbbrev", g.abbrev);
        o.addProperty("groupIcon", base + "/static/img/group-" + g.id + ".png");
        o.addProperty("viewCount", g.viewCount);
        o.addProperty("userCount", g.members.size());
        o.addProperty("currentUserJoin", viewer != null && g.members.contains(viewer));
        JsonArray top = new JsonArray();
        for (String id : page(new ArrayList<>(g.members), "", 3)) top.add(userJson(user(id), viewer));
        o.add("topUsers", top);
        return o;
    }

    /** VideoItemBean (also read as VideoDocumentModel: the names are the same). */
    JsonObject videoJson(Video v, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("videoId", v.id);
        o.addProperty("docId", docId(v));
        o.addProperty("status", v.hidden ? "1" : "2");
        o.addProperty("cp", "stub");
        o.addProperty("itemType", "minivideo");
        o.addProperty("videoUrl", base + "/static/video/" + v.id + ".mp4");
        o.addProperty("posterUrl", base + "/static/img/cover-" + v.id + ".png");
        o.addProperty("coverUrl", base + "/static/img/cover-" + v.id + ".png");
        o.addProperty("hidden", v.hidden);
        o.addProperty("title", v.title);
        o.addProperty("desc", v.desc);
        o.addProperty("duration", v.duration);
        o.addProperty("width", v.width);
        o.addProperty("height", v.height);
        o.addProperty("category", v.category);
        o.addProperty("subCategory", v.subCategory);
        o.addProperty("supportCount", v.likers.size());
        o.addProperty("like", viewer != null && v.likers.contains(viewer));
        o.addProperty("meLike", viewer != null && v.likers.contains(viewer));
        o.addProperty("reviewCount", commentCount(v.id));
        o.addProperty("shareCount", v.shareCount);
        o.addProperty("exposeCount", v.exposeCount);
        o.addProperty("viewCount", v.viewCount);
        o.addProperty("createTime", v.createTime);
        o.addProperty("publishTime", v.createTime);
        o.addProperty("traceId", "trace-" + v.id);
        o.add("authorInfo", userJson(user(v.authorId), viewer));
        if (v.groupId != null) {
            Group g = group(v.groupId);
            o.add("groupInfo", groupJson(g, viewer));
            o.addProperty("joinGroup", viewer != null && g.members.contains(viewer));
        }
        return o;
    }

    /** A community feed item: the video plus its first supporters and most supported comments. */
    JsonObject communityVideoJson(Video v, String viewer) {
        JsonObject o = videoJson(v, viewer);
        JsonArray supporters = new JsonArray();
        for (String id : page(new ArrayList<>(v.likers), "", 3)) supporters.add(userJson(user(id), viewer));
        o.add("topSupporters", supporters);
        List<Comment> top = topLevel(v.id);
        top.sort((x, y) -> Integer.compare(y.supporters.size(), x.supporters.size()));
        JsonArray comments = new JsonArray();
        for (Comment c : page(top, "", 2)) comments.add(commentJson(c, viewer, 0));
        o.add("topComments", comments);
        return o;
    }

    JsonObject commentJson(Comment c, String viewer, int repliesShown) {
        JsonObject o = new JsonObject();
        User u = user(c.userId);
        o.addProperty("commentId", c.id);
        o.addProperty("text", c.text);
        o.addProperty("userId", u.id);
        o.addProperty("nickName", u.nickname);
        o.addProperty("headIcon", avatarUrl(u));
        o.addProperty("thumbnailHeadIcon", avatarUrl(u));
        o.addProperty("gender", u.gender);
        o.addProperty("subjectId", c.videoId);
        o.addProperty("support", viewer != null && c.supporters.contains(viewer));
        o.addProperty("supportNum", c.supporters.size());
        o.addProperty("ownComment", u.id.equals(viewer));
        o.addProperty("top", false);
        o.addProperty("time", c.time);
        if (c.rootId != null) {
            Comment src = comments.get(c.sourceId);
            User su = src == null ? null : users.get(src.userId);
            o.addProperty("parentCommentId", c.rootId);
            o.addProperty("sourceId", c.sourceId);
            o.addProperty("sourceUserId", su == null ? "" : su.id);
            o.addProperty("sourceNickName", su == null ? "" : su.nickname);
            o.addProperty("sourceHeadIcon", su == null ? "" : avatarUrl(su));
            o.addProperty("sourceGender", su == null ? -1 : su.gender);
        } else {
            List<Comment> replies = replies(c.id);
            JsonArray r = new JsonArray();
            for (Comment x : page(replies, "", repliesShown)) r.add(commentJson(x, viewer, 0));
            o.add("reply", r);
            o.addProperty("count", replies.size());
        }
        return o;
    }

    JsonObject messageJson(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("messageId", m.id);
        o.addProperty("type", m.type);
        o.addProperty("time", m.time);
        o.addProperty("detail", m.detail);
        if (!m.fromUserId.isEmpty()) o.add("fromUser", userJson(user(m.fromUserId), m.userId));
        o.addProperty("videoId", m.videoId);
        o.addProperty("commentId", m.commentId);
        return o;
    }
}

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

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class LaterRoutes {
    /** Devices (their deviceId cookie) on which a sign-in was made. */
    private static final java.util.Set<String> signedInDevices = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private LaterRoutes() {
    }

    private static String device(StubServer.Call c) {
        String d = c.cookie("deviceId");
        return d == null ? "" : d;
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
        // parameters): an app start answers isNewDevice, true the first time its deviceId is seen.
        Set<String> devices = new HashSet<>();
        s.route("POST", "/api/v1/app/track", c -> {
            JsonObject data = new JsonObject();
            if ("app_start".equals(c.p("type"))) {
                synchronized (devices) {
                    data.addProperty("isNewDevice", devices.add(String.valueOf(c.p("deviceId"))));
                }
            }
            return data;
        });
        // GET /api/v1/config/android (key): the config value kept under key, a string ("" if none).
        Map<String, String> config = new HashMap<>();
        config.put("android_deep_link_white_list", "{\"hostList\":[\"main\"],\"packageList\":[]}");
        s.route("GET", "/api/v1/config/android", c -> config.getOrDefault(ApiRoutes.need(c, "key"), ""));

        // ---- MessageService, SettingService: added with the classes that call them ----
    }
}

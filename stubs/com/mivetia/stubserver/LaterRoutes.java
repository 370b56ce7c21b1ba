/*
 * Stand-in for the app's API server's endpoints that the app's own missing service classes call
 * (LoginService, MessageService, SettingService, NetworkClient, ...). Their paths appear nowhere
 * in the first commit: each issue that writes one of those classes adds its endpoints here, with
 * the paths that class uses. Sign-in by phone and SMS code is here now, under the paths
 * LoginService is to use: POST /api/v1/login/code (phone) sends a code (kept for a test to read
 * through StubServer.lastSmsCode), POST /api/v1/login/phone (phone, code) signs in,
 * POST /api/v1/login/logout ends the sign-in, POST /api/v1/login/nickname (name) names a new user,
 * GET /api/v1/login/deviceid gives this device's id, GET /api/v1/login/device tells whether a
 * sign-in was ever made on this device.
 */
package com.mivetia.stubserver;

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

        // ---- MessageService, SettingService, NetworkClient: added with the classes that call them ----
    }
}

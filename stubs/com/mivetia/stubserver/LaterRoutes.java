/*
 * Stand-in for the app's API server's endpoints that the app's own missing service classes call
 * (LoginService, MessageService, SettingService, NetworkClient, ...). Their paths appear nowhere
 * in the first commit: each issue that writes one of those classes adds its endpoints here, with
 * the paths that class uses. Sign-in by phone and SMS code is here now, under the paths
 * LoginService is to use: POST /api/v1/login/code (phone) sends a code (kept for a test to read
 * through StubServer.lastSmsCode), POST /api/v1/login/phone (phone, code) signs in,
 * POST /api/v1/login/logout ends the sign-in.
 */
package com.mivetia.stubserver;

final class LaterRoutes {
    private LaterRoutes() {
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
            return ApiRoutes.signIn(st, c, phone);
        });
        s.route("POST", "/api/v1/login/logout", c -> {
            c.signedIn();
            st.closeSession(c.cookie("business_token"));
            c.setCookie("business_token", "");
            return "";
        });

        // ---- MessageService, SettingService, NetworkClient: added with the classes that call them ----
    }
}

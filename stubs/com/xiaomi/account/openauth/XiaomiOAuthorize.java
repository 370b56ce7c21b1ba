// Stand-in for the Xiaomi account sign-in SDK (com.xiaomi.account:oauth-android, served by no
// registry). A sign-in service: it answers as the service would, with a token for the app id and
// the open API answers for it, so that the app's own code goes on. Called members only.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Context;

public class XiaomiOAuthorize {
    private long appId;

    public XiaomiOAuthorize setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    /**
     * The redirect URL and scope are ignored here, while the SDK sends both with the sign-in
     * request.
     */
    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        return this;
    }

    /** The user signs in and grants access: a token for this app. */
    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
        return new XiaomiOAuthFuture<>(new XiaomiOAuthResults("xiaomi-token-" + appId, "xiaomi-mac-key", "HmacSha1"));
    }

    /** The open API: the user's open id and profile; any other path answers null. */
    public XiaomiOAuthFuture<String> callOpenApi(Context context, long appId, String path, String accessToken,
                                                 String macKey, String macAlgorithm) {
        String json = null;
        if ("/user/openidV2".equals(path)) {
            json = "{\"code\":0,\"result\":\"ok\",\"data\":{\"openId\":\"xiaomi-open-" + appId + "\"}}";
        } else if ("/user/profile".equals(path)) {
            json = "{\"code\":0,\"result\":\"ok\",\"data\":{\"miliaoNick\":\"Xiaomi user\",\"unionId\":\"xiaomi-union-" + appId + "\"}}";
        }
        return new XiaomiOAuthFuture<>(json);
    }
}

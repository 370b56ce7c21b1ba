// Stand-in for the Xiaomi account sign-in SDK (com.xiaomi.account:oauth-android, served by no
// registry). A sign-in service: it answers as the service would, with a token for the app id and
// the open API answers for it, so that the app's own code goes on. Called members only.
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
    private final String accessToken;
    private final String macKey;
    private final String macAlgorithm;

    XiaomiOAuthResults(String accessToken, String macKey, String macAlgorithm) {
        this.accessToken = accessToken;
        this.macKey = macKey;
        this.macAlgorithm = macAlgorithm;
    }

    /**
     * Never an error here, unlike the SDK, whose results carry the service's error code and
     * message.
     */
    public boolean hasError() {
        return false;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorMessage() {
        return null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMacKey() {
        return macKey;
    }

    public String getMacAlgorithm() {
        return macAlgorithm;
    }
}

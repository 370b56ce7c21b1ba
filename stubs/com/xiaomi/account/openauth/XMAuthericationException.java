// Stand-in for the Xiaomi account sign-in SDK (com.xiaomi.account:oauth-android, served by no
// registry). A sign-in service: it answers as the service would, with a token for the app id and
// the open API answers for it, so that the app's own code goes on. Called members only.
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {
    public XMAuthericationException(String message) {
        super(message);
    }
}

// Stand-in for the Xiaomi account sign-in SDK (com.xiaomi.account:oauth-android, served by no
// registry). A sign-in service: it answers as the service would, with a token for the app id and
// the open API answers for it, so that the app's own code goes on. Called members only.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public class XiaomiOAuthFuture<V> {
    private final V result;

    XiaomiOAuthFuture(V result) {
        this.result = result;
    }

    /**
     * Returns at once and never throws, unlike the SDK's future, which blocks until sign-in ends.
     */
    public V getResult() throws IOException, OperationCanceledException, XMAuthericationException {
        return result;
    }
}

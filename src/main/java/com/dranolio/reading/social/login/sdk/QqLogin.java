/*
 * Login handler that never signs anyone in: every login reports an UnsupportedOperationException
 * through reportError, and activity results are dropped.
 */
package com.dranolio.reading.social.login.sdk;

import android.app.Activity;
import android.content.Intent;

import com.dranolio.reading.social.login.LoginCallback;

/**
 * QQ sign-in. The QQ SDK is not part of the app, so a login reports that it is not supported.
 */
public class QqLogin extends SdkLoginHandler {

    /**
     * Kept so that login reports to the callback given at construction, whatever callback the
     * caller passes to login.
     */
    private final LoginCallback callback;

    public QqLogin(Activity activity, LoginCallback callback, boolean keepLogin) {
        super(activity, callback, keepLogin);
        this.callback = callback;
    }

    @Override
    public void login(Activity activity, LoginCallback callback, boolean keepLogin) {
        // The activity, callback and keepLogin arguments are not used beyond this error report.
        reportError(activity, this.callback, new UnsupportedOperationException("QQ login is not supported"));
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

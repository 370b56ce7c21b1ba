/*
 * Base for third-party login handlers: subclasses start a login and consume activity results.
 * reportError wraps a throwable into a plain Exception that keeps only its message and passes it
 * to onFailure; it does nothing when the callback or the throwable is null.
 */
package com.dranolio.reading.social.login.sdk;

import android.app.Activity;
import android.content.Intent;

import com.dranolio.reading.social.login.LoginCallback;

public abstract class SdkLoginHandler {

    public abstract void login(Activity activity, LoginCallback callback, boolean keepLogin);

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    public SdkLoginHandler(Activity activity, LoginCallback callback, boolean keepLogin) {
    }

    protected void reportError(Activity activity, LoginCallback callback, Throwable t) {
        if (callback == null || t == null) {
            return;
        }
        callback.onFailure(new Exception(t.getMessage()));
    }
}

/*
 * Listener that login handlers notify of success, failure or cancellation; onPartialResult does
 * nothing unless a subclass overrides it.
 */
package com.dranolio.reading.social.login;

import com.dranolio.reading.social.login.model.LoginCredential;

public abstract class LoginCallback {
    public abstract void onSuccess(LoginResult result);

    public void onPartialResult(LoginCredential credential) {
    }

    public abstract void onFailure(Exception e);

    public abstract void onCancel();
}

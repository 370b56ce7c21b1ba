/*
 * Holder for a login outcome: an integer type code plus a message, a credential, or a credential
 * with a user profile. Any field that the chosen constructor does not set stays null.
 */
package com.dranolio.reading.social.login;

import com.dranolio.reading.social.login.model.LoginCredential;
import com.dranolio.reading.social.login.model.UserProfile;

public class LoginResult {
    private int type;
    private String message;
    private LoginCredential credential;
    private UserProfile profile;

    public LoginResult(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public LoginResult(int type, LoginCredential credential) {
        this.type = type;
        this.credential = credential;
    }

    public LoginResult(int type, LoginCredential credential, UserProfile profile) {
        this.type = type;
        this.credential = credential;
        this.profile = profile;
    }
}

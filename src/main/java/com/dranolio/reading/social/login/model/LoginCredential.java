/*
 * Holds the access token that a sign-in returns; OAuthToken extends it with more fields.
 */
package com.dranolio.reading.social.login.model;

/**
 * What a platform sign-in hands back: at least an access token.
 */
public class LoginCredential {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}

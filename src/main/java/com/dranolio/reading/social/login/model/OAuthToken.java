/*
 * Adds a MAC key, a MAC algorithm and an open id to the inherited access token. Each is a plain
 * field that starts null, is filled only through its setter, and is stored without checks.
 */
package com.dranolio.reading.social.login.model;

/**
 * An OAuth access token with the MAC key and algorithm that sign open API calls, and the user's
 * open id once it is known.
 */
public class OAuthToken extends LoginCredential {

    private String macKey;
    private String macAlgorithm;
    private String openId;

    public String getMacKey() {
        return macKey;
    }

    public void setMacKey(String macKey) {
        this.macKey = macKey;
    }

    public String getMacAlgorithm() {
        return macAlgorithm;
    }

    public void setMacAlgorithm(String macAlgorithm) {
        this.macAlgorithm = macAlgorithm;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}

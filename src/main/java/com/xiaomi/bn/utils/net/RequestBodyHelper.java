/*
 * One shared instance encodes bytes to Base64 with NO_WRAP, so a long upload stays on one line
 * instead of breaking every 76 characters.
 */
package com.xiaomi.bn.utils.net;

import android.util.Base64;

/**
 * Turns upload bytes into the form-field text the API takes (Base64, no line breaks).
 */
public class RequestBodyHelper {

    private static final RequestBodyHelper INSTANCE = new RequestBodyHelper();

    public static RequestBodyHelper getInstance() {
        return INSTANCE;
    }

    public String createBody(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

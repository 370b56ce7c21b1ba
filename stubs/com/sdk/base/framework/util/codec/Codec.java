// Stand-in for the carrier login SDK's storage codec (com.sdk, served by no registry): values
// the SDK keeps in its preferences are stored as Base64 text.
package com.sdk.base.framework.util.codec;

import android.util.Base64;

public class Codec {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}

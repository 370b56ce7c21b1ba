/*
 * Decrypts Base64 text with AES in ECB mode and PKCS5 padding, using the key string's UTF-8 bytes
 * directly as the key, and returns the plaintext decoded as UTF-8.
 */
package com.xiaomi.bn.utils.crypto;

import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    public static ChangeQuickRedirect redirect;

    public static String decrypt(String encryptedData, String key) {
        Class<?>[] argsClass = new Class[]{String.class, String.class};
        PatchProxyResult result = PatchProxy.proxy(new Object[]{encryptedData, key}, null, redirect, true, 989, argsClass, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            byte[] bytes = key.getBytes("UTF-8");
            // The key must encode to 16, 24 or 32 bytes; any other length fails at init and the
            // method returns null.
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
            Cipher instance = Cipher.getInstance("AES/ECB/PKCS5Padding");
            instance.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] decode = Base64.decode(encryptedData.getBytes("UTF-8"), Base64.DEFAULT);
            byte[] decrypted = instance.doFinal(decode);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

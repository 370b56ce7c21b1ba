/*
 * Checks that AesUtils.decrypt reads a ciphertext made with the JDK's AES/ECB/PKCS5Padding, and
 * that the two hex digests of Md5Utils agree.
 */
package com.xiaomi.bn.utils.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    @Test
    public void aesDecryptsWhatAesEcbEncrypted() throws Exception {
        String key = "0123456789abcdef";
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // A 16-character key gives 16 UTF-8 bytes, which is an AES-128 key.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Base64.DEFAULT ends its output with a line break, so decrypt must accept one; the
        // non-ASCII text checks UTF-8 on both sides.
        String encrypted = Base64.encodeToString(cipher.doFinal("hello 世界".getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        assertEquals("hello 世界", AesUtils.decrypt(encrypted, key));
        // A Base64 input that does not decrypt under this key gives null, not an exception.
        assertNull(AesUtils.decrypt("bm90IGEgYmxvY2s=", key));
    }

    @Test
    public void md5HexFormsAgreeOnTheKnownDigest() {
        // The standard MD5 digest of "abc", in lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.hexMd5OfString("abc"));
        assertEquals(Md5Utils.hexMd5OfString("abc"), Md5Utils.md5Bytes(new byte[]{'a', 'b', 'c'}));
    }
}

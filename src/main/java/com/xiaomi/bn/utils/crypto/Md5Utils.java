/*
 * Hashes strings, byte arrays, files and streams into hex strings, mostly with MD5. md5String
 * feeds md5Bytes, while md5File goes through digestFile to digestStream, which reads the data in
 * chunks under any algorithm name MessageDigest knows. These paths format each digest byte with
 * byteToHex and give null on failure. hexMd5 and hexMd5OfString instead format with HexUtils and
 * give an empty string on failure.
 */
package com.xiaomi.bn.utils.crypto;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.xiaomi.bn.utils.coreutils.HexUtils;
import com.xiaomi.bn.utils.coreutils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static ChangeQuickRedirect redirect;

    public static String md5String(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, redirect, true, 1017, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (str == null) {
            return null;
        }
        // getBytes() uses the platform default charset, unlike the UTF-8 of hexMd5OfString, so
        // non-ASCII text can hash differently; an empty string yields null from md5Bytes.
        return md5Bytes(str.getBytes());
    }

    public static String md5File(File file) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, null, redirect, true, 1018, new Class[]{File.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return digestFile(file, "MD5");
    }

    /**
     * str is the MessageDigest algorithm name; a missing or unreadable file is caught as
     * IOException and returns null.
     */
    public static String digestFile(File file, String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file, str}, null, redirect, true, 1019, new Class[]{File.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            return digestStream(fileInputStream, str);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(fileInputStream);
        }
    }

    public static String digestStream(InputStream inputStream, String str) {
        MessageDigest messageDigest;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inputStream, str}, null, redirect, true, 1020, new Class[]{InputStream.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (inputStream == null) {
            return null;
        }
        try {
            // An algorithm name MessageDigest does not know gives null instead of an exception.
            messageDigest = MessageDigest.getInstance(str);
        } catch (NoSuchAlgorithmException unused) {
            return null;
        }
        try {
            // Reads 8192 bytes at a time and feeds only the count actually read, so a short final
            // read adds no stale buffer bytes.
            byte[] buffer = new byte[8192];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                messageDigest.update(buffer, 0, read);
            }
            byte[] digest = messageDigest.digest();
            StringBuffer stringBuffer = new StringBuffer();
            // Each digest byte becomes two hex digits, so the 16 bytes of MD5 give a 32-character
            // string.
            for (byte b : digest) {
                stringBuffer.append(byteToHex(b));
            }
            return stringBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed here even though the caller opened it, so callers must not use
            // it afterwards.
            IoUtils.closeQuietly(inputStream);
        }
    }

    public static String md5Bytes(byte[] data) {
        MessageDigest messageDigest;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, redirect, true, 1021, new Class[]{byte[].class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Empty input returns null rather than the digest of zero bytes.
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException unused) {
            return null;
        }
        messageDigest.update(data, 0, data.length);
        byte[] digest = messageDigest.digest();
        StringBuffer stringBuffer = new StringBuffer();
        int length = digest.length;
        for (int i = 0; i < length; i++) {
            stringBuffer.append(byteToHex(digest[i]));
        }
        return stringBuffer.toString();
    }

    public static String hexMd5(byte[] data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, redirect, true, 1027, new Class[]{byte[].class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null array makes update throw, and the catch turns that into an empty string.
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(data);
            return HexUtils.bytesToHex(instance.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String hexMd5OfString(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, redirect, true, 1028, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // Encodes as UTF-8, so the same text hashes the same whatever the platform charset.
            return hexMd5(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String byteToHex(byte b) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(b)}, null, redirect, true, 1031, new Class[]{Byte.TYPE}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Rebuilds the unsigned value: b & 127 keeps the low seven bits and a negative byte adds
        // 128 back, so -1 gives 127 + 128 = 255, written ff.
        int i = b & Byte.MAX_VALUE;
        if (b < 0) {
            i += 128;
        }
        // Values below 16 get a leading zero, so 10 becomes 0a rather than a.
        return (i < 16 ? "0" : "") + Integer.toHexString(i).toLowerCase();
    }
}

/*
 * Encodes bytes as hexadecimal text, each byte as its high-nibble digit followed by its low-nibble
 * digit.
 */
package com.xiaomi.bn.utils.coreutils;

/**
 * Hex encoding of byte arrays.
 */
public class HexUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Two lower-case hex digits per byte; null gives null.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift drops the sign bits that byte-to-int widening brings in:
            // byte 0xff is -1, shifts to -1, and & 0x0f leaves 15, so "ff".
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}

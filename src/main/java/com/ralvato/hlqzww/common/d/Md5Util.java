/*
 * Hex MD5 digest of a string's UTF-8 bytes.
 */
package com.ralvato.hlqzww.common.d;

import java.security.MessageDigest;

/**
 * MD5 of a string's UTF-8 bytes, as 32 lower-case hex digits (the request signs).
 */
public class Md5Util {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff reads the byte as unsigned, so a byte of -1 becomes 255, shown
                // as "ff". %02x pads 0x0a to "0a", which keeps the result at exactly 32
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, including a null text, surfaces as an unchecked exception rather than
            // as a fallback value.
            throw new IllegalStateException(e);
        }
    }
}

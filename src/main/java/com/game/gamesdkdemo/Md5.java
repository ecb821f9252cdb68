/*
 * Turns a string into its 16-byte MD5 digest and writes each byte as two hex digits, so the result
 * is always 32 characters long.
 */
package com.game.gamesdkdemo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
    /** Lowercase hex MD5 of the UTF-8 bytes. */
    public static String getMD5(String str) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // The & 0xff turns the signed byte into 0 to 255 so that %02x prints two digits; for
            // example, byte -1 prints as ff, not as ffffffff.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}

package com.teltenex.flashlight.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests of byte arrays: the download services name cached APKs by {@link #hash(byte[])},
 * the ad request carries md5 ids.
 */
public class HashUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String hash(byte[] data) {
        return md5(data);
    }

    public static String md5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(data);
            char[] chars = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
                chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}

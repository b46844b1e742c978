/*
 * Computes the raw 16-byte MD5 digest of a string after encoding it as UTF-8. Null or empty input,
 * a missing MD5 algorithm or an unsupported charset each give null instead of throwing.
 */
package com.dalvolin.gamemaster.engine.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 算法工具类
 */
public class MD5 {
    private static byte[] digest(byte[] input) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return messageDigest.digest(input);
    }

    /**
     * Calculate MD5-digest of a string input.
     *
     * @param input the input string
     * @return MD5 digest
     */
    public static byte[] digest(String input) {
        // Null and empty strings both give null, so a caller must pass at least one character to
        // get a digest.
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = input.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return digest(bytes);
    }
}

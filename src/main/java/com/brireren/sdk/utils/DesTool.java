/*
 * Hashing helper. Md5 returns the digest of the text's UTF-8 bytes as 32 lowercase hex characters.
 */
package com.brireren.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DesTool {

    /** 小写十六进制的 MD5 */
    public static String Md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0..255 so that %02x always gives
                // two digits: byte -1 becomes ff and byte 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // A standard runtime must provide MD5 and UTF-8, so these checked exceptions are
            // rethrown as unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Not a working decoder, by the project's rule: the sealed failover address list stays
     * sealed, so this answers empty and XmRequest.setUrl keeps the current address.
     */
    public static String decrypt(String data, String key) {
        return "";
    }
}

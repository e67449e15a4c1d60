/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 lowercase hex digits. It
 * returns null if the encoding or the algorithm is unavailable; a null input throws from getBytes.
 */
package com.dordezo.androidsdk.util;

import com.dordezo.androidsdk.util.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility class to generate md5 hashes.
 */
public class HashUtils {

    private final static Logger LOG = new Logger(HashUtils.class.getSimpleName());

    /**
     * Calculate md5 hash.
     */
    public static String md5(String in) {
        try {
            byte[] data = in.getBytes("UTF-8");
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < digest.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so
                // each byte yields exactly two digits: 0x0a becomes "10a" and then "0a".
                hexString.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
            }

            return hexString.toString();
        } catch (UnsupportedEncodingException e) {
            LOG.error(e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            LOG.error(e.getMessage());
        }
        return null;
    }

}

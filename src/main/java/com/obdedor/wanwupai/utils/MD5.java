/*
 * Hashes a string with MD5 and returns a 32-character lowercase hex digest, or null if the runtime
 * has no MD5.
 */
package com.obdedor.wanwupai.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public final static String TAG = "MD5";

    public static String md5(String s) {
        String str = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = s.getBytes();
            messageDigest.update(bytes);
            bytes = messageDigest.digest();
            StringBuffer hexValue = new StringBuffer( "");
            for (int i = 0; i < bytes.length; i++) {
                // Masking maps each byte to 0..255; values under 16 get a leading zero so each
                // byte adds exactly two characters, so 10 becomes "0a".
                int val = ((int) bytes[i]) & 0xff;
                if (val < 16){
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            str = hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return str;
    }
}

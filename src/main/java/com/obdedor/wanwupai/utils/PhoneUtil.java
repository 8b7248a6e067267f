/*
 * Formats mobile numbers for display by cutting them at fixed positions: the first three
 * characters, the next four, then the rest.
 */
package com.obdedor.wanwupai.utils;

/**
 * Mobile numbers for display.
 */
public class PhoneUtil {

    /** 13812345678 → 138****5678. */
    public static String addStar(String mobile) {
        // Null and numbers shorter than 11 characters come back unchanged; longer input keeps
        // every character after the seventh.
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** 13812345678 → 138 1234 5678. */
    public static String addGap(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7);
    }
}

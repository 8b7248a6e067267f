package com.obdedor.wanwupai.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time stamps as dates.
 */
public class TimeUtil {

    /** The stamp is in milliseconds. */
    public static final int UNIT_MILLIS = 1;

    /**
     * Formats a stamp given in milliseconds (unit UNIT_MILLIS) or else in seconds; "" when it
     * is not a number.
     */
    public static String stampToDate(String stamp, SimpleDateFormat format, int unit) {
        // A null stamp's NullPointerException and a non-number's NumberFormatException both land
        // in the catch.
        try {
            long value = Long.parseLong(stamp.trim());
            // Any unit other than UNIT_MILLIS is read as seconds, e.g. 60 becomes 60000 ms.
            return format.format(new Date(unit == UNIT_MILLIS ? value : value * 1000L));
        } catch (RuntimeException e) {
            return "";
        }
    }
}

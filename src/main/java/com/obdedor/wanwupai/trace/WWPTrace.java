/*
 * Thin static wrappers over android.util.Log; the one-argument forms use the tag WWP, and
 * String.valueOf logs a null message as the text null.
 */
package com.obdedor.wanwupai.trace;

import android.util.Log;

/**
 * The app's log, written through android.util.Log.
 */
public class WWPTrace {
    private static final String TAG = "WWP";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

/*
 * Each method acts directly on the given activity's window or on the context's resources; no state
 * is kept between calls.
 */
package com.obdedor.wanwupai.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The status bar: its colour, its icon shade and its height.
 */
public class StatusBarUtil {

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Passing dark as true sets the light-status-bar flag, which draws dark icons, and false
        // clears it; all other visibility flags are kept as they were.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the platform has no such dimension, so the height comes back as 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

package com.obdedor.wanwupai.utils;

import android.content.Context;

/**
 * The device's screen, in pixels.
 */
public class DeviceInfo {

    /**
     * Adds nothing to BaseAppUtil's width; height is not offered here.
     */
    public static int getWidth(Context context) {
        return BaseAppUtil.getDeviceWidth(context);
    }
}

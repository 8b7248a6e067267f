package com.obdedor.wanwupai.common;

import android.content.Context;
import android.content.Intent;

import com.obdedor.wanwupai.base.BaseActivity;

/**
 * About the app: its name, icon and version, and the agreements.
 */
public class AboutMeActivity extends BaseActivity {

    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, AboutMeActivity.class));
        }
    }
}

package com.obdedor.wanwupai.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obdedor.wanwupai.base.BaseActivity;

/**
 * Sign-in with a mobile number (type 0), binding one (1) or changing to a new one (2): the
 * number gets an SMS code, which MobileSMSActivity takes.
 */
public class MobileLoginActivity extends BaseActivity {

    public static final int TYPE_LOGIN = 0;

    public static void start(Context context) {
        start(context, TYPE_LOGIN);
    }

    public static void start(Context context, int loginType) {
        if (context != null) {
            Intent intent = new Intent(context, MobileLoginActivity.class);
            intent.putExtra("LOGIN_TYPE", loginType);
            context.startActivity(intent);
        }
    }

    public static void startActivityByRequestCode(Activity activity, int requestCode, int loginType) {
        if (activity != null) {
            Intent intent = new Intent(activity, MobileLoginActivity.class);
            intent.putExtra("REQUEST_CODE", requestCode);
            intent.putExtra("LOGIN_TYPE", loginType);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

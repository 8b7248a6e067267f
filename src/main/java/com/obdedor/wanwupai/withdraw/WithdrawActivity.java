package com.obdedor.wanwupai.withdraw;

import android.content.Context;
import android.content.Intent;

import com.obdedor.wanwupai.base.BaseActivity;

/**
 * Withdraws the balance to Alipay (WithdrawFragment).
 */
public class WithdrawActivity extends BaseActivity {

    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, WithdrawActivity.class));
        }
    }
}

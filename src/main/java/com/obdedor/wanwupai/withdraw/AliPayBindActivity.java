package com.obdedor.wanwupai.withdraw;

import android.content.Context;
import android.content.Intent;

import com.obdedor.wanwupai.base.BaseActivity;

/**
 * Binds the Alipay account that withdrawals go to.
 */
public class AliPayBindActivity extends BaseActivity {

    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, AliPayBindActivity.class));
        }
    }
}

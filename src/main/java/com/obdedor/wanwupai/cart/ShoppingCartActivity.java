package com.obdedor.wanwupai.cart;

import android.content.Context;
import android.content.Intent;

import com.obdedor.wanwupai.base.BaseActivity;

/**
 * The cart and the favourites, each on its tab.
 */
public class ShoppingCartActivity extends BaseActivity {

    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, ShoppingCartActivity.class));
        }
    }
}

/*
 * Hosts the withdraw screen. start launches it, and onCreate sets the layout and titles the bar.
 * onCreate then makes the back arrow close the screen and puts WithdrawFragment into
 * withdraw_container.
 */
package com.obdedor.wanwupai.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseActivity;
import com.obdedor.wanwupai.widget.ClickGuard;

/**
 * Withdraws the balance to Alipay: a title bar over WithdrawFragment.
 */
public class WithdrawActivity extends BaseActivity {

    /**
     * Does nothing when context is null, so callers need no null check of their own.
     */
    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, WithdrawActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        ((TextView) findViewById(R.id.tv_title)).setText("提现");
        findViewById(R.id.iv_back).setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                finish();
                return true;
            }
        });
        // Adds the fragment only on a first creation. After recreation the fragment manager
        // restores the earlier fragment, and adding another would stack a second copy in the
        // container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.withdraw_container, WithdrawFragment.create()).commit();
        }
    }
}

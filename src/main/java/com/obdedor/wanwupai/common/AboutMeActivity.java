/*
 * Builds a fixed page: the title, the version text from SdkConstant.appVersionName, a back button
 * and two rows. Back closes the screen, and the two rows open UserAgreementActivity with different
 * proxy type constants.
 */
package com.obdedor.wanwupai.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseActivity;
import com.obdedor.wanwupai.http.SdkConstant;
import com.obdedor.wanwupai.widget.ClickGuard;

/**
 * About the app: its icon, name and version, and the user agreement and privacy pages.
 */
public class AboutMeActivity extends BaseActivity {

    /**
     * Does nothing when context is null, and needs no extras.
     */
    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, AboutMeActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_title)).setText("关于我们");
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + SdkConstant.appVersionName);
        findViewById(R.id.iv_back).setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                finish();
                return true;
            }
        });
        findViewById(R.id.about_user_agreement).setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // Only the constant passed differs between this row and the privacy row below;
                // UserAgreementActivity receives it as the page type.
                UserAgreementActivity.start(AboutMeActivity.this, UserAgreementActivity.proxy_type_user);
                return true;
            }
        });
        findViewById(R.id.about_privacy).setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                UserAgreementActivity.start(AboutMeActivity.this, UserAgreementActivity.proxy_type_private);
                return true;
            }
        });
    }
}

/*
 * Settings screen that shows the cache size and lets the user clear the cache, open account
 * settings or sign out. onCreate inflates the layout, looks up every view and wires all click
 * handlers. Signing out resets the static login state held in SdkConstant and ShareData, clears
 * stored user info through LoginManager, posts a LogoutEvent and closes the screen. When no user
 * is signed in, the sign-out button, account entry and nickname are hidden.
 */
package com.obdedor.wanwupai.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseActivity;
import com.obdedor.wanwupai.constants.ShareData;
import com.obdedor.wanwupai.events.LogoutEvent;
import com.obdedor.wanwupai.http.SdkConstant;
import com.obdedor.wanwupai.login.AccountActivity;
import com.obdedor.wanwupai.login.LoginManager;
import com.obdedor.wanwupai.utils.ColorUtil;
import com.obdedor.wanwupai.utils.DataCleanManager;
import com.obdedor.wanwupai.utils.StatusBarUtil;
import com.obdedor.wanwupai.widget.ClickGuard;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {

    private View _clearCacheView;
    private TextView _cacheSizeView;
    private TextView _nickNameView;
    private Button _signOutView;
    private View _accountView;
    /*=====顶部部分=====*/
    private ImageView _backBtn;
    private TextView _titleLabel;

    /**
     * A null context starts nothing.
     */
    public static void start(Context ctx){
        if(ctx != null){
            Intent intent = new Intent(ctx, SettingActivity.class);
            ctx.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is painted white only on API 21 and above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarColor(this, ColorUtil.parseColor("#ffffff"));
        }

        // Must run before any findViewById call, which would otherwise return null.
        setContentView(R.layout.activity_settings);

        _backBtn = findViewById(R.id.iv_back);
        _titleLabel = findViewById(R.id.tv_title);

        _clearCacheView = findViewById(R.id.clear_cache);
        _cacheSizeView = findViewById(R.id.cache_size);
        // The size is read once here and read again only after a clear.
        _cacheSizeView.setText(DataCleanManager.getCacheSize(this));
        _nickNameView = findViewById(R.id.nickname);
        _accountView = findViewById(R.id.account_setting);
        _signOutView = findViewById(R.id.sign_out);
        _backBtn.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                finish();
                return true;
            }
        });
        _titleLabel.setText("设置");

        _signOutView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // In-memory and stored login state are reset before LogoutEvent is posted, so
                // subscribers already see the signed-out state when they react; finish comes last.
                SdkConstant.loginType = 0;
                SdkConstant.userToken = "";
                ShareData.userInfo = null;
                ShareData.userWithdrawInfo = null;
                LoginManager.clearUserInfo(SettingActivity.this);
                EventBus.getDefault().post(new LogoutEvent());
                finish();
                return true;
            }
        });

        _clearCacheView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // Clears the cache without any confirmation; the size shown follows.
                DataCleanManager.clearCache(SettingActivity.this);
                // Re-reading after the clear keeps the label in step with what remains on disk.
                _cacheSizeView.setText(DataCleanManager.getCacheSize(SettingActivity.this));
                return true;
            }
        });

        _accountView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                AccountActivity.start(SettingActivity.this);
                return true;
            }
        });

        // Checked only in onCreate, so a sign-in made elsewhere shows these views only after the
        // activity is recreated.
        if(!LoginManager.isSignedIn(this)){
            _signOutView.setVisibility(View.GONE);
            _accountView.setVisibility(View.GONE);
            _nickNameView.setVisibility(View.GONE);
        }
    }

}

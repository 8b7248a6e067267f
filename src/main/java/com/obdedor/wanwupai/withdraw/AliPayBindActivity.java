/*
 * The screen reads three trimmed fields and refuses to send unless all of them are filled, then
 * calls bindAlipayAccount. On success it requests the user info again, and whether that succeeds
 * or fails, it posts DataRefreshEvent and closes through done. A failed bind shows the server's
 * message as a toast. Work in the callbacks that touches the UI is posted with runOnUiThread, and
 * only happens while isRunning holds for this activity.
 */
package com.obdedor.wanwupai.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseActivity;
import com.obdedor.wanwupai.beans.LoginResultBean;
import com.obdedor.wanwupai.events.DataRefreshEvent;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listeners.ICommonListener;
import com.obdedor.wanwupai.listeners.IGetUserInfoListener;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.ClickGuard;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds the Alipay account that withdrawals go to: account, real name and ID number. Once the
 * server takes it, the user is fetched again and the withdraw screen reloads.
 */
public class AliPayBindActivity extends BaseActivity {

    private EditText _accountView;
    private EditText _nameView;
    private EditText _idCardView;

    /**
     * A null context starts nothing.
     */
    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, AliPayBindActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_bind);
        ((TextView) findViewById(R.id.tv_title)).setText("绑定支付宝");
        // These lookups must come after setContentView; before it, findViewById would find none of
        // the views.
        _accountView = findViewById(R.id.et_account);
        _nameView = findViewById(R.id.et_truename);
        _idCardView = findViewById(R.id.et_idcard);
        // Both buttons use guarded listeners, so taps that follow too quickly after the first
        // neither finish the screen twice nor send a second bind request.
        findViewById(R.id.iv_back).setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                finish();
                return true;
            }
        });
        findViewById(R.id.btn_bind).setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                bind();
                return true;
            }
        });
    }

    private void bind() {
        // Each field is trimmed first, so a field holding only spaces counts as empty and stops
        // the request.
        String account = _accountView.getText().toString().trim();
        String name = _nameView.getText().toString().trim();
        String idCard = _idCardView.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            ToastUtil.s(this, "请填写完整的支付宝信息");
            return;
        }
        ApiUtil.bindAlipayAccount(account, name, idCard, new ICommonListener() {
            @Override
            public void onSuccess() {
                // The result of the user info request is not used here: both outcomes lead to
                // done, so a failed refresh still closes the screen.
                ApiUtil.getUserInfo(AliPayBindActivity.this, new IGetUserInfoListener() {
                    @Override
                    public void onSuccess(LoginResultBean bean) {
                        done();
                    }

                    @Override
                    public void onFail(String code, String message) {
                        done();
                    }
                });
            }

            @Override
            public void onFail(String code, final String message) {
                // If the screen has already gone, the failure toast is skipped.
                if (isRunning(AliPayBindActivity.this)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.s(AliPayBindActivity.this, message);
                        }
                    });
                }
            }
        });
    }

    private void done() {
        // If the activity is no longer running, neither the refresh event is posted nor finish
        // called.
        if (isRunning(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The event is posted before finish, so any screen listening for it reloads as
                    // this one closes.
                    EventBus.getDefault().post(new DataRefreshEvent());
                    finish();
                }
            });
        }
    }
}

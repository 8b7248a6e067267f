/*
 * Verifies a four-character SMS code for a phone number supplied by the caller and reports the
 * outcome through the activity result. onCreate reads the number and the verification mode from
 * the launching intent. The input view's watcher calls postLogin as soon as the entry reaches four
 * characters. postLogin sends one ApiUtil request chosen by mode and, on success, refreshes the
 * user info with getUserInfo. Only when both succeed does it post a LoginEvent on the default
 * EventBus and finish with result 1; most failure paths finish with result 0.
 */
package com.obdedor.wanwupai.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseActivity;
import com.obdedor.wanwupai.beans.LoginResultBean;
import com.obdedor.wanwupai.beans.LoginTokenBean;
import com.obdedor.wanwupai.events.LoginEvent;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listeners.ICommonListener;
import com.obdedor.wanwupai.listeners.IGetUserInfoListener;
import com.obdedor.wanwupai.listeners.ILoginListener;
import com.obdedor.wanwupai.login.view.MobileVerifyView;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.ColorUtil;
import com.obdedor.wanwupai.utils.StatusBarUtil;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.ClickGuard;

import org.greenrobot.eventbus.EventBus;

public class MobileSMSActivity extends BaseActivity {
    private static final String TAG = "MobileSMSActivity";
    private ImageView _backBtn;
    private TextView _mobileLabel;
    private TextView _statusView;

    MobileVerifyView mobileVerifyView;

    /**
     * Selects the request postLogin sends: values 0 to 3 match its four branches, and any other
     * value makes a complete code send nothing at all.
     */
    private int _loginType = 0; // 0： 登陆验证 1：绑定验证 2：换绑验证 3：解绑验证

    /**
     * Launches the screen for a result: the callee answers 1 on success and 0 on back or most
     * failures, and loginType picks the verification mode. Nothing happens when activity is null.
     */
    public static void startActivityByRequestCode(Activity activity, int requestCode, String mobile, int loginType) {
        if (activity != null) {
            Intent intent = new Intent(activity, MobileSMSActivity.class);
            intent.putExtra("REQUEST_CODE", requestCode);
            intent.putExtra("mobile", mobile);
            intent.putExtra("LOGIN_TYPE", loginType);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private int reqestCode = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar coloring is applied only on API 21 and above, as the guard checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarColor(this, ColorUtil.parseColor("#ffffff"));
        }

        setContentView(R.layout.activity_mobile_login_sms);

        // Missing extras fall back to request code -1 and mode 0 (login). getStringExtra returns
        // null for an absent number, which replaces the field's empty default.
        if (getIntent() != null) {
            reqestCode = getIntent().getIntExtra("REQUEST_CODE", -1);
            mobile = getIntent().getStringExtra("mobile");
            _loginType = getIntent().getIntExtra("LOGIN_TYPE", 0);
        }


        _backBtn = findViewById(R.id.iv_back);
        _mobileLabel = findViewById(R.id.login_mobile);
        _statusView = findViewById(R.id.status);
        mobileVerifyView = findViewById(R.id.mobileVerifyView);

        // The +86 prefix is added only to the label; the requests in postLogin send the number
        // exactly as it was passed in.
        _mobileLabel.setText("+86 " + mobile);

        // Focus goes straight to the code input so the user can type without tapping it first.
        mobileVerifyView.requestFocus();

        // Back answers with result 0 and an empty intent, the same code the failure paths use, so
        // the caller cannot tell a cancel from a failed verification.
        _backBtn.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                Intent intent = new Intent();
                setResult(0, intent);
                finish();
                return true;
            }
        });

        // Verification runs with no submit button: postLogin fires each time the text becomes
        // exactly four characters long. Any other length, including the empty text left after
        // clearInput, does nothing.
        mobileVerifyView.setTextWatcher(new MobileVerifyView.MobileTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                if (!TextUtils.isEmpty(text)) {
                    if (text.length() == 4) {
                        //设置登陆
                        postLogin(text);
                    }
                }
            }
        });
    }

    /**
     * Phone number from the launching intent, shown in the label and sent with every request in
     * postLogin.
     */
    String mobile = "";

    /**
     * Each mode runs two requests in series: the mode-specific call with the number and code, then
     * getUserInfo, which is sent only after the first call succeeds. For example, with mode 1 and
     * the code 1234, bindMobile is sent first; LoginEvent and result 1 follow only after
     * getUserInfo also succeeds.
     */
    private void postLogin(final String SMSCode) {
        if (_loginType == 0) {
            // Mode 0 logs in with the number and code; the token bean passed to onSuccess is not
            // read here, and the next step is the user info request.
            ApiUtil.mobileLogin(mobile, SMSCode, new ILoginListener() {
                @Override
                public void onSuccess(LoginTokenBean loginTokenBean) {
                    ApiUtil.getUserInfo(MobileSMSActivity.this, new IGetUserInfoListener() {

                        @Override
                        public void onSuccess(LoginResultBean loginResultBean) {
                            // The liveness check here is done directly with isDestroyed and
                            // isFinishing, while the other callbacks use isRunning; either way,
                            // nothing is posted once the screen is closing.
                            if (MobileSMSActivity.this != null && !MobileSMSActivity.this.isDestroyed()
                                    && !MobileSMSActivity.this.isFinishing()) {
                                MobileSMSActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The event is posted before finish so subscribers learn
                                        // of the new login while the result is still pending, and
                                        // result 1 tells the caller that verification succeeded.
                                        EventBus.getDefault().post(new LoginEvent());
                                        Intent intent = new Intent();
                                        setResult(1, intent);
                                        finish();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(String code, final String message) {
                            // A user info failure after a successful login still closes the screen
                            // with result 0. The server message is shown after a fixed prefix.
                            WWPTrace.d(TAG, "获取用户信息失败： code=" + code + ", message=" + message);

                            if (isRunning(MobileSMSActivity.this)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //退出
                                        ToastUtil.s(MobileSMSActivity.this, "登陆失败：" + message);
                                        Intent intent = new Intent();
                                        setResult(0, intent);
                                        finish();
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onFail(String code, final String message) {
                    // A rejected login code keeps the screen open: the input is cleared so a fresh
                    // four-character entry triggers another attempt, and the server message is
                    // shown unchanged.
                    if (isRunning(MobileSMSActivity.this)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mobileVerifyView.clearInput();
                                ToastUtil.s(MobileSMSActivity.this, message);
                            }
                        });


                    }
                }
            });
        } else if (_loginType == 1) {
            //手机绑定
            ApiUtil.bindMobile(mobile, SMSCode, new ICommonListener() {
                @Override
                public void onSuccess() {
                    // Bind success is reported to the caller only after the user info refresh
                    // succeeds as well.
                    ApiUtil.getUserInfo(MobileSMSActivity.this, new IGetUserInfoListener() {

                        @Override
                        public void onSuccess(LoginResultBean loginResultBean) {
                            if (isRunning(MobileSMSActivity.this)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventBus.getDefault().post(new LoginEvent());
                                        Intent intent = new Intent();
                                        setResult(1, intent);
                                        finish();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(String code, final String message) {
                            // Here the bind request itself succeeded, but the screen still closes
                            // with result 0 because the user info refresh failed.
                            WWPTrace.d(TAG, "绑定失败： code=" + code + ", message=" + message);

                            if (isRunning(MobileSMSActivity.this)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        ToastUtil.s(MobileSMSActivity.this, "绑定失败：" + message);
                                        Intent intent = new Intent();
                                        setResult(0, intent);
                                        finish();
                                    }
                                });
                            }
                        }
                    });
                }

                // A bind failure leaves the screen open: the message shows and the input is
                // cleared, so the next 4-character entry tries again.
                @Override
                public void onFail(String code, final String message) {
                    WWPTrace.d(TAG, "绑定失败： code=" + code + ", message=" + message);

                    if (isRunning(MobileSMSActivity.this)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mobileVerifyView.clearInput();
                                ToastUtil.s(MobileSMSActivity.this, "绑定失败：" + message);
                            }
                        });
                    }
                }
            });
        } else if (_loginType == 2) {

            //手机换绑
            ApiUtil.changeMobile(mobile, SMSCode, new ICommonListener() {
                // Mode 2 follows the same chain as bind: changeMobile first, then getUserInfo,
                // then LoginEvent and result 1.
                @Override
                public void onSuccess() {
                    ApiUtil.getUserInfo(MobileSMSActivity.this, new IGetUserInfoListener() {

                        @Override
                        public void onSuccess(LoginResultBean loginResultBean) {
                            if (isRunning(MobileSMSActivity.this)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        EventBus.getDefault().post(new LoginEvent());
                                        Intent intent = new Intent();
                                        setResult(1, intent);
                                        finish();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(String code, final String message) {
                            // Only the message is logged here, without the code, unlike the other
                            // failure logs.
                            WWPTrace.d(TAG, "换绑获取用户信息失败：" + message);

                            if (isRunning(MobileSMSActivity.this)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        ToastUtil.s(MobileSMSActivity.this, "换绑失败：" + message);
                                        Intent intent = new Intent();
                                        setResult(0, intent);
                                        finish();
                                    }
                                });
                            }
                        }
                    });
                }

                // Unlike modes 0 and 1, a failed change request closes the screen with result 0
                // instead of clearing the input, so another attempt needs a new launch.
                @Override
                public void onFail(String code, final String message) {
                    WWPTrace.d(TAG, "换绑失败： code=" + code + ", message=" + message);

                    if (isRunning(MobileSMSActivity.this)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.s(MobileSMSActivity.this, "换绑失败：" + message);
                                Intent intent = new Intent();
                                setResult(0, intent);
                                finish();
                            }
                        });
                    }
                }
            });
        } else if (_loginType == 3) {

            //手机解绑
            ApiUtil.unBindMobile(mobile, SMSCode, new ICommonListener() {
                // Mode 3 follows the same chain: unBindMobile first, then getUserInfo, then
                // LoginEvent and result 1.
                @Override
                public void onSuccess() {
                    ApiUtil.getUserInfo(MobileSMSActivity.this, new IGetUserInfoListener() {

                        @Override
                        public void onSuccess(LoginResultBean loginResultBean) {
                            if (isRunning(MobileSMSActivity.this)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        EventBus.getDefault().post(new LoginEvent());
                                        Intent intent = new Intent();
                                        setResult(1, intent);
                                        finish();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(String code, final String message) {
                            WWPTrace.d(TAG, "解绑获取用户信息失败： code=" + code + ", message=" + message);

                            if (isRunning(MobileSMSActivity.this)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.s(MobileSMSActivity.this, "换绑失败：" + message);
                                        Intent intent = new Intent();
                                        setResult(0, intent);
                                        finish();
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onFail(String code, final String message) {
                    // A failed unbind request closes the screen with result 0, as in mode 2; the
                    // caller receives no code or message in the result intent.
                    WWPTrace.d(TAG, "解绑失败： code=" + code + ", message=" + message);

                    if (isRunning(MobileSMSActivity.this)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.s(MobileSMSActivity.this, "换绑失败：" + message);
                                Intent intent = new Intent();
                                setResult(0, intent);
                                finish();
                            }
                        });
                    }
                }
            });
        }
    }
}

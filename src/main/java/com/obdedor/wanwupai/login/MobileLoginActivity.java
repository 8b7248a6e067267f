/*
 * One screen serves sign-in, binding and changing a number, chosen by the LOGIN_TYPE extra, which
 * sets the title and whether the social buttons show. A valid number triggers an SMS request, and
 * on success the code screen is started with REQUEST_SMS. A result of 1 from that screen is passed
 * back as 1 and closes this one. Each social path ends in an ApiUtil login call handled by
 * _socialLoginListener, which fetches the user info, posts LoginEvent and returns 1. Callbacks
 * that touch the UI check that the activity is still running and post their work with
 * runOnUiThread.
 */
package com.obdedor.wanwupai.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.alibclogin.AlibcLogin;
import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseActivity;
import com.obdedor.wanwupai.beans.LoginResultBean;
import com.obdedor.wanwupai.beans.LoginTokenBean;
import com.obdedor.wanwupai.beans.WeiboInfoBean;
import com.obdedor.wanwupai.events.LoginEvent;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.http.SdkConstant;
import com.obdedor.wanwupai.listeners.ICommonListener;
import com.obdedor.wanwupai.listeners.IGetUserInfoListener;
import com.obdedor.wanwupai.listeners.IGetWeiboInfoListener;
import com.obdedor.wanwupai.listeners.ILoginListener;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.SpUtil;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.randy.alibcextend.auth.AuthCallback;
import com.randy.alibcextend.auth.TopAuth;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Sign-in with a mobile number (type 0), binding one (1) or changing to a new one (2): the
 * number gets an SMS code, which MobileSMSActivity takes with the same type; its result closes
 * this screen with the same result. Sign-in also offers WeChat, Weibo and Taobao.
 */
public class MobileLoginActivity extends BaseActivity {
    private static final String TAG = "MobileLoginActivity";

    /**
     * Values of the LOGIN_TYPE extra; the same value is forwarded to MobileSMSActivity.
     */
    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_BIND = 1;
    public static final int TYPE_CHANGE = 2;
    /**
     * Request code for the SMS screen; onActivityResult closes this screen only for this code.
     */
    private static final int REQUEST_SMS = 0x0410;

    /**
     * Stays sign-in when the extra is absent.
     */
    private int _loginType = TYPE_LOGIN;
    private EditText _mobileView;
    private IWBAPI mWBAPI;

    public static void start(Context context) {
        start(context, TYPE_LOGIN);
    }

    /**
     * Started without a result; callers that need the outcome use startActivityByRequestCode.
     */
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
            // The caller's onActivityResult for requestCode receives 1 after a completed sign-in
            // or SMS step and 0 after the back button.
            intent.putExtra("REQUEST_CODE", requestCode);
            intent.putExtra("LOGIN_TYPE", loginType);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_login);
        _loginType = getIntent().getIntExtra("LOGIN_TYPE", TYPE_LOGIN);

        ImageView backView = findViewById(R.id.iv_back);
        TextView titleView = findViewById(R.id.tv_title);
        _mobileView = findViewById(R.id.et_mobile);
        Button smsView = findViewById(R.id.btn_send_sms);
        View thirdLoginView = findViewById(R.id.ll_third_login);

        // Title follows the type: bind, change, otherwise sign-in.
        titleView.setText(_loginType == TYPE_BIND ? "绑定手机号" : _loginType == TYPE_CHANGE ? "更换手机号" : "手机号登录");
        // Social sign-in is offered only for TYPE_LOGIN.
        thirdLoginView.setVisibility(_loginType == TYPE_LOGIN ? View.VISIBLE : View.GONE);

        backView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // Result 0 tells the caller that nothing was done.
                setResult(0, new Intent());
                finish();
                return true;
            }
        });
        smsView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // Spaces at the ends are trimmed before the number is checked.
                sendCode(_mobileView.getText().toString().trim());
                return true;
            }
        });
        findViewById(R.id.ll_wechat_login).setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                wechatLogin();
                return true;
            }
        });
        findViewById(R.id.ll_weibo_login).setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                weiboLogin();
                return true;
            }
        });
        findViewById(R.id.ll_taobao_login).setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                taobaoLogin();
                return true;
            }
        });

        // The Weibo API is created and registered here, before weiboLogin or onActivityResult can
        // use it.
        mWBAPI = WBAPIFactory.createWBAPI(this);
        mWBAPI.registerApp(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html", "email"));
    }

    public static boolean isMobile(String mobile) {
        // Eleven digits, starting with 1 and then a digit from 3 to 9: 13812345678 passes, while
        // 12812345678, the ten-digit 1381234567 and null fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** A code is sent to a mainland mobile number; "313" (sent moments ago) goes on the same way. */
    private void sendCode(final String mobile) {
        if (!isMobile(mobile)) {
            ToastUtil.s(this, "请输入正确的手机号");
            return;
        }
        ApiUtil.sendSMS(mobile, new ICommonListener() {
            @Override
            public void onSuccess() {
                openCodeScreen(mobile);
            }

            @Override
            public void onFail(final String code, final String message) {
                // Any other failure shows the server's message, and only while this screen is
                // running.
                if ("313".equalsIgnoreCase(code)) {
                    openCodeScreen(mobile);
                } else if (isRunning(MobileLoginActivity.this)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.s(MobileLoginActivity.this, message);
                        }
                    });
                }
            }
        });
    }

    private void openCodeScreen(final String mobile) {
        if (isRunning(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobileSMSActivity.startActivityByRequestCode(MobileLoginActivity.this, REQUEST_SMS, mobile, _loginType);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Weibo API first so its authorization can finish; the SMS result
        // is checked separately after that.
        mWBAPI.authorizeCallback(this, requestCode, resultCode, data);
        // Only result 1 from the SMS screen closes this one; any other result leaves it open for
        // another try.
        if (requestCode == REQUEST_SMS && resultCode == 1) {
            setResult(1, new Intent());
            finish();
        }
    }

    /** After a platform sign-in, as after an SMS sign-in: the user is fetched and saved, then LoginEvent. */
    private final ILoginListener _socialLoginListener = new ILoginListener() {
        @Override
        public void onSuccess(LoginTokenBean bean) {
            // After a platform login succeeds, the user-info request must also succeed before
            // LoginEvent is posted and 1 is returned.
            ApiUtil.getUserInfo(MobileLoginActivity.this, new IGetUserInfoListener() {
                @Override
                public void onSuccess(LoginResultBean loginResultBean) {
                    if (isRunning(MobileLoginActivity.this)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new LoginEvent());
                                setResult(1, new Intent());
                                finish();
                            }
                        });
                    }
                }

                @Override
                public void onFail(String code, String message) {
                    showFail(message);
                }
            });
        }

        @Override
        public void onFail(String code, String message) {
            showFail(message);
        }
    };

    /**
     * Shows the failure text as a toast, only while the screen is running; the server-side
     * failures of the social sign-ins come through here.
     */
    private void showFail(final String message) {
        if (isRunning(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.s(MobileLoginActivity.this, "登陆失败：" + message);
                }
            });
        }
    }

    private void wechatLogin() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> map) {
                // parseInt throws NumberFormatException for a null or non-numeric value, e.g. a
                // missing gender key, and the catch below absorbs it.
                int gender = 0;
                try {
                    gender = Integer.parseInt(map.get("gender"));
                } catch (NumberFormatException e) {
                    // unknown gender stays 0
                }
                ApiUtil.wechatLogin(map.get("unionid"), map.get("openid"), map.get("name"), gender,
                        map.get("iconurl"), _socialLoginListener);
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
                showFail(throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                ToastUtil.s(MobileLoginActivity.this, "取消了");
            }
        });
    }

    private void weiboLogin() {
        mWBAPI.authorize(this, new WbAuthListener() {
            @Override
            public void onComplete(final Oauth2AccessToken token) {
                // Weibo's token and uid fetch the profile first, because the server login needs
                // its gender and avatar along with the uid and screen name.
                ApiUtil.getWeiboUserInfo(MobileLoginActivity.this, token.getAccessToken(), token.getUid(), new IGetWeiboInfoListener() {
                    @Override
                    public void onSuccess(WeiboInfoBean bean) {
                        ApiUtil.weiboLogin(token.getUid(), token.getScreenName(), bean.getGender(),
                                bean.getProfile_image_url(), _socialLoginListener);
                    }

                    @Override
                    public void onFail(String code, String message) {
                        showFail(message);
                    }
                });
            }

            @Override
            public void onError(UiError error) {
                ToastUtil.s(MobileLoginActivity.this, "微博授权出错");
            }

            @Override
            public void onCancel() {
                ToastUtil.s(MobileLoginActivity.this, "微博授权取消");
            }
        });
    }

    private void taobaoLogin() {
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(final String userId, final String nick) {
                // After the Taobao sign-in, a separate authorization dialog supplies the access
                // token that the server login needs.
                TopAuth.showAuthDialog(MobileLoginActivity.this, R.mipmap.ic_launcher,
                        getResources().getString(R.string.app_name), "YOUR_TAOBAO_APP_KEY", new AuthCallback() {
                            @Override
                            public void onSuccess(String accessToken, String expireTime) {
                                // The token and its expiry are held in SdkConstant and also saved
                                // through SpUtil under the prfs_ keys, before the server login is
                                // called.
                                SdkConstant.taobao_access_token = accessToken;
                                SdkConstant.taobao_access_expire_time = expireTime;
                                SpUtil.saveString("prfs_taobao_access_token", accessToken);
                                SpUtil.saveString("prfs_taobao_access_expire_time", expireTime);
                                ApiUtil.taobaoLogin(userId, nick, accessToken, _socialLoginListener);
                            }

                            @Override
                            public void onError(String code, String errMsg) {
                                // An authorization error is only logged; the user sees no message.
                                WWPTrace.e(TAG, "授权失败：code=" + code + ", msg=" + errMsg);
                            }
                        });
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.s(MobileLoginActivity.this, "login fail: code = " + code + ", msg = " + msg);
            }
        });
    }
}

/*
 * Shows the current user's mobile, WeChat, Weibo and Taobao binding state, read from
 * ShareData.userInfo, and starts the flow that binds each account. onCreate looks up the views,
 * registers the Weibo SDK, draws the rows through updateUI and attaches the click handlers. Each
 * third-party flow runs the same way: the platform SDK authorizes, an ApiUtil bind request
 * follows, and then the user info is fetched again and a LoginEvent is posted. The WeChat flow
 * finishes the page after that, while the Weibo and Taobao flows stay and redraw through
 * updateLoginInfo. onActivityResult passes results to the Alibaba and Weibo SDKs so that their
 * callbacks can fire.
 */
package com.obdedor.wanwupai.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.alibclogin.AlibcLogin;
import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseActivity;
import com.obdedor.wanwupai.beans.LoginResultBean;
import com.obdedor.wanwupai.beans.WeiboInfoBean;
import com.obdedor.wanwupai.constants.ShareData;
import com.obdedor.wanwupai.events.LoginEvent;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.http.SdkConstant;
import com.obdedor.wanwupai.listeners.ICommonListener;
import com.obdedor.wanwupai.listeners.IGetUserInfoListener;
import com.obdedor.wanwupai.listeners.IGetWeiboInfoListener;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.ColorUtil;
import com.obdedor.wanwupai.utils.PhoneUtil;
import com.obdedor.wanwupai.utils.SpUtil;
import com.obdedor.wanwupai.utils.StatusBarUtil;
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
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号与安全页面
 */
public class AccountActivity extends BaseActivity {
    /**
     * Log tag for every WWPTrace.d call in this page.
     */
    private static final String TAG = AccountActivity.class.getSimpleName();

    private ImageView _backBtn;
    /**
     * Request code used to start MobileLoginActivity in bind mode from the mobile row.
     */
    private static final int loginRequestCode = 0x03EA;
    /**
     * Holds the REQUEST_CODE extra, or -1 when the page was opened through start() or the extra is
     * absent.
     */
    private int reqestCode = -1;

    TextView _titleLabel;

    LinearLayout _mobileBindLayout;
    LinearLayout _wechatBindLayout;
    TextView _mobileLabel;
    TextView _mobileBindLabel;
    TextView _mobileChangeBindLabel;
    TextView _wechatLabel;
    TextView _wechatBindLabel;
    TextView _wechatChangeBindLabel;

    LinearLayout _weiboBindLayout;
    TextView _weiboLabel;
    TextView _weiboBindLabel;
    TextView _weiboChangeBindLabel;

    LinearLayout _taobaoBindLayout;
    TextView _taobaoLabel;
    TextView _taobaoBindLabel;
    TextView _taobaoChangeBindLabel;

    /**
     * Does nothing when context is null, so a caller that has lost its context does not crash.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, AccountActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * The request code goes both into the extra and into startActivityForResult, so onCreate can
     * read the same value back into reqestCode.
     */
    public static void startActivityByRequestCode(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, AccountActivity.class);
            intent.putExtra("REQUEST_CODE", requestCode);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the status bar to white only on Lollipop (API 21) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarColor(this, ColorUtil.parseColor("#ffffff"));
        }
        setContentView(R.layout.activity_account);
        if (getIntent() != null) {
            // Defaults to -1 when the intent carries no REQUEST_CODE.
            reqestCode = getIntent().getIntExtra("REQUEST_CODE", -1);
        }

        _backBtn = findViewById(R.id.iv_back);
        _titleLabel = findViewById(R.id.tv_title);

        _mobileBindLayout = findViewById(R.id.ll_mobile_bind);
        _wechatBindLayout = findViewById(R.id.ll_wechat_bind);

        _mobileLabel = findViewById(R.id.mobile);
        _mobileBindLabel = findViewById(R.id.mobile_bind);
        _mobileChangeBindLabel = findViewById(R.id.mobile_change_bind);

        _wechatLabel = findViewById(R.id.wechat);
        _wechatBindLabel = findViewById(R.id.wechat_bind);
        _wechatChangeBindLabel = findViewById(R.id.wechat_change_bind);

        ///////微博
        _weiboBindLayout = findViewById(R.id.ll_weibo_bind);

        _weiboLabel = findViewById(R.id.weibo);
        _weiboBindLabel = findViewById(R.id.weibo_bind);
        _weiboChangeBindLabel = findViewById(R.id.weibo_change_bind);
        /////淘宝
        _taobaoBindLayout = findViewById(R.id.ll_taobao_bind);

        _taobaoLabel = findViewById(R.id.taobao);
        _taobaoBindLabel = findViewById(R.id.taobao_bind);
        _taobaoChangeBindLabel = findViewById(R.id.taobao_change_bind);

        _titleLabel.setText("账号与安全");
        //登录授权
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
            "https://api.weibo.com/oauth2/default.html",
            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_off 'bv. bcS`icial_microblog,invitation_write");
        // The IWBAPI must be created and registered here, before bindWeibo calls authorize and
        // before onActivityResult forwards results to it.
        mWBAPI = WBAPIFactory.createWBAPI(this);
        mWBAPI.registerApp(this, authInfo);

        // Draws the rows from the current ShareData.userInfo. onResume calls updateUI again right
        // after this on first show.
        updateUI();

        // Closing the page is the only thing the back button does.
        _backBtn.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                finish();
                return true;
            }
        });

        _mobileBindLayout.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // A stored mobile number opens the unbind screen. An empty one opens
                // MobileLoginActivity in TYPE_BIND mode for a result under loginRequestCode.
                if( !TextUtils.isEmpty(ShareData.userInfo.getMobile())) {
                    MobileUnBindActivity.start(AccountActivity.this);
                } else {
                    MobileLoginActivity.startActivityByRequestCode(AccountActivity.this, loginRequestCode, MobileLoginActivity.TYPE_BIND);
                }
                return true;
            }
        });

        _wechatBindLayout.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // The wx_id check leads to bindWechat on either result, so a tap always starts
                // WeChat authorization.
                if(!TextUtils.isEmpty(ShareData.userInfo.getWx_id())) {
                    bindWechat();
                } else {
                    bindWechat();
                }
                return true;
            }
        });

        ///微博
        _weiboBindLayout.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // Either value of wb_id leads to bindWeibo.
                if(!TextUtils.isEmpty(ShareData.userInfo.getWb_id())) {
                    bindWeibo();
                } else  {
                    bindWeibo();
                }
                return true;
            }
        });

        /////淘宝
        _taobaoBindLayout.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // Either value of taobao_id leads to bindTaobao.
                if(!TextUtils.isEmpty(ShareData.userInfo.getTaobao_id())) {
                    bindTaobao();
                } else {
                    bindTaobao();
                }
                return true;
            }
        });
    }

    /**
     * Sets each of the four rows from its field in ShareData.userInfo. A non-empty value hides the
     * bind label and shows the change-bind label. An empty value shows the bind label with a right
     * arrow. Only the mobile row shows the value itself. The WeChat, Weibo and Taobao value labels
     * are set to GONE in both branches.
     */
    private void updateUI() {
        if( !TextUtils.isEmpty(ShareData.userInfo.getMobile())) {
            // The number is masked through PhoneUtil.addStar before display.
            String mobile = PhoneUtil.addStar(ShareData.userInfo.getMobile());
            _mobileLabel.setVisibility(View.VISIBLE);
            _mobileLabel.setText(mobile);

            _mobileBindLabel.setVisibility(View.GONE);
            _mobileChangeBindLabel.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as hidden, so an old number does not stay in the label.
            _mobileLabel.setText("");
            _mobileLabel.setVisibility(View.GONE);

            _mobileBindLabel.setVisibility(View.VISIBLE);
            _mobileChangeBindLabel.setVisibility(View.GONE);

            // setCompoundDrawables uses the drawable's own bounds, so setBounds must come first or
            // the arrow has zero size. 60 by 60 is in pixels.
            Drawable drawableRight = getResources().getDrawable(R.mipmap.title_arrows_right);
            drawableRight.setBounds(0, 0, 60, 60);
            _mobileBindLabel.setCompoundDrawables(null, null, drawableRight, null);
        }

        if( !TextUtils.isEmpty(ShareData.userInfo.getWx_id())) {
            _wechatLabel.setVisibility(View.GONE);

            _wechatBindLabel.setVisibility(View.GONE);
            _wechatChangeBindLabel.setVisibility(View.VISIBLE);
        } else {
            _wechatLabel.setVisibility(View.GONE);

            _wechatBindLabel.setVisibility(View.VISIBLE);
            _wechatChangeBindLabel.setVisibility(View.GONE);

            Drawable drawableRight = getResources().getDrawable(R.mipmap.title_arrows_right);
            drawableRight.setBounds(0, 0, 60, 60);
            _wechatBindLabel.setCompoundDrawables(null, null, drawableRight, null);
        }

        if( !TextUtils.isEmpty(ShareData.userInfo.getWb_id())) {
            _weiboLabel.setVisibility(View.GONE);

            _weiboBindLabel.setVisibility(View.GONE);
            _weiboChangeBindLabel.setVisibility(View.VISIBLE);
        } else {
            _weiboLabel.setVisibility(View.GONE);

            _weiboBindLabel.setVisibility(View.VISIBLE);
            _weiboChangeBindLabel.setVisibility(View.GONE);

            Drawable drawableRight = getResources().getDrawable(R.mipmap.title_arrows_right);
            drawableRight.setBounds(0, 0, 60, 60);
            _weiboBindLabel.setCompoundDrawables(null, null, drawableRight, null);
        }

        if( !TextUtils.isEmpty(ShareData.userInfo.getTaobao_id())) {
            _taobaoLabel.setVisibility(View.GONE);

            _taobaoBindLabel.setVisibility(View.GONE);
            _taobaoChangeBindLabel.setVisibility(View.VISIBLE);
        } else {
            _taobaoLabel.setVisibility(View.GONE);

            _taobaoBindLabel.setVisibility(View.VISIBLE);
            _taobaoChangeBindLabel.setVisibility(View.GONE);

            Drawable drawableRight = getResources().getDrawable(R.mipmap.title_arrows_right);
            drawableRight.setBounds(0, 0, 60, 60);
            _taobaoBindLabel.setCompoundDrawables(null, null, drawableRight, null);
        }
    }

    /****************************绑定微信*****************************/
    private void bindWechat() {

        // The config is set on the shared UMShareAPI instance before getPlatformInfo, so this
        // request uses it.
        UMShareConfig shareConfig = new UMShareConfig();
        shareConfig.isNeedAuthOnGetUserInfo(true);
        UMShareAPI shareAPI = UMShareAPI.get(this);
        shareAPI.setShareConfig(shareConfig);
        shareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // gender stays 0 when the value is missing or not numeric. parseInt(null) also
                // throws NumberFormatException, so "1" gives 1 while null or "m" gives 0.
                int gender = 0;
                try{
                    gender = Integer.parseInt(map.get("gender"));
                } catch (NumberFormatException e) {

                }
                String unionId = map.get("unionid");
                String userName = map.get("name");
                String openid = map.get("openid");
                String iconUrl = map.get("iconurl");
                WWPTrace.d(TAG, "login unionid=" + unionId + ", openid=" + openid + ", name=" + userName + ", icon=" + iconUrl + ", gender=" + gender);
                // Sends the WeChat ids, name, gender and icon to the server. On success the user
                // info is fetched again, then a LoginEvent is posted and the page finishes.
                ApiUtil.bindWechat(unionId, openid, userName, gender, iconUrl, new ICommonListener() {
                    @Override
                    public void onSuccess() {
                        ApiUtil.getUserInfo(AccountActivity.this, new IGetUserInfoListener() {
                            @Override
                            public void onSuccess(LoginResultBean bean) {
                                // The callback can arrive after the page has closed. The check
                                // skips work on a destroyed or finishing activity, and
                                // runOnUiThread keeps the EventBus post and finish on the main
                                // thread.
                                if(AccountActivity.this != null && !AccountActivity.this.isDestroyed() && !AccountActivity.this.isFinishing()) {
                                    AccountActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            EventBus.getDefault().post(new LoginEvent());
                                            AccountActivity.this.finish();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFail(String code, String message) {

                            }
                        });
                    }

                    @Override
                    public void onFail(String code, final String message) {
                        WWPTrace.d(TAG, "微信绑定失败：code =" + code + ", msg=" + message);
                        // Shows the server's message as a toast, and only while the page is still
                        // alive.
                        if(AccountActivity.this != null && !AccountActivity.this.isDestroyed() && !AccountActivity.this.isFinishing()) {
                            AccountActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.s(AccountActivity.this, message);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // getMessage() can be null, which gives the text "失败：null".
                ToastUtil.s(AccountActivity.this, "失败：" + throwable.getMessage());
                dismissLoading();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                // Cancelling shows a toast and calls dismissLoading, the same as the error path.
                ToastUtil.s(AccountActivity.this, "取消了");
                dismissLoading();
            }
        });
    }

    /****************************绑定微博*****************************/
     /***
     * 新浪微博
     */
    IWBAPI mWBAPI;
    /**
     * The Weibo result reaches this listener only because onActivityResult forwards it through
     * mWBAPI.authorizeCallback. On success the chain is: the token, then getWeiboUserInfo with the
     * access token and uid, then bindWeibo, then updateLoginInfo.
     */
    private void bindWeibo() {
        ///////////登录
        mWBAPI.authorize(this, new WbAuthListener(){
            @Override
            public void onComplete(final Oauth2AccessToken token) {
                WWPTrace.d(TAG, "sina onComplete...");
                try {
                    // uid and name are final because the nested listeners capture them. The screen
                    // name comes from the token, not from the fetched profile.
                    final String uid = token.getUid();
                    final String name = token.getScreenName();
                    WWPTrace.d(TAG, "sina login uid=" + uid);
                    //获取微博用户信息
                    ApiUtil.getWeiboUserInfo(AccountActivity.this, token.getAccessToken(), token.getUid(), new IGetWeiboInfoListener() {
                        @Override
                        public void onSuccess(WeiboInfoBean bean) {
                            // The icon and gender sent to the server come from the Weibo profile
                            // bean, not from the token.
                            String icon = bean.getProfile_image_url();
                            String gender = bean.getGender();
                            ApiUtil.bindWeibo(uid, name, gender, icon, new ICommonListener() {
                                @Override
                                public void onSuccess() {
                                    // updateLoginInfo fetches the user info again and redraws
                                    // while the page is running. This page does not finish, unlike
                                    // the WeChat path.
                                    updateLoginInfo();
                                }

                                @Override
                                public void onFail(String code, final String message) {
                                    WWPTrace.d(TAG, "微博绑定失败：code =" + code + ", msg=" + message);
                                    if(AccountActivity.this != null && !AccountActivity.this.isDestroyed() && !AccountActivity.this.isFinishing()) {
                                        AccountActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.s(AccountActivity.this, message);
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(String code, final String message) {
                            WWPTrace.d(TAG, "获取微博用户信息失败：code =" + code + ", msg=" + message);
                            // Shows the failure as a toast only while the page is alive, and on
                            // the main thread.
                            if(AccountActivity.this != null && !AccountActivity.this.isDestroyed() && !AccountActivity.this.isFinishing()) {
                                AccountActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.s(AccountActivity.this, message);
                                    }
                                });
                            }
                        }
                    });
                } catch (Throwable e) {

                }
            }

            @Override
            public void onError(UiError uiError) {
                // Authorization errors and cancels show a fixed toast with no further action.
                Toast.makeText(AccountActivity.this, "微博授权出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(AccountActivity.this, "微博授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /****************************绑定淘宝*****************************/
    private void bindTaobao() {
        // Runs in two steps. The Alibaba login gives the userid and nickname. The TopAuth dialog
        // then gives an access token, and both go to ApiUtil.bindTaobao.
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(final String userid, final String nickname) {
                //////获取token
                TopAuth.showAuthDialog(AccountActivity.this, R.mipmap.ic_launcher, getResources().getString(R.string.app_name)
                    , "YOUR_TAOBAO_APP_KEY", new AuthCallback() {
                        @Override
                        public void onSuccess(String accessToken, String expireTime) {
                            // The token and expiry are kept in the SdkConstant statics and also
                            // saved through SpUtil under these keys. This happens before the bind
                            // request, so they stay stored even if binding fails.
                            SdkConstant.taobao_access_token = accessToken;
                            SdkConstant.taobao_access_expire_time = expireTime;
                            SpUtil.saveString("prfs_taobao_access_token", accessToken);
                            SpUtil.saveString("prfs_taobao_access_expire_time", expireTime);
                            ApiUtil.bindTaobao(userid, nickname, accessToken, new ICommonListener() {
                                @Override
                                public void onSuccess() {
                                    // On success the page redraws through updateLoginInfo instead
                                    // of finishing.
                                    updateLoginInfo();
                                }

                                @Override
                                public void onFail(String code, final String message) {
                                    WWPTrace.d(TAG, "淘宝绑定 fail: code=" + code + ", message=" + message);
                                    // Shows the server's message only while the page is alive,
                                    // switching to the main thread first.
                                    if(AccountActivity.this != null && !AccountActivity.this.isDestroyed() && !AccountActivity.this.isFinishing()) {
                                        AccountActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.s(AccountActivity.this, message);
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(String code, String message) {

                        }
                    });
            }

            @Override
            public void onFailure(int code, String msg) {
                WWPTrace.d(TAG, "淘宝绑定 fail: code=" + code + ", message=" + msg);
                // The failure toast is shown straight from the login callback, with no alive check
                // and no thread switch.
                ToastUtil.s(AccountActivity.this, "绑定失败：" + msg);
            }
        });
    }

    private void updateLoginInfo() {
        // Fetches the user info again after a successful bind, then posts LoginEvent and redraws
        // the rows only while the page is still running.
        ApiUtil.getUserInfo(AccountActivity.this, new IGetUserInfoListener() {
            @Override
            public void onSuccess(LoginResultBean bean) {
                WWPTrace.d(TAG, "getUserInfo success");
                // isRunning gates the UI work, so a result that arrives after the page has closed
                // does nothing.
                if(isRunning(AccountActivity.this)) {
                    AccountActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The LoginEvent goes to other EventBus subscribers first, then
                            // updateUI redraws the rows from ShareData.userInfo.
                            EventBus.getDefault().post(new LoginEvent());
                            updateUI();
                        }
                    });
                }
            }

            @Override
            public void onFail(String code, String message) {
                // A failed fetch is only logged, so the rows keep their old state until the next
                // onResume.
                WWPTrace.d(TAG, "getUserInfo fail: code=" + code + ", message=" + message );
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every return to the page, so bindings changed on the mobile bind or unbind
        // screens show here.
        updateUI();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the Alibaba auth CallbackContext, whatever the request code, so
        // the login flow in bindTaobao can finish.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
        //微博
        if(mWBAPI != null) {
            mWBAPI.authorizeCallback(this, requestCode, resultCode, data);
        }
    }
}

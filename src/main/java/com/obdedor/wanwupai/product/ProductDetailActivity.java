/*
 * Shows the detail page for one product, built from the AbstractProductBean in the launching
 * intent, and lets the user share it, favorite it, add it to the backend shopping cart or leave
 * for the seller's app to buy. onCreate binds the views and runs initData, which works out prices,
 * the coupon list, clickUrl and the share fields. It then asks the backend for the favorite status
 * and wires the click handlers. Platform 1 goes through Alibaba login, a TopAuth token kept in
 * SdkConstant and SpUtil, and AlibcTrade. Any other platform is converted to a JD link by the
 * backend and opened through Kepler, whose status callback drives the loading dialog. Backend
 * callbacks check isRunning and switch to the UI thread before they touch views.
 */
package com.obdedor.wanwupai.product;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.alibclogin.AlibcLogin;
import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.alibcprotocol.param.OpenType;
import com.baichuan.nb_trade.AlibcTrade;
import com.google.gson.Gson;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseActivity;
import com.obdedor.wanwupai.base.LoadingDialog;
import com.obdedor.wanwupai.beans.AbstractProductBean;
import com.obdedor.wanwupai.beans.FavoriteProductStatusBean;
import com.obdedor.wanwupai.beans.JDConvertUrlBean;
import com.obdedor.wanwupai.beans.LoginResultBean;
import com.obdedor.wanwupai.beans.ProductDetailCouponBean;
import com.obdedor.wanwupai.beans.SHARE_PLATFORM;
import com.obdedor.wanwupai.cart.ShoppingCartActivity;
import com.obdedor.wanwupai.common.UserAgreementActivity;
import com.obdedor.wanwupai.events.FavoriteEvent;
import com.obdedor.wanwupai.events.LoginEvent;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.http.SdkConstant;
import com.obdedor.wanwupai.listeners.ICommonListener;
import com.obdedor.wanwupai.listeners.IDirectPlatformListener;
import com.obdedor.wanwupai.listeners.IGetFavoriteStatusListener;
import com.obdedor.wanwupai.listeners.IGetUserInfoListener;
import com.obdedor.wanwupai.listeners.IJDConvertListener;
import com.obdedor.wanwupai.login.LoginManager;
import com.obdedor.wanwupai.login.MobileLoginActivity;
import com.obdedor.wanwupai.share.SharePlatformDialog;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.GlideUtil;
import com.obdedor.wanwupai.utils.ShareUtil;
import com.obdedor.wanwupai.utils.SpUtil;
import com.obdedor.wanwupai.utils.TimeUtil;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.ScrollBottomView;
import com.jd.kepler.res.ApkResources;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.Listener.OpenSchemeCallback;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.randy.alibcextend.auth.AuthCallback;
import com.randy.alibcextend.auth.TopAuth;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Implements IDirectPlatformListener and passes itself as the third argument to the coupon
 * adapter, so a tapped coupon is routed back into onJump with the coupon's platform and URL.
 */
public class ProductDetailActivity extends BaseActivity implements IDirectPlatformListener {

    private static final String TAG = ProductDetailActivity.class.getSimpleName();

    private ImageView _backBtn, _titleShare;
    RelativeLayout _titleBar;

    ScrollBottomView _scrollView;
    RecyclerView _recyclerView;

    private TextView platform_name_price, walfare_amount;
    TextView _final_price;
    ImageView _product_image;
    TextView _product_title;

    private TextView platform_name, platform_price;
    LinearLayout layout_coupon_platform, layout_walfare_info;
    private TextView coupon_amount, discount_coupon_amount, return_amount, payComment, discount_pay_amount;

    TextView _shoppingCart, _linkView;
    FrameLayout _followLayout, _favoriteLayout;
    TextView _favoriteView;

    FrameLayout _shoppingCartLayout;
    ImageView _favoriteImg;

    TextView _walfare_policy;

    LoadingDialog mDialog;

    /**
     * _convertClickUrl holds the JD link returned by the backend conversion. It stays null until
     * getJDConvertUrl succeeds. After that, gotoJDLink opens it without converting again, and the
     * share handler sends it in place of clickUrl.
     */
    String _title, _url, _convertClickUrl;

    Handler mHandler;

    AbstractProductBean _productDetail;
    /**
     * The same list instance is handed to the adapter at construction. initData clears and refills
     * it, then pushes it back with setCouponList, so the adapter never needs a new list object.
     */
    List<ProductDetailCouponBean> _couponList = new ArrayList<>();
    ProductDetailCouponListAdapter _adapter;

    Dialog _loadingDialog;
    /**
     * These strings are written only by initData and read later by the share and jump handlers.
     * They stay null when the product or its wwp part is missing, or when initData throws before
     * reaching them.
     */
    String productTitle, productDes, productPic, productPlatform;
    String payPrice, beginPayPrice, walfarePrice;
    /**
     * Full outbound product link built in initData from the wwp click URL. The link button opens
     * it, and the share handler falls back to it when no converted JD link exists.
     */
    String clickUrl;

    /**
     * Handle of the Kepler open request in flight. The loading dialog's cancel listener flags it
     * as cancelled, and any Kepler status other than 1 sets it back to null.
     */
    KelperTask mKelperTask;
    /**
     * Last favorite status returned by the backend. When is_collect is 1, the favorite button
     * cancels by collect_id. When the field is null or is_collect has any other value, the button
     * adds a favorite instead.
     */
    FavoriteProductStatusBean _favoriteProductBean;

    /**
     * Kept so a second tap on the share icon can dismiss the dialog that is still open before a
     * new one is built.
     */
    Dialog shareDialog;

    /**
     * Creates the LoadingDialog lazily on the first call and reuses it afterwards. If the user
     * cancels the dialog, the pending Kepler task is marked cancelled, so the app switch it was
     * waiting for is dropped.
     */
    private void dialogShow() {
        if (mDialog == null) {
            mDialog = new LoadingDialog(this);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mKelperTask != null) {
                        mKelperTask.setCancel(true);
                    }
                }
            });
        }

        mDialog.show();
    }

    /**
     * Does nothing until dialogShow has run at least once, because mDialog stays null until then.
     */
    private void dialogDiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Entry point for other screens. A null context is ignored, and no activity starts.
     */
    public static void start(Context context, AbstractProductBean productDetail) {
        if (context != null) {
            Intent intent = new Intent(context, ProductDetailActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen.
            // FLAG_ACTIVITY_NO_ANIMATION suppresses the transition.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The key must match the one onCreate reads with getSerializableExtra. The bean
            // therefore travels as a Serializable and arrives in onCreate as a separate
            // deserialized object.
            intent.putExtra("product_info", productDetail);
            context.startActivity(intent);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Lollipop on, the content is drawn under a transparent status bar with light status
        // icons. On KitKat, a translucent status bar is used instead. Older versions keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        setContentView(R.layout.product_activity_detail);

        // Created on the main thread in onCreate, so it posts to the main looper. mOpenAppAction
        // relies on this to move Kepler status updates onto the UI thread.
        mHandler = new Handler();

        Intent intent = getIntent();
        if (intent != null) {
            // titleName and url are not put into the intent by start, so they are null when the
            // screen is opened through that method.
            _title = intent.getStringExtra("titleName");
            _url = intent.getStringExtra("url");
            _productDetail = (AbstractProductBean) intent.getSerializableExtra("product_info");
        }

        _backBtn = findViewById(R.id.iv_back);
        _titleShare = findViewById(R.id.share);
        _titleBar = findViewById(R.id.title_bar);
        _scrollView = findViewById(R.id.scroll_view);
        _recyclerView = findViewById(R.id.recyclerView);

        platform_name_price = findViewById(R.id.platform_price_label);
        walfare_amount = findViewById(R.id.walfare_amount);
        _final_price = findViewById(R.id.price_label);
        _product_image = findViewById(R.id.pro_image);
        _product_title = findViewById(R.id.product_title);

        platform_name = findViewById(R.id.platform);
        platform_price = findViewById(R.id.discount_platform_price);
        layout_coupon_platform = findViewById(R.id.coupon_platform);
        layout_walfare_info = findViewById(R.id.walfare_info);
        coupon_amount = findViewById(R.id.coupon_amount);
        discount_coupon_amount = findViewById(R.id.discount_coupon_amount);
        return_amount = findViewById(R.id.discount_return_amount);
        payComment = findViewById(R.id.discount_pay_comment);
        discount_pay_amount = findViewById(R.id.discount_pay_amount);

        _shoppingCart = findViewById(R.id.tv_shopping_cart);
        _linkView = findViewById(R.id.tv_link);
        _followLayout = findViewById(R.id.layout_follow);
        _favoriteLayout = findViewById(R.id.layout_favorite);
        _favoriteView = findViewById(R.id.favoriteTv);

        _shoppingCartLayout = findViewById(R.id.layout_shopping_cart);
        _favoriteImg = findViewById(R.id.favoriteImg);

        _walfare_policy = findViewById(R.id.walfare_policy);

        // The adapter must be attached before initData runs, because initData fills _couponList
        // and notifies this adapter.
        _adapter = new ProductDetailCouponListAdapter(ProductDetailActivity.this, _couponList, ProductDetailActivity.this);
        _recyclerView.setLayoutManager(new LinearLayoutManager(this));
        _recyclerView.setAdapter(_adapter);

        // Must run after every findViewById above, because initData writes into those views
        // directly.
        initData();

        // Starts the asynchronous favorite lookup. The favorite icon keeps its layout default
        // until the response arrives.
        getFavoriteStatus();

        _backBtn.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                finish();
                return true;
            }
        });

        _walfare_policy.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // The argument 3 selects which agreement page UserAgreementActivity opens.
                UserAgreementActivity.start(ProductDetailActivity.this, 3);
                return true;
            }
        });

        _scrollView.onScrollChangedListener(new ScrollBottomView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                int[] location = new int[2];
                int actualTop = location[1];
                if (actualTop < _titleBar.getHeight()) {
                    _titleBar.setAlpha(1);
                } else if (actualTop <= 0) {
                    _titleBar.setAlpha(0);
                } else {
                    float alpha = (1f * _titleBar.getHeight()) / actualTop;
                    _titleBar.setAlpha(alpha);
                }
            }
        });

        _scrollView.setSmoothScrollingEnabled(true);

        _titleShare.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // Closes a share dialog that is still showing, so repeated taps never stack two
                // dialogs.
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }

                shareDialog = new SharePlatformDialog().showDialog(
                        ProductDetailActivity.this,
                        new SharePlatformDialog.ConfirmDialogListener() {
                            @Override
                            public void setPlatform(SHARE_PLATFORM platform) {
                                // The converted JD URL is shared when it exists; otherwise the raw
                                // clickUrl is shared. Platforms other than the three listed return
                                // without sharing.
                                String url = "";
                                if (!TextUtils.isEmpty(_convertClickUrl)) {
                                    url = _convertClickUrl;
                                } else {
                                    url = clickUrl;
                                }
                                String title = productTitle;
                                String desc = productDes;
                                String thumb = productPic;
                                SHARE_MEDIA mp;
                                switch (platform) {
                                    case WEIXIN:
                                        mp = SHARE_MEDIA.WEIXIN;
                                        break;
                                    case WEIXIN_CIRCLE:
                                        mp = SHARE_MEDIA.WEIXIN_CIRCLE;
                                        break;
                                    case WEIBO:
                                        mp = SHARE_MEDIA.SINA;
                                        break;
                                    default:
                                        return;
                                }
                                // Hands the link, title, description and thumbnail to ShareUtil
                                // for the chosen media. Start, result and cancel callbacks do
                                // nothing.
                                ShareUtil.shareToPlatform(ProductDetailActivity.this, mp, new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {
                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        // A toast appears only when the error carries a non-empty
                                        // message. Other failures pass silently.
                                        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                                            ToastUtil.s(ProductDetailActivity.this, "share fail：" + throwable.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                    }
                                }, url, title, desc, thumb);
                            }

                            @Override
                            public void cancel() {
                            }
                        }
                );

                return true;
            }
        });

        _shoppingCart.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // The backend cart call needs a signed-in user. Without one, the mobile login
                // screen opens and nothing is added.
                if (!LoginManager.isSignedIn(ProductDetailActivity.this)) {
                    MobileLoginActivity.start(ProductDetailActivity.this);
                    return true;
                }

                // Sends the goods id as a string, the platform number and the whole product bean
                // serialized by Gson, so the cart keeps a snapshot of the bean.
                ApiUtil.addProductInShoppingCart(ProductDetailActivity.this,
                        String.valueOf(_productDetail.getWwp().getGoodsId()),
                        _productDetail.getWwp().getPlatform(),
                        new Gson().toJson(_productDetail),
                        new ICommonListener() {
                            @Override
                            public void onSuccess() {
                                if (isRunning(ProductDetailActivity.this)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.s(ProductDetailActivity.this, "已加入购物车");
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFail(String code, String message) {
                                if (isRunning(ProductDetailActivity.this)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The backend code 100001 sends the user to mobile
                                            // login instead of showing the error. Any other code
                                            // is shown with its message in a toast.
                                            if (!TextUtils.isEmpty(code) && "100001".equalsIgnoreCase(code)) {
                                                MobileLoginActivity.start(ProductDetailActivity.this);
                                            } else {
                                                ToastUtil.s(ProductDetailActivity.this, "添加失败：code=" + code
                                                        + ", message=" + message);
                                            }
                                        }
                                    });
                                }
                            }
                        });

                return true;
            }
        });

        _linkView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // Same sign-in gate as the cart button. After it passes, a missing product or wwp
                // part makes the click a no-op.
                if (!LoginManager.isSignedIn(ProductDetailActivity.this)) {
                    MobileLoginActivity.start(ProductDetailActivity.this);
                    return true;
                }

                if (_productDetail == null || _productDetail.getWwp() == null) return true;

                // Platform 1 goes through Alibaba login and TopAuth before AlibcTrade opens
                // clickUrl. Every other platform value goes through the JD conversion path.
                if (_productDetail.getWwp().getPlatform() == 1) {
                    if (!AlibcLogin.getInstance().isLogin()) {
                        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                            @Override
                            public void onSuccess(String openId, String nickName) {
                                // Right after Alibaba login succeeds, the TopAuth dialog asks for
                                // an access token. An auth error is only logged, so the link is
                                // not opened in that case.
                                TopAuth.showAuthDialog(
                                        ProductDetailActivity.this,
                                        R.mipmap.ic_launcher,
                                        ProductDetailActivity.this.getResources().getString(R.string.app_name),
                                        "YOUR_TAOBAO_APP_KEY",
                                        new AuthCallback() {
                                            @Override
                                            public void onError(String code, String errMsg) {
                                                WWPTrace.e(TAG, "授权失败：code=" + code + ", msg=" + errMsg);
                                            }

                                            @Override
                                            public void onSuccess(String access_token, String expire_time) {
                                                // The token is kept both in memory (SdkConstant) and
                                                // in preferences (SpUtil), so later clicks and later
                                                // app runs can skip authorization.
                                                SdkConstant.taobao_access_token = access_token;
                                                SdkConstant.taobao_access_expire_time = expire_time;
                                                SpUtil.saveString("prfs_taobao_access_token", access_token);
                                                SpUtil.saveString("prfs_taobao_access_expire_time", expire_time);
                                                // Binds the Taobao account on the backend without
                                                // waiting for the result. gotoTaobaoLink runs
                                                // straight after, so the link opens even if binding
                                                // later fails.
                                                doTaobaoLogin(openId, nickName, access_token);

                                                gotoTaobaoLink(clickUrl);
                                            }
                                        });
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                WWPTrace.e(TAG, "登陆失败：code=" + code + ", msg=" + msg);
                                ToastUtil.s(ProductDetailActivity.this, "login fail: code = " + code + ", msg = " + msg);
                            }
                        });
                    } else {
                        // Already logged in to Alibaba: the in-memory token is used first, and
                        // when it is empty, the value saved in preferences is reloaded into
                        // SdkConstant.
                        if (TextUtils.isEmpty(SdkConstant.taobao_access_token)) {
                            SdkConstant.taobao_access_token = SpUtil.getString("prfs_taobao_access_token");
                            SdkConstant.taobao_access_expire_time = SpUtil.getString("prfs_taobao_access_expire_time");
                            // Neither memory nor preferences hold a token. Authorization runs
                            // again, and the bind call gets empty openId and nickname because no
                            // login callback supplied them here.
                            if (TextUtils.isEmpty(SdkConstant.taobao_access_token)) {
                                TopAuth.showAuthDialog(
                                        ProductDetailActivity.this,
                                        R.mipmap.ic_launcher,
                                        ProductDetailActivity.this.getResources().getString(R.string.app_name),
                                        "YOUR_TAOBAO_APP_KEY",
                                        new AuthCallback() {
                                            @Override
                                            public void onError(String code, String errMsg) {
                                                WWPTrace.e(TAG, "授权失败：code=" + code + ", msg=" + errMsg);
                                            }

                                            @Override
                                            public void onSuccess(String access_token, String expire_time) {
                                                SdkConstant.taobao_access_token = access_token;
                                                SdkConstant.taobao_access_expire_time = expire_time;
                                                SpUtil.saveString("prfs_taobao_access_token", access_token);
                                                SpUtil.saveString("prfs_taobao_access_expire_time", expire_time);
                                                doTaobaoLogin("", "", access_token);

                                                gotoTaobaoLink(clickUrl);
                                            }
                                        });
                            } else {
                                gotoTaobaoLink(clickUrl);
                            }
                        } else {
                            gotoTaobaoLink(clickUrl);
                        }
                    }
                } else {
                    // clickUrl is passed, but gotoJDLink ignores it once a converted link is
                    // cached in _convertClickUrl.
                    gotoJDLink(clickUrl);
                }

                return true;
            }
        });

        _followLayout.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // Needs sign-in, then opens the shopping cart screen. doFollow is not called from
                // this button.
                if (!LoginManager.isSignedIn(ProductDetailActivity.this)) {
                    MobileLoginActivity.start(ProductDetailActivity.this);
                    return true;
                }

                gotoShoppingCart();

                return true;
            }
        });

        _favoriteLayout.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                if (!LoginManager.isSignedIn(ProductDetailActivity.this)) {
                    MobileLoginActivity.start(ProductDetailActivity.this);
                    return true;
                }

                // The action follows the last status fetched. is_collect 1 cancels the favorite by
                // collect_id. A null bean, which is the state before the first fetch returns or
                // after a cancel, leads to adding a favorite.
                if (_favoriteProductBean != null && _favoriteProductBean.getIs_collect() == 1) {
                    ApiUtil.cancelFavorite(ProductDetailActivity.this,
                            String.valueOf(_favoriteProductBean.getCollect_id()),
                            new ICommonListener() {
                                @Override
                                public void onSuccess() {
                                    if (isRunning(ProductDetailActivity.this)) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Clearing the bean makes the next tap take the add
                                                // branch, without another status request.
                                                _favoriteProductBean = null;
                                                if (_favoriteImg != null) {
                                                    _favoriteImg.setImageResource(R.mipmap.product_detail_favorite_unselect);
                                                }
                                                if (_favoriteView != null) {
                                                    _favoriteView.setText("收藏");
                                                }

                                                // FavoriteEvent(0) is posted on both cancel and add,
                                                // so other screens holding favorite lists can
                                                // refresh.
                                                EventBus.getDefault().post(new FavoriteEvent(0));
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFail(String code, String message) {
                                    WWPTrace.d(TAG, "cancelFavorite fail: code" + code + ", message=" + message);
                                    if (isRunning(ProductDetailActivity.this)) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!TextUtils.isEmpty(code) && "100001".equalsIgnoreCase(code)) {
                                                    MobileLoginActivity.start(ProductDetailActivity.this);
                                                } else {
                                                    ToastUtil.s(ProductDetailActivity.this, "取消失败：code=" + code
                                                            + ", message=" + message);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                } else {
                    ApiUtil.doFavorite(ProductDetailActivity.this,
                            String.valueOf(_productDetail.getWwp().getGoodsId()),
                            _productDetail.getWwp().getPlatform(),
                            new Gson().toJson(_productDetail),
                            new ICommonListener() {
                                @Override
                                public void onSuccess() {
                                    // Re-fetches the status so _favoriteProductBean gains the new
                                    // collect_id. Without it, the next tap would not know which
                                    // record to cancel. The icon is set optimistically below,
                                    // before that fetch returns.
                                    getFavoriteStatus();

                                    if (isRunning(ProductDetailActivity.this)) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (_favoriteImg != null) {
                                                    _favoriteImg.setImageResource(R.mipmap.product_detail_favorite_selected);
                                                }

                                                if (_favoriteView != null) {
                                                    _favoriteView.setText("已收藏");
                                                }

                                                ToastUtil.s(ProductDetailActivity.this, "收藏成功");

                                                EventBus.getDefault().post(new FavoriteEvent(0));
                                            }
                                        });

                                    }
                                }

                                @Override
                                public void onFail(String code, String message) {
                                    WWPTrace.d(TAG, "doFavorite fail: code" + code + ", message=" + message);
                                    if (isRunning(ProductDetailActivity.this)) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!TextUtils.isEmpty(code) && "100001".equalsIgnoreCase(code)) {
                                                    MobileLoginActivity.start(ProductDetailActivity.this);
                                                } else {
                                                    ToastUtil.s(ProductDetailActivity.this, "收藏失败：code=" + code
                                                            + ", message=" + message);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                }

                return true;
            }
        });

        _shoppingCartLayout.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // Unlike the cart and follow buttons, this one opens the cart screen without
                // checking sign-in.
                ShoppingCartActivity.start(ProductDetailActivity.this);
                return true;
            }
        });
    }

    /**
     * Chains two backend calls: bindTaobao, then getUserInfo on success, then a LoginEvent posted
     * on the UI thread so listeners reload the user. A failure at either step is only logged, and
     * nothing is shown to the user.
     */
    private void doTaobaoLogin(String openId, String nickName, String accessToken) {
        ApiUtil.bindTaobao(openId,
                nickName,
                accessToken,
                new ICommonListener() {
                    @Override
                    public void onSuccess() {
                        ApiUtil.getUserInfo(ProductDetailActivity.this,
                                new IGetUserInfoListener() {
                                    @Override
                                    public void onSuccess(LoginResultBean data) {
                                        WWPTrace.d(TAG, "getUserInfo success");
                                        if (isRunning(ProductDetailActivity.this)) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Posted only while isRunning reports the activity
                                                    // as running, so no event is sent from a finished
                                                    // screen.
                                                    EventBus.getDefault().post(new LoginEvent());
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onFail(String code, String message) {
                                        WWPTrace.d(TAG, "getUserInfo fail: code=" + code + ", message=" + message);
                                    }
                                });

                    }

                    @Override
                    public void onFail(String code, String message) {
                        WWPTrace.d(TAG, "taobaoLogin fail: code=" + code + ", message=" + message);
                    }
                });
    }

    private void getFavoriteStatus() {
        // Without a product or its wwp part, there is no goods id to query, so the favorite view
        // keeps its layout default.
        if (_productDetail == null || _productDetail.getWwp() == null) return;
        ApiUtil.getFavoriteStatus(ProductDetailActivity.this,
                String.valueOf(_productDetail.getWwp().getGoodsId()),
                _productDetail.getWwp().getPlatform(),
                new IGetFavoriteStatusListener() {
                    @Override
                    public void onSuccess(FavoriteProductStatusBean data) {
                        if (data != null) {
                            // The bean is stored even if the activity has stopped, and only the
                            // view update depends on isRunning. A null response leaves the
                            // previous bean and the previous UI as they were.
                            _favoriteProductBean = data;

                            if (isRunning(ProductDetailActivity.this)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (_favoriteImg != null) {
                                            // is_collect 1 shows the selected icon and the
                                            // collected label. Any other value shows the
                                            // unselected icon and the plain label.
                                            _favoriteImg.setImageResource(data.getIs_collect() == 1 ? R.mipmap.product_detail_favorite_selected : R.mipmap.product_detail_favorite_unselect);
                                        }

                                        if (_favoriteView != null) {
                                            _favoriteView.setText(data.getIs_collect() == 1 ? "已收藏" : "收藏");
                                        }
                                    }
                                });
                            }
                        }
                    }

                    // A failed lookup is ignored: the previous bean and icon stay as they were.
                    @Override
                    public void onFail(String code, String message) {

                    }
                });
    }

    /**
     * The parameter shadows the clickUrl field. The first call converts it with jump set to true,
     * which caches and opens the result. Later calls open the cached _convertClickUrl directly.
     */
    private void gotoJDLink(String clickUrl) {
        if (TextUtils.isEmpty(_convertClickUrl)) {
            getJDConvertUrl(clickUrl, true);
        } else {
            openJDLink(_convertClickUrl);
        }
    }

    private void openJDLink(String jdUrl) {
        try {
            // An empty link is logged and dropped. mKelperTask keeps its previous value, and no
            // loading dialog is shown.
            if (TextUtils.isEmpty(jdUrl)) {
                WWPTrace.d(TAG, "JD convert url is empty");
                return;
            }

            KeplerAttachParameter kepParame = new KeplerAttachParameter();

            // Kepler opens the link in the JD app or its web view and reports progress to
            // mOpenAppAction. The returned task is kept so cancelling the loading dialog can abort
            // it.
            mKelperTask = KeplerApiManager.getWebViewService().openAppWebViewPage(ProductDetailActivity.this,
                    jdUrl, kepParame, mOpenAppAction, 0, new OpenSchemeCallback() {
                        @Override
                        public void callback(String s) {
                            Log.e("StartActivityForUnion", "openAppWebViewPage 返回结果Scheme callback：" + s);
                        }
                    });

        } catch (JSONException e) {
            // openAppWebViewPage declares JSONException. It is printed, and the user gets no
            // feedback.
            e.printStackTrace();
        }
    }

    /**
     * Kepler may call onStatus off the UI thread, so all work is posted through mHandler before
     * dialogs or toasts are touched.
     */
    OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int status, final String url) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Status 1 shows the loading dialog. Every other status clears mKelperTask and
                    // hides the dialog before any status-specific toast.
                    if (status == 1) {
                        dialogShow();
                    } else {
                        mKelperTask = null;
                        dialogDiss();
                    }
                    // Only the status codes tested here produce a toast, each showing the numeric
                    // code. Any other value just closes the dialog.
                    if (status == 3) {
                        ToastUtil.s(ProductDetailActivity.this, "您未安装京东app ,code=" + status);

                    } else if (status == 4) {
                        ToastUtil.s(ProductDetailActivity.this, "url不在白名单 ,code=" + status);

                    } else if (status == 2) {
                        Toast.makeText(ProductDetailActivity.this,
                                "呼起协议异常 ,code=" + status, Toast.LENGTH_SHORT).show();

                    } else if (status == 5) {
                        Toast.makeText(ProductDetailActivity.this,
                                "缺少依赖文件，请检查libs文件夹中文件完整性，重新进行集成", Toast.LENGTH_SHORT).show();

                    } else if (status == -1100) {
                        // The message text comes from Kepler's own resource bundle, followed by
                        // the status code and the URL that failed.
                        Toast.makeText(ProductDetailActivity.this,
                                ApkResources.getSingleton().getString("kepler_check_net") + " ,code=" + status + " ,url="+url, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Opens a link through AlibcTrade. It is used both for the product clickUrl and for coupon
     * URLs from onJump. The taoke parameters always carry the product's item id, whichever URL is
     * opened.
     */
    private void gotoTaobaoLink(String clickUrl) {
        AlibcShowParams showParams = new AlibcShowParams();
        // Return address handed to AlibcShowParams when the trade page is opened.
        showParams.setBackUrl("alisdk://");
        //设定页面打开的方式
        showParams.setOpenType(OpenType.Native);
        //创建淘客参数对象
        AlibcTaokeParams taokeParams = new AlibcTaokeParams(_productDetail.getItemId());
        //设置自定义参数
        Map<String, String> exParams = new HashMap<String, String>(16);

        // Both callbacks only log. A failed open gives the user no message.
        AlibcTrade.openByUrl(
                ProductDetailActivity.this,
                clickUrl,
                showParams,
                taokeParams,
                exParams,
                new AlibcTradeCallback() {
                    @Override
                    public void onSuccess(int i, Object o) {
                        WWPTrace.d(TAG, "onSuccess: " + i);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        WWPTrace.d(TAG, "open fail: code = " + i + ", msg = " + s);
                    }
                });
    }

    /**
     * Fills the price, coupon and subsidy views from _productDetail. Platform 1 is treated as
     * Tmall and every other value as JD. It also sets the share fields and clickUrl that the share
     * and jump handlers read later.
     */
    private void initData() {
        // Any exception thrown in the block, including format errors or a missing nested bean, is
        // caught at the end. Views not yet filled keep their layout text, and later fields stay
        // null.
        try {
            if (_productDetail != null && _productDetail.getWwp() != null) {
                // Platform 1 uses Taobao field names (title, pict URL, coupon amount). The other
                // branch reads JD structures (sku name, coupon list, image info).
                if (_productDetail.getWwp().getPlatform() == 1) {
                    productPlatform = "天猫";

                    platform_name.setText("天猫");
                    // The format uses the default locale, so the decimal separator follows the
                    // device. For example, 129.9 renders with two decimals as 129.90 after the
                    // platform label.
                    platform_name_price.setText(String.format("%s价  ¥%.2f", productPlatform, _productDetail.getWwp().getGoodsPrice()));

                    productTitle = _productDetail.getTitle();
                    // The share description prefers the subtitle and falls back to the seller nick
                    // when the subtitle is empty.
                    if (!TextUtils.isEmpty(_productDetail.getSubTitle())) {
                        productDes = _productDetail.getSubTitle();
                    } else {
                        productDes = _productDetail.getNick();
                    }

                    _product_title.setText(_productDetail.getTitle());
                    if (_productDetail.getPictUrl().startsWith("http")) {
                        productPic =_productDetail.getPictUrl();
                    } else {
                        productPic = "http:" + _productDetail.getPictUrl();
                    }
                    GlideUtil.load(ProductDetailActivity.this, productPic, _product_image);
                    // %d requires getCouponAmount to be an integral type. A floating value would
                    // throw IllegalFormatConversionException, which the outer catch swallows.
                    coupon_amount.setText(String.format("¥%d", _productDetail.getCouponAmount()));
                    platform_price.setText(String.format("%s价  ¥%.2f", productPlatform, _productDetail.getWwp().getGoodsPrice()));
                    // Worked example: price 100.00, coupon 20, subsidy 5.5 gives beginPayPrice "
                    // ¥80.00" (after coupon) and payPrice " ¥74.50" (after coupon and subsidy).
                    beginPayPrice = String.format(" ¥%.2f", _productDetail.getWwp().getGoodsPrice() - _productDetail.getCouponAmount());
                    payPrice = String.format(" ¥%.2f", _productDetail.getWwp().getGoodsPrice() - _productDetail.getCouponAmount() - _productDetail.getWwp().getWelfarePrice());
                    // Adds one more space in front of payPrice's own leading space, so this view
                    // shows two spaces before the yen sign.
                    discount_pay_amount.setText(" " + payPrice);
                    _final_price.setText(payPrice);
                    // The same "http:" prefix is used as for the picture, so clickUrl assumes the
                    // stored value starts with //.
                    clickUrl = "http:" + _productDetail.getWwp().getClickUrl();

                    // The list is cleared before refilling, so running initData again never
                    // duplicates coupons.
                    if (_couponList != null) {
                        _couponList.clear();
                    }

                    // A Tmall coupon row is added only when both the amount and the remaining
                    // count are non-zero. Its link prefers the coupon click URL and falls back to
                    // the share URL.
                    if (_productDetail.getCouponAmount() != 0 && _productDetail.getCouponRemainCount() != 0) {
                        ProductDetailCouponBean couponBean = new ProductDetailCouponBean();
                        couponBean.setPlatform(1);
                        couponBean.setItemId(String.valueOf(_productDetail.getItemId()));
                        couponBean.setPrice(String.format("%d", _productDetail.getCouponAmount()));
                        if (!TextUtils.isEmpty(_productDetail.getCouponClickUrl())) {
                            couponBean.setClickUrl(_productDetail.getCouponClickUrl());
                        } else {
                            couponBean.setClickUrl(_productDetail.getCouponShareUrl());
                        }

                        _couponList.add(couponBean);
                    }


                    // Recomputes the same value as earlier in this branch, so beginPayPrice is
                    // unchanged here.
                    beginPayPrice = String.format(" ¥%.2f", _productDetail.getWwp().getGoodsPrice() - _productDetail.getCouponAmount());
                    walfarePrice = String.format(" ¥%.2f", _productDetail.getWwp().getWelfarePrice());
                    walfare_amount.setText(walfarePrice);
                    // Builds the note "current payment X, subsidy Y arrives 15 days after
                    // receipt". The spans appended with each piece use Typeface.NORMAL.
                    SpannableStringBuilder payString = new SpannableStringBuilder();
                    payString.append("* 你当前支付 ").append(beginPayPrice, new StyleSpan(Typeface.NORMAL), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append("，补贴", new StyleSpan(Typeface.NORMAL), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append(walfarePrice, new StyleSpan(Typeface.NORMAL), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append("将在你确认收货后15天到账", new StyleSpan(Typeface.NORMAL), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Index 8 is the length of the fixed prefix "* 你当前支付 ". With beginPayPrice "
                    // ¥80.00" (7 chars), the first color covers [8, 15).
                    payString.setSpan(new ForegroundColorSpan(0xFFFF3144), 8, 8 + beginPayPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The second span starts after prefix, payment and the 3-char "，补贴". With the
                    // values above that is 8+7+3 = 18, and a walfarePrice of " ¥5.50" (6 chars)
                    // colors [18, 24).
                    payString.setSpan(new ForegroundColorSpan(0xFF4696F6), String.valueOf("* 你当前支付 " + beginPayPrice + "，补贴").length(), String.valueOf("* 你当前支付 " + beginPayPrice + "，补贴").length() + walfarePrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    payComment.setText(payString);

                    // A zero coupon hides both the coupon row and the coupon line in the
                    // breakdown. A non-zero coupon only shows the breakdown line and leaves the
                    // coupon row's visibility as the layout set it.
                    if (_productDetail.getCouponAmount() == 0) {
                        layout_coupon_platform.setVisibility(View.GONE);
                        discount_coupon_amount.setVisibility(View.GONE);
                    } else {
                        discount_coupon_amount.setVisibility(View.VISIBLE);
                        discount_coupon_amount.setText(String.format("优惠券  ¥%d", _productDetail.getCouponAmount()));
                    }

                    // A zero subsidy hides the whole subsidy block as well as its breakdown line.
                    // The null check on wwp repeats the guard at the top of the method.
                    if (_productDetail.getWwp() != null && _productDetail.getWwp().getWelfarePrice() != 0.0d) {
                        return_amount.setVisibility(View.VISIBLE);
                        return_amount.setText(String.format("玩物派补贴  ¥%.2f", _productDetail.getWwp().getWelfarePrice()));
                    } else {
                        layout_walfare_info.setVisibility(View.GONE);
                        return_amount.setVisibility(View.GONE);
                    }

                } else {
                    // Every platform value other than 1 ends up here and is labelled as JD.
                    productPlatform = "京东";

                    platform_name.setText("京东");
                    platform_name_price.setText(String.format("%s价  ¥%.2f", productPlatform, _productDetail.getWwp().getGoodsPrice()));

                    productTitle = _productDetail.getSkuName();
                    // Without shop info, productDes is left unchanged from its previous value,
                    // which is null on first run.
                    if (_productDetail.getShopInfo() != null) {
                        productDes = _productDetail.getShopInfo().getShopName();
                    }

                    _product_title.setText(productTitle);

                    // couponPrice ends as the largest discount among the usable coupons, or 0 when
                    // none qualifies. It is the coupon value used in the price maths below.
                    double couponPrice = 0d;
                    if (_couponList != null) {
                        _couponList.clear();
                    }

                    List<AbstractProductBean.CouponInfoDTO.CouponListDTO> couponList = _productDetail.getCouponInfo().getCouponList();
                    if (couponList != null && couponList.size() > 0) {
                        for (AbstractProductBean.CouponInfoDTO.CouponListDTO couponInfo : couponList) {
                            // A coupon qualifies when its quota does not exceed the list price.
                            // Example: price 200 with coupons (quota 199, discount 20), (quota
                            // 299, discount 50) and (quota 100, discount 10) lists the first and
                            // third, and couponPrice becomes 20.
                            if (couponInfo.getQuota() <= _productDetail.getPriceInfo().getPrice()) {
                                if (couponPrice < couponInfo.getDiscount()) {
                                    couponPrice = couponInfo.getDiscount();
                                }

                                ProductDetailCouponBean couponBean = new ProductDetailCouponBean();
                                couponBean.setPlatform(2);
                                couponBean.setItemId(String.valueOf(_productDetail.getItemId()));
                                couponBean.setPrice(String.format("%.2f", couponInfo.getDiscount()));
                                couponBean.setClickUrl(couponInfo.getLink());
                                // The coupon's end timestamp is turned into a yyyy-MM-dd date for
                                // the row. The third argument of stampToDate is passed as 1.
                                couponBean.setEndTime(TimeUtil.stampToDate(String.valueOf(couponInfo.getGetEndTime()), new SimpleDateFormat("yyyy-MM-dd"), 1));
                                _couponList.add(couponBean);
                            }
                        }
                    }

                    coupon_amount.setText(String.format("¥%.2f", couponPrice));

                    // The first gallery image is preferred, then the white-background image. If
                    // neither exists, no image is loaded.
                    if (_productDetail.getImageInfo() != null && _productDetail.getImageInfo().getImageList() != null && _productDetail.getImageInfo().getImageList().size() > 0) {
                        GlideUtil.load(ProductDetailActivity.this, _productDetail.getImageInfo().getImageList().get(0).getUrl(), _product_image);
                    } else if (_productDetail.getImageInfo() != null && !TextUtils.isEmpty(_productDetail.getImageInfo().getWhiteImage())) {
                        GlideUtil.load(ProductDetailActivity.this, _productDetail.getImageInfo().getWhiteImage(), _product_image);
                    }
                    // This line shows the list price from priceInfo, while the pay maths below
                    // uses wwp goodsPrice, so the two figures can differ.
                    platform_price.setText(String.format("%s价 ¥%.2f", productPlatform, _productDetail.getPriceInfo().getPrice()));
                    // Worked example: goodsPrice 199.00, couponPrice 20, subsidy 10 gives
                    // beginPayPrice " ¥179.00" and payPrice " ¥169.00".
                    beginPayPrice = String.format(" ¥%.2f", _productDetail.getWwp().getGoodsPrice() - couponPrice);
                    walfarePrice = String.format(" ¥%.2f", _productDetail.getWwp().getWelfarePrice());
                    walfare_amount.setText(walfarePrice);
                    payPrice = String.format(" ¥%.2f", _productDetail.getWwp().getGoodsPrice() - couponPrice - _productDetail.getWwp().getWelfarePrice());
                    discount_pay_amount.setText(" " + payPrice);
                    _final_price.setText(payPrice);
                    clickUrl = "http://" + _productDetail.getWwp().getClickUrl();

                    SpannableStringBuilder payString = new SpannableStringBuilder();
                    payString.append("* 你当前支付 ").append(beginPayPrice, new StyleSpan(Typeface.NORMAL), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append("，补贴", new StyleSpan(Typeface.NORMAL), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append(walfarePrice, new StyleSpan(Typeface.NORMAL), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append("将在你确认收货后15天到账", new StyleSpan(Typeface.NORMAL), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Uses the same span arithmetic as the platform 1 branch, offset 8 for the
                    // fixed prefix, but with a different subsidy color.
                    payString.setSpan(new ForegroundColorSpan(0xFFFF3144), 8, 8 + beginPayPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    payString.setSpan(new ForegroundColorSpan(0xFF466DFE), String.valueOf("* 你当前支付 " + beginPayPrice + "，补贴").length(), String.valueOf("* 你当前支付 " + beginPayPrice + "，补贴").length() + walfarePrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    payComment.setText(payString);
                    walfare_amount.setText(walfarePrice);

                    // Compares the derived maximum discount, so a coupon list where nothing
                    // qualifies also hides the coupon row.
                    if (couponPrice == 0) {
                        layout_coupon_platform.setVisibility(View.GONE);
                        discount_coupon_amount.setVisibility(View.GONE);
                    } else {
                        discount_coupon_amount.setVisibility(View.VISIBLE);
                        discount_coupon_amount.setText(String.format("优惠券  ¥%.2f", couponPrice));
                    }

                    if (_productDetail.getWwp() != null && _productDetail.getWwp().getWelfarePrice() != 0.0d) {
                        return_amount.setVisibility(View.VISIBLE);
                        return_amount.setText(String.format("玩物派补贴  ¥%.2f", _productDetail.getWwp().getWelfarePrice()));
                    } else {
                        layout_walfare_info.setVisibility(View.GONE);
                        return_amount.setVisibility(View.GONE);
                    }
                }
            }

            // The adapter is refreshed only when at least one coupon was collected. An empty list
            // leaves whatever the adapter showed before.
            if (_couponList != null && _couponList.size() > 0) {
                _adapter.setCouponList(_couponList);
                _adapter.notifyDataSetChanged();
            }

        } catch (Throwable e) {
            // Printed and otherwise ignored, so a partly filled screen stays visible.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (_loadingDialog != null && _loadingDialog.isShowing()) {
            _loadingDialog.dismiss();
        }

        _loadingDialog = null;
    }

    private void doFollow() {
        ApiUtil.doFollow(ProductDetailActivity.this,
                String.valueOf(_productDetail.getWwp().getGoodsId()),
                _productDetail.getWwp().getPlatform(),
                new Gson().toJson(_productDetail),
                new ICommonListener() {
                    @Override
                    public void onSuccess() {
                        if (isRunning(ProductDetailActivity.this)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.s(ProductDetailActivity.this, "收藏成功");
                                }
                            });

                        }
                    }

                    @Override
                    public void onFail(String code, String message) {
                        WWPTrace.d(TAG, "doFavorite fail: code" + code + ", message=" + message);
                        if (isRunning(ProductDetailActivity.this)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.s(ProductDetailActivity.this, "收藏失败：code=" + code
                                            + ", message=" + message);
                                }
                            });
                        }
                    }
                });


    }

    private void gotoShoppingCart() {

        ShoppingCartActivity.start(this);
    }

    /**
     * Called by the coupon list adapter with the coupon's own URL. Taobao login and authorization
     * run first, so the coupon URL rather than clickUrl is opened.
     */
    @Override
    public void onJump(int platform, String url) {
        // Same sign-in gate as the link button, so a coupon tap without a signed-in user opens
        // login instead.
        if (!LoginManager.isSignedIn(ProductDetailActivity.this)) {
            MobileLoginActivity.start(ProductDetailActivity.this);
            return;
        }

        if (_productDetail == null || _productDetail.getWwp() == null) return;

        // The branch follows the product's platform rather than the platform argument from the
        // adapter.
        if (_productDetail.getWwp().getPlatform() == 1) {
            if (!AlibcLogin.getInstance().isLogin()) {
                AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(String openId, String nickName) {
                        TopAuth.showAuthDialog(
                                ProductDetailActivity.this,
                                R.mipmap.ic_launcher,
                                ProductDetailActivity.this.getResources().getString(R.string.app_name),
                                "YOUR_TAOBAO_APP_KEY",
                                new AuthCallback() {
                                    @Override
                                    public void onError(String code, String errMsg) {
                                        WWPTrace.e(TAG, "授权失败：code=" + code + ", msg=" + errMsg);
                                    }

                                    @Override
                                    public void onSuccess(String access_token, String expire_time) {
                                        SdkConstant.taobao_access_token = access_token;
                                        SdkConstant.taobao_access_expire_time = expire_time;
                                        SpUtil.saveString("prfs_taobao_access_token", access_token);
                                        SpUtil.saveString("prfs_taobao_access_expire_time", expire_time);
                                        doTaobaoLogin(openId, nickName, access_token);

                                        gotoTaobaoLink(url);
                                    }
                                });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        WWPTrace.e(TAG, "登陆失败：code=" + code + ", msg=" + msg);
                        ToastUtil.s(ProductDetailActivity.this, "login fail: code = " + code + ", msg = " + msg);
                    }
                });
            } else {
                if (TextUtils.isEmpty(SdkConstant.taobao_access_token)) {
                    SdkConstant.taobao_access_token = SpUtil.getString("prfs_taobao_access_token");
                    SdkConstant.taobao_access_expire_time = SpUtil.getString("prfs_taobao_access_expire_time");
                    if (TextUtils.isEmpty(SdkConstant.taobao_access_token)) {
                        TopAuth.showAuthDialog(
                                ProductDetailActivity.this,
                                R.mipmap.ic_launcher,
                                ProductDetailActivity.this.getResources().getString(R.string.app_name),
                                "YOUR_TAOBAO_APP_KEY",
                                new AuthCallback() {
                                    @Override
                                    public void onError(String code, String errMsg) {
                                        WWPTrace.e(TAG, "授权失败：code=" + code + ", msg=" + errMsg);
                                    }

                                    @Override
                                    public void onSuccess(String access_token, String expire_time) {
                                        SdkConstant.taobao_access_token = access_token;
                                        SdkConstant.taobao_access_expire_time = expire_time;
                                        SpUtil.saveString("prfs_taobao_access_token", access_token);
                                        SpUtil.saveString("prfs_taobao_access_expire_time", expire_time);
                                        doTaobaoLogin("", "", access_token);

                                        gotoTaobaoLink(url);
                                    }
                                });
                    } else {
                        gotoTaobaoLink(url);
                    }
                } else {
                    gotoTaobaoLink(url);
                }
            }
        } else {
            // Unlike getJDConvertUrl, the coupon URL is converted on every tap and the result is
            // not cached in _convertClickUrl, so sharing still uses the product link.
            ApiUtil.getJDConvertUrl(ProductDetailActivity.this, url, new IJDConvertListener() {
                @Override
                public void onSuccess(JDConvertUrlBean bean) {
                    if (bean != null) {
                        // Read off the UI thread and captured by the Runnable. An empty result
                        // shows the retry toast instead of opening anything.
                        String convertUrl = bean.getClickURL();
                        if (isRunning(ProductDetailActivity.this)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (!TextUtils.isEmpty(convertUrl)) {
                                            openJDLink(convertUrl);
                                        } else {
                                            ToastUtil.s(ProductDetailActivity.this, "跳转失败，请稍后再试");
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFail(String code, String message) {
                    if (isRunning(ProductDetailActivity.this)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("100001")) {
                                        MobileLoginActivity.start(ProductDetailActivity.this);
                                    } else {
                                        // When conversion fails with any code other than the login
                                        // code, the raw coupon URL is opened as it is.
                                        openJDLink(url);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Converts a JD link through the backend and caches the result in _convertClickUrl, which the
     * share handler also prefers over clickUrl. When jump is true, the converted link is opened on
     * the UI thread once the conversion arrives.
     */
    private void getJDConvertUrl(String clickUrl, boolean jump) {
        // Called from gotoJDLink with jump true. The cache is written even when the activity is no
        // longer running, and only the jump is skipped then.
        ApiUtil.getJDConvertUrl(ProductDetailActivity.this, clickUrl, new IJDConvertListener() {
            @Override
            public void onSuccess(JDConvertUrlBean bean) {
                if (bean != null) {
                    // Stored before the isRunning check, so an empty or null click URL from the
                    // backend also replaces any previous value.
                    _convertClickUrl = bean.getClickURL();
                    if (jump && isRunning(ProductDetailActivity.this)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (!TextUtils.isEmpty(_convertClickUrl)) {
                                        openJDLink(_convertClickUrl);
                                    } else {
                                        ToastUtil.s(ProductDetailActivity.this, "跳转失败，请稍后再试");
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(String code, String message) {
                if (isRunning(ProductDetailActivity.this)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("100001")) {
                                    MobileLoginActivity.start(ProductDetailActivity.this);
                                } else {
                                    // Shows the backend message as it is. A null or empty message
                                    // gives a toast with no useful text.
                                    ToastUtil.s(ProductDetailActivity.this, message);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

}

/*
 * Shows a category detail screen built from a CategoryDetailBean passed in by start(), and opens
 * shop links in the Taobao or JD apps. onCreate reads the bean, sets up the status bar, and wires
 * two buttons: back, which finishes the screen, and share, which opens a platform picker. The
 * picked platform is mapped to a share media, and the bean's URL, title, text and image are passed
 * to ShareUtil. onJump sends a link to the Alibc trade SDK when source is 1 and to the Kepler SDK
 * otherwise. Kepler status callbacks are posted to mHandler, where they show or hide a loading
 * dialog whose cancel stops the current Kepler task. Activity results and saved state are
 * forwarded to UMShareAPI, which is released in onDestroy.
 */
package com.obdedor.wanwupai.category.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.alibcprotocol.param.OpenType;
import com.baichuan.nb_trade.AlibcTrade;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseActivity;
import com.obdedor.wanwupai.base.LoadingDialog;
import com.obdedor.wanwupai.beans.CategoryDetailBean;
import com.obdedor.wanwupai.beans.SHARE_PLATFORM;
import com.obdedor.wanwupai.listeners.IDirectPlatformWithIdListener;
import com.obdedor.wanwupai.share.SharePlatformDialog;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.ShareUtil;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.jd.kepler.res.ApkResources;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.Listener.OpenSchemeCallback;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class CategoryDetailWebActivity extends BaseActivity implements IDirectPlatformWithIdListener {

    private static final String TAG = "HomeActivity";
    WebView _webView;

    ImageView iv_back;
    ImageView iv_share;

    /**
     * Task returned by openAppWebViewPage, kept so the loading dialog's cancel can cancel it; it
     * is set to null whenever a status other than 1 arrives.
     */
    KelperTask mKelperTask;
    /**
     * Created in onCreate on the main thread, so posted Runnables run there.
     */
    Handler mHandler;
    /**
     * The last picker dialog; it is dismissed before a new one is made, so repeated taps on share
     * do not stack dialogs.
     */
    Dialog shareDialog;
    /**
     * Bundle key for saved support-fragment state; it is removed both when saving and before
     * restoring, so fragments are never recreated from saved state.
     */
    private static final String BUNDLE_FRAGMENTS_KEY = "android:support:fragments";
    CategoryDetailBean _categoryDetail;

    /**
     * Kepler status handler. Code 1 shows the loading dialog; any other code clears the task and
     * dismisses it. Codes 2, 3, 4, 5 and -1100 also show a message. Example: code 3 clears the
     * task, dismisses the dialog and reports that the JD app is not installed.
     */
    OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int code, final String url) {
            // Posting moves the dialog and toast work onto the handler's main-thread looper.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (code == 1) {
                        dialogShow();
                    } else {
                        mKelperTask = null;
                        dialogDiss();
                    }

                    // A separate chain from the dialog branch above, so code 1 shows no message
                    // and unknown codes only hide the dialog.
                    if (code == 3) {
                        // 手机未安装京东app
                        ToastUtil.s(CategoryDetailWebActivity.this, "您未安装京东app ,code=" + code);
                    } else if (code == 4) {
                        // url不在白名单
                        ToastUtil.s(CategoryDetailWebActivity.this, "url不在白名单 ,code=" + code);
                    } else if (code == 2) {
                        Toast.makeText(CategoryDetailWebActivity.this, "呼起协议异常 ,code=" + code, Toast.LENGTH_SHORT).show();
                    } else if (code == 5) {
                        // 缺少依赖文件
                        Toast.makeText(CategoryDetailWebActivity.this, "缺少依赖文件，请检查libs文件夹中文件完整性，重新进行集成", Toast.LENGTH_SHORT).show();
                    } else if (code == -1100) {
                        Toast.makeText(CategoryDetailWebActivity.this, ApkResources.getSingleton().getString("kepler_check_net") + " ,code=" + code + " ,url=" + url, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * The bean travels as a serializable extra under "category_detail", which is the same key
     * onCreate reads back.
     */
    public static void start(Context ctx, CategoryDetailBean model) {
        Intent intent = new Intent(ctx, CategoryDetailWebActivity.class);
        intent.putExtra("category_detail", model);
        ctx.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        WWPTrace.d(TAG, "onCreate");


        // On Lollipop and later, the content is drawn under a transparent status bar and
        // light-status-bar icons are requested. On KitKat, the translucent status flag is used
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // drop saved fragment state before restoring
        if (savedInstanceState != null) {
            // This has to happen before super.onCreate, which restores fragments from this bundle.
            savedInstanceState.remove(BUNDLE_FRAGMENTS_KEY);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail_web);
        if (getIntent() != null) {
            _categoryDetail = (CategoryDetailBean) getIntent().getSerializableExtra("category_detail");
        }
        // finish() ends the screen but does not stop onCreate, so the view setup below still runs.
        if (_categoryDetail == null) {
            finish();
        }

        mHandler = new Handler();

        iv_back = findViewById(R.id.iv_back);
        iv_share = findViewById(R.id.title_right_image2);
        _webView = findViewById(R.id.webview);

        iv_share.setImageResource(R.mipmap.ic_share_white);
        iv_back.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                finish();
                return true;
            }
        });

        iv_share.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // An open picker is closed before its reference is replaced.
                if (shareDialog != null && shareDialog.isShowing())
                    shareDialog.dismiss();
                shareDialog = new SharePlatformDialog().showDialog(
                        CategoryDetailWebActivity.this
                        , new SharePlatformDialog.ConfirmDialogListener() {
                            @Override
                            public void setPlatform(SHARE_PLATFORM platform) {
                                // Stays null for any platform other than the three mapped below,
                                // and the early return then skips sharing.
                                SHARE_MEDIA media = null;

                                // The bean is read at pick time, not when the dialog is built.
                                final String shareUrl = _categoryDetail.getShareUrl();
                                final String title = _categoryDetail.getRankName();
                                final String desc = _categoryDetail.getRankIntroduction();
                                final String imgUrl = _categoryDetail.getCoverImg();

                                switch (platform) {
                                    case WEIXIN:
                                        media = SHARE_MEDIA.WEIXIN;
                                        break;

                                    case WEIXIN_CIRCLE:
                                        media = SHARE_MEDIA.WEIXIN_CIRCLE;
                                        break;

                                    case WEIBO:
                                        media = SHARE_MEDIA.SINA;
                                        break;
                                }

                                if (media == null)
                                    return;

                                // Only failures reach the user, and only when the error carries a
                                // non-empty message; start, result and cancel are ignored.
                                UMShareListener listener = new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {

                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {

                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                                            ToastUtil.s(CategoryDetailWebActivity.this, "share fail：" + throwable.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {

                                    }
                                };

                                // The bean values are passed in the order URL, title, description,
                                // image.
                                ShareUtil.shareToPlatform(CategoryDetailWebActivity.this, media, listener, shareUrl, title, desc, imgUrl);
                            }

                            @Override
                            public void cancel() {

                            }
                        }
                );
                return true;
            }
        });

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This runs after super, so the fragment state that super just wrote is taken out again
        // before UMShareAPI adds its own state.
        if (outState != null && outState.containsKey(BUNDLE_FRAGMENTS_KEY)) {
            outState.remove(BUNDLE_FRAGMENTS_KEY);
        }
        UMShareAPI.get(this).onSaveInstanceState(outState);
        WWPTrace.d(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the share SDK can finish flows that come back through an
        // activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        WWPTrace.d(TAG, "onActivityResult");
    }

    @Override
    public void onBackPressed() {
        // The screen is finished directly, without calling super.
        this.finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity after the screen is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onJump(int source, String url, String pid) {
        if (source == 1) {
            gotoTaobaoLink(url, pid);
        } else {
            gotoJDLink(url, pid);
        }
    }

    /**
     * Created on first use and then reused for later Kepler calls.
     */
    LoadingDialog mDialog;

    private void dialogShow() {
        if (mDialog == null) {
            mDialog = new LoadingDialog(this);
            // Registered once, it reads mKelperTask when the dialog is cancelled, so it cancels
            // whichever task is current.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (mKelperTask != null) {
                        mKelperTask.setCancel(true);
                    }
                }
            });
        }
        mDialog.show();
    }

    private void dialogDiss() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    /**
     * 前往京东
     */
    private void gotoJDLink(String url, String pid) {
        try {
            KeplerAttachParameter keplerAttachParameter = new KeplerAttachParameter();
            // The returned task is stored for cancelling, and its progress arrives through
            // mOpenAppAction. A JSONException is only printed, so no dialog or message appears in
            // that case.
            mKelperTask = KeplerApiManager.getWebViewService().openAppWebViewPage(CategoryDetailWebActivity.this, url, keplerAttachParameter, mOpenAppAction, 0, new OpenSchemeCallback() {
                @Override
                public void callback(String s) {
                    Log.e("StartActivityForUnion", "openAppWebViewPage 返回结果Scheme callback：" + s);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void gotoTaobaoLink(String url, String pid) {
        AlibcShowParams showParams = new AlibcShowParams();
        // The page opens natively in the Taobao app, with pid carried in the taoke params. The
        // tracking map is passed empty.
        showParams.setBackUrl("alisdk://");
        showParams.setOpenType(OpenType.Native);

        AlibcTaokeParams taokeParams = new AlibcTaokeParams(pid);
        Map<String, String> trackParams = new HashMap<>(16);
        // Both outcomes are only logged; the user sees nothing on failure.
        AlibcTrade.openByUrl(this, url, showParams, taokeParams, trackParams, new AlibcTradeCallback() {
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


}

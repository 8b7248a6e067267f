/*
 * Shows a bundled agreement page or a given URL in a WebView. Both start overloads put a proxy
 * type, load type and URL into the intent, and onCreate reads them back. The proxy type picks the
 * asset file and title. With the local load type, the asset HTML is loaded as data; otherwise the
 * URL is loaded, while the title still follows the proxy type.
 */
package com.obdedor.wanwupai.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseActivity;
import com.obdedor.wanwupai.utils.ColorUtil;
import com.obdedor.wanwupai.utils.FileUtil;
import com.obdedor.wanwupai.utils.StatusBarUtil;
import com.obdedor.wanwupai.widget.ClickGuard;

public class UserAgreementActivity extends BaseActivity {

    private static final String PROXY_TYPE = "proxy_type";
    private static final String LOAD_TYPE = "load_type";
    private static final String URL = "url";
    /**
     * Values other than 1 to 3 leave the content empty and the title unchanged.
     */
    public static final int proxy_type_user = 1;//用户协议
    public static final int proxy_type_private = 2;//隐私协议
    public static final int proxy_type_walfare = 3;//补贴到账规则

    /**
     * Only 0 loads the asset; any other value loads the URL extra.
     */
    public static final int load_type_local = 0;
    public static final int load_type_url = 1;

    private ImageView _backBtn;
    private TextView _titleLabel;
    private WebView _webView;

    /**
     * Opens the asset page with an empty URL. A null context does nothing.
     */
    public static void start(Context context, int proxyType) {
        if (context == null)
            return;

        Intent intent = new Intent(context, UserAgreementActivity.class);
        intent.putExtra(PROXY_TYPE, proxyType);
        intent.putExtra(LOAD_TYPE, load_type_local);
        intent.putExtra(URL, "");
        context.startActivity(intent);
    }

    public static void start(Context context, int proxyType, int load_type, String url) {
        if (context == null)
            return;

        Intent intent = new Intent(context, UserAgreementActivity.class);
        intent.putExtra(PROXY_TYPE, proxyType);
        intent.putExtra(LOAD_TYPE, load_type);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarColor(this, ColorUtil.parseColor("#ffffff"));
        }
        setContentView(R.layout.activity_user_private);

        _backBtn = findViewById(R.id.iv_back);
        _titleLabel = findViewById(R.id.tv_title);
        _webView = findViewById(R.id.web);

        _backBtn.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                finish();
                return true;
            }
        });

        _webView.getSettings().setDefaultTextEncodingName("utf-8");

        // A missing extra falls back to the user agreement.
        int proxyType = getIntent().getIntExtra(PROXY_TYPE, proxy_type_user);
        String content = "";
        if (proxyType == proxy_type_user) {
            content = FileUtil.readAssetsFileContent(this, "user.html");
            _titleLabel.setText("用户协议");
        } else if (proxyType == proxy_type_private) {
            content = FileUtil.readAssetsFileContent(this, "privacy.html");
            _titleLabel.setText("隐私协议");
        } else if (proxyType == proxy_type_walfare) {
            content = FileUtil.readAssetsFileContent(this, "walfare.html");
            _titleLabel.setText("补贴到账规则");
        }
        // Example: start(ctx, 2) reads privacy.html, sets the privacy title and loads the asset.
        // start(ctx, 3, 1, url) sets the subsidy-rules title and reads walfare.html, but loads
        // url.
        int load_type = getIntent().getIntExtra(LOAD_TYPE, load_type_local);
        String url = getIntent().getStringExtra(URL);
        if (load_type == load_type_local) {
            // A null base URL is used, so the asset HTML has no origin for resolving relative
            // links.
            _webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else {
            _webView.loadUrl(url);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

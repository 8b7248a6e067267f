// Stand-in for Alibaba's Baichuan trade SDK (not served here). There is no Taobao app to open:
// the page is "opened" by printing it, handed to the app's registered URL hook, and reported as
// opened.
package com.baichuan.nb_trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.alibctriver.AlibcNavigateCenter;

import java.util.Map;

public class AlibcTrade {

    public static void openByUrl(final Activity activity, final String url, AlibcShowParams showParams,
                                 AlibcTaokeParams taokeParams, Map<String, String> exParams,
                                 final AlibcTradeCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (url == null || url.isEmpty()) {
                    callback.onFailure(-1, "url is empty");
                    return;
                }
                System.out.println("[stub Taobao] opened " + url);
                if (AlibcNavigateCenter.getNavigate() != null) {
                    AlibcNavigateCenter.getNavigate().openUrl(activity, url);
                }
                callback.onSuccess(0, url);
            }
        });
    }
}

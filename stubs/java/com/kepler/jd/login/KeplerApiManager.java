// Stand-in for JD's Kepler SDK (not served here). There is no JD app to open: a page is
// "opened" by printing it, and reported as opening (1) and then opened (0) unless it was cancelled.
package com.kepler.jd.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.Listener.OpenSchemeCallback;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

import org.json.JSONException;

public class KeplerApiManager {

    private static final KeplerApiManager webViewService = new KeplerApiManager();

    public static KeplerApiManager getWebViewService() {
        return webViewService;
    }

    public KelperTask openAppWebViewPage(Context context, final String url, KeplerAttachParameter parameter,
                                         final OpenAppAction action, int timeout, final OpenSchemeCallback callback)
            throws JSONException {
        if (url == null || url.isEmpty()) {
            throw new JSONException("url is empty");
        }
        final KelperTask task = new KelperTask();
        action.onStatus(1, url);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (task.isCancel()) {
                    return;
                }
                System.out.println("[stub JD] opened " + url);
                if (callback != null) {
                    callback.callback("openapp.jdmobile://virtual?params=" + url);
                }
                action.onStatus(0, url);
            }
        });
        return task;
    }
}

// Stand-in for the Taobao TOP authorization extension (not served here). There is no Taobao
// authorization page: it completes at once with a new access token valid for 30 days, as TOP
// would issue it for a person who approved it.
package com.randy.alibcextend.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class TopAuth {

    public static final long TOKEN_SECONDS = 30L * 24 * 3600;

    /**
     * Every argument but the callback goes unused in this stub.
     */
    public static void showAuthDialog(Activity activity, int iconRes, String appName, String appKey,
                                      final AuthCallback callback) {
        final String token = UUID.randomUUID().toString().replace("-", "");
        final String expire = String.valueOf(System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, expire);
            }
        });
    }
}

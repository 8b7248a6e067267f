// Stand-in for Alibaba's Baichuan SDK (not served here). There is no Taobao app to sign in with:
// showLogin completes at once with a Taobao identity made up for this install, as Taobao would
// return it for a person who signed in; the session lasts while the app runs.
package com.alibaba.alibclogin;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;

import java.util.UUID;

public class AlibcLogin {
    private static final AlibcLogin instance = new AlibcLogin();
    private static final String installId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    private boolean login;

    public static AlibcLogin getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return login;
    }

    public void showLogin(final AlibcLoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                login = true;
                callback.onSuccess("tb_" + installId, "淘宝用户" + installId.substring(0, 4));
            }
        });
    }
}

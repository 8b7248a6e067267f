// Stand-in for the Sina Weibo SDK (not served here). There is no Weibo app to sign in with: a
// sign-in completes at once with a Weibo identity made up for this install, as Weibo would return
// it for a person who approved it.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.Random;
import java.util.UUID;

public class WBAPIFactory {

    public static IWBAPI createWBAPI(final Activity activity) {
        return new IWBAPI() {
            AuthInfo authInfo;

            @Override
            public void registerApp(Context context, AuthInfo info) {
                authInfo = info;
            }

            @Override
            public void authorize(Activity caller, final WbAuthListener listener) {
                SharedPreferences sp = caller.getSharedPreferences("stub_weibo_identity", Context.MODE_PRIVATE);
                String uid = sp.getString("uid", null);
                if (uid == null) {
                    uid = String.valueOf(1000000000L + new Random().nextInt(900000000));
                    sp.edit().putString("uid", uid).apply();
                }
                final Oauth2AccessToken token = new Oauth2AccessToken(uid, "微博用户" + uid,
                        UUID.randomUUID().toString().replace("-", ""));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(token);
                    }
                });
            }

            @Override
            public void authorizeCallback(Activity caller, int requestCode, int resultCode, Intent data) {
            }
        };
    }
}

/*
 * Restores and answers login state from the user file read through FileExtendUtil, using
 * LoginControl as the preferences-backed cache. init copies the file's token and mobile into
 * LoginControl and SdkConstant, and getUserId prefers the file, then preferences, and returns an
 * empty string when neither has a user id.
 */
package com.obdedor.wanwupai.login;

import android.content.Context;
import android.text.TextUtils;

import com.obdedor.wanwupai.beans.LoginResultBean;
import com.obdedor.wanwupai.constants.ShareData;
import com.obdedor.wanwupai.http.SdkConstant;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.FileExtendUtil;

public class LoginManager {
    public static void init(Context context) {
        LoginControl.init(context);

        // When the file's token is null or empty, saveUserToken keeps the saved token, but
        // SdkConstant.userToken is still overwritten with it.
        LoginResultBean loginResult = FileExtendUtil.loadUserInfo(context);
        if (loginResult != null) {
            SdkConstant.userToken = loginResult.getUser_token();
            LoginControl.setUserId(loginResult.getMobile());
            LoginControl.saveUserToken(loginResult.getUser_token());
        }
    }

    public static LoginResultBean getUserLoginInfo(Context context) {
        return FileExtendUtil.loadUserInfo(context);
    }

    /**
     * Any null or empty id counts as temporary; every other string, whitespace included, does not.
     */
    public static boolean isTempAccount(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return true;
        }

        return false;
    }

    /**
     * A non-null ShareData.userInfo wins; otherwise the file must exist and carry a non-zero id.
     */
    public static boolean isSignedIn(Context context) {
        if (ShareData.userInfo != null) {
            return true;
        }
        LoginResultBean loginResultBean = FileExtendUtil.loadUserInfo(context);
        if (loginResultBean == null || loginResultBean.getId() == 0) {
            return false;
        } else {
            return true;
        }
    }

    public static String getUserId(Context context) {
        LoginControl.init(context);

        //优先从用户文件中读取
        LoginResultBean resultBean = FileExtendUtil.loadUserInfo(context);
        // Writes the file's mobile back to preferences so that LoginControl.getUserId agrees with
        // the file.
        if (resultBean != null && !TextUtils.isEmpty(resultBean.getMobile())) {
            WWPTrace.d("Leto", "getUserId:  loaded form  user file....");
            LoginControl.setUserId(resultBean.getMobile());
            return resultBean.getMobile();
        }
        WWPTrace.d("Leto", "getUserId:  dismiss user file....");

        //从sp中读取
        if (!TextUtils.isEmpty(LoginControl.getUserId())) {
            WWPTrace.d("Leto", "getUserId from sp");
            return LoginControl.getUserId();
        }

        //都没有时返回空字符串
        WWPTrace.d("Leto", "getUserId:  new  temp account");
        return "";
    }

    /**
     * Preferences and LoginControl's cached fields are left alone here; clearLogin resets those.
     */
    public static void clearUserInfo(Context context) {
        FileExtendUtil.deleteFile(context, "DEFAULT_USER_INFO");
    }
}

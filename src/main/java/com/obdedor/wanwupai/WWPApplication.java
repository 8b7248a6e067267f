/*
 * Runs once per process start and reads the server settings before any other set-up, so the HTTP
 * layer, login restore and preferences are all initialised after the SdkConstant hosts are final.
 * A missing or unreadable settings file is only logged, and each host then keeps its built-in
 * value unless a system property overrides it.
 */
package com.obdedor.wanwupai;

import android.app.Application;
import android.content.Context;

import com.alibaba.alibctriver.AlibcNavigateCenter;
import com.obdedor.wanwupai.extend.ShareImpl;
import com.obdedor.wanwupai.http.SdkApi;
import com.obdedor.wanwupai.http.SdkConstant;
import com.obdedor.wanwupai.login.LoginManager;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.SpUtil;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's start-up: points the HTTP layer at the servers of the setting (assets/server.properties),
 * restores the signed-in user, opens the preferences and hands the Taobao SDK the app's URL hook.
 */
public class WWPApplication extends Application {

    public static final String SERVER_SETTING = "server.properties";

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before SdkApi.init, so anything that reads the SdkConstant hosts during init sees
        // the values chosen here.
        applyServerSetting(this);
        SdkApi.init(this);
        LoginManager.init(this);
        SpUtil.init(this);
        AlibcNavigateCenter.registerNavigateUrl(new ShareImpl());
    }

    public static void applyServerSetting(Context context) {
        Properties setting = new Properties();
        try (InputStream in = context.getAssets().open(SERVER_SETTING)) {
            setting.load(in);
        } catch (Exception e) {
            WWPTrace.e("WWPApplication", "no server setting: " + e);
        }
        // If loading failed, the Properties object is empty and only system properties can change
        // a host; otherwise each host keeps its current SdkConstant value as the fallback.
        SdkConstant.HOST_SCHEME = value(setting, "api_scheme", SdkConstant.HOST_SCHEME);
        SdkConstant.HOST = value(setting, "api_host", SdkConstant.HOST);
        SdkConstant.RANK_HOST = value(setting, "rank_host", SdkConstant.RANK_HOST);
        SdkConstant.WEIBO_API = value(setting, "weibo_api", SdkConstant.WEIBO_API);
    }

    private static String value(Properties setting, String key, String fallback) {
        // Lookup order is system property wanwupai.<key>, then the file's key, then the fallback,
        // and the result is trimmed. For example, with no system property and the line api_host =
        // x in the file, the result is x.
        return System.getProperty("wanwupai." + key, setting.getProperty(key, fallback)).trim();
    }
}

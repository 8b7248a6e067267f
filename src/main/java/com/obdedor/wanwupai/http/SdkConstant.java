/*
 * Holds shared constants and mutable static settings: response codes, pay-method ids, the URL
 * parts that SdkApi reads, the RSA key for checking signed responses, and per-device and session
 * values.
 */
package com.obdedor.wanwupai.http;

public class SdkConstant {
    public static final String VERSION = "client_version";
    public static final String CODE_NOLOGIN = "-1000";
    public static final String CODE_SUCCESS = "200";
    public static final String ACTION_UPDATE_USERINFO = "update_userinfo";
    public static final String ACTION_SESSION_EXPIRED = "session_expired";
    /**
     * Starts at 0, which is the same value as PAYMETHOD_WECHAT.
     */
    public static int payMethod;
    public static int loginType;


    public static final boolean READ_APP_AGENT = false;

    /**
     * OkHttpCallbackDecode passes this to RSAUtils.verify to check the sign of auth-coded
     * responses; because it is non-final, reassigning it changes which signatures pass.
     */
    public static String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpdGNIuuv+HN6JrGvtkMro27wjSwjl+rojP2fwrXRfFTR2W7HqB8a/sB0p6zjvXdy1+YqBlApz31E3Zb7nOPvQmtJEn7rWng8XnXD74WgS67kkbu5iuOz0/yh+JDzoJz2Tz/iGgT+b80uwmanekKkOk8Lm1/6EC/HMC1SffjY/0wIDAQAB";

    public static final int PAYMETHOD_ALIPAY = 1;        //支付方式:支付宝
    public static final int PAYMETHOD_WECHAT = 0;        //支付方式:微信
    public static String HTTPS_SCHEME = "https://";
    /**
     * SdkApi builds URLs from HOST_SCHEME and does not read HTTPS_SCHEME.
     */
    public static String HOST_SCHEME = "https://";
    public static long SERVER_TIME_INTERVAL = 0;
    /************** Avalibale value *********/
    public static String packageName = "";
    public static String androidSdkRelease = "";
    public static String BASE_SUFFIX_URL = "/";
    public static String taobao_access_token = "";
    public static String taobao_access_expire_time = "";
    /**
     * BASE_URL and HOST start out equal; SdkApi.init copies HOST into BASE_URL, and request URLs
     * are built from BASE_URL.
     */
    public static String BASE_URL = "app.rankserver.example";
    public static String HOST = "app.rankserver.example";
    /**
     * Host of the rank API (classes, ranks, rank search); the app's start sets it with HOST.
     */
    public static String RANK_HOST = "upload.rankserver.example";
    public static String WEIBO_API = "https://api.weibo.com/";
    public static String userToken = "";
    public static String phoneModel = "";
    public static String phoneBrand = "";
    /************** Avalibale value *********/
    public static int appVersionCode = 1;
    public static String appVersionName = "1.0";
}

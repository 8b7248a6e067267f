/*
 * Wraps the app's server endpoints as static, asynchronous calls. Each method takes its URL from
 * SdkApi (or from SdkConstant for Weibo), builds form parameters or a query string, and hands the
 * request to OkHttpUtil along with a callback that reports to the caller's listener. Most requests
 * send the current SdkConstant.userToken as the authorization header. All four login methods
 * replace that token on success, so requests built after a login completes carry the new one. Many
 * list fetches also keep their result in ShareData fields and in JSON files through FileExtendUtil
 * before notifying, and most methods turn a null decoded payload into a failure with code "-1".
 */
package com.obdedor.wanwupai.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdedor.wanwupai.beans.AbstractProductBean;
import com.obdedor.wanwupai.beans.CategoryDetailBean;
import com.obdedor.wanwupai.beans.CategoryResultBean;
import com.obdedor.wanwupai.beans.ClassifyTabBean;
import com.obdedor.wanwupai.beans.CoupontMenuBean;
import com.obdedor.wanwupai.beans.DiscountBean;
import com.obdedor.wanwupai.beans.FavoriteProductBean;
import com.obdedor.wanwupai.beans.FavoriteProductStatusBean;
import com.obdedor.wanwupai.beans.FeedBackQuestionItem;
import com.obdedor.wanwupai.beans.HomeProductMenu;
import com.obdedor.wanwupai.beans.HotSearchBean;
import com.obdedor.wanwupai.beans.JDConvertUrlBean;
import com.obdedor.wanwupai.beans.LoginResultBean;
import com.obdedor.wanwupai.beans.LoginTokenBean;
import com.obdedor.wanwupai.beans.OrderBean;
import com.obdedor.wanwupai.beans.SearchBrandBean;
import com.obdedor.wanwupai.beans.UserWithdrawInfoBean;
import com.obdedor.wanwupai.beans.WeiboInfoBean;
import com.obdedor.wanwupai.beans.WithdrawItem;
import com.obdedor.wanwupai.constants.ShareData;
import com.obdedor.wanwupai.listeners.ICommonListener;
import com.obdedor.wanwupai.listeners.IGetClassifyDetailListener;
import com.obdedor.wanwupai.listeners.IGetClassifyListListener;
import com.obdedor.wanwupai.listeners.IGetClassifyTabListener;
import com.obdedor.wanwupai.listeners.IGetCouponMenuListListener;
import com.obdedor.wanwupai.listeners.IGetCouponProductListListener;
import com.obdedor.wanwupai.listeners.IGetFavoriteListListener;
import com.obdedor.wanwupai.listeners.IGetFavoriteStatusListener;
import com.obdedor.wanwupai.listeners.IGetFeedBackQuestionListener;
import com.obdedor.wanwupai.listeners.IGetHomeBannerListListener;
import com.obdedor.wanwupai.listeners.IGetHomeBannerModeListener;
import com.obdedor.wanwupai.listeners.IGetHotSearchListener;
import com.obdedor.wanwupai.listeners.IGetOrderListListener;
import com.obdedor.wanwupai.listeners.IGetProductListListener;
import com.obdedor.wanwupai.listeners.IGetProductMenuListListener;
import com.obdedor.wanwupai.listeners.IGetUserInfoListener;
import com.obdedor.wanwupai.listeners.IGetUserWithDrawInfoListener;
import com.obdedor.wanwupai.listeners.IGetWeiboInfoListener;
import com.obdedor.wanwupai.listeners.IGetWithDrawPointListener;
import com.obdedor.wanwupai.listeners.IJDConvertListener;
import com.obdedor.wanwupai.listeners.ILoginListener;
import com.obdedor.wanwupai.listeners.IRankSearchListener;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.FileExtendUtil;
import com.obdedor.wanwupai.utils.OkHttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Holds no instance state. The mutable state its methods read and write lives in SdkConstant
 * (token, login type), ShareData (in-memory caches) and the files written by FileExtendUtil, so
 * callers can use it from anywhere without constructing it.
 */
public class ApiUtil {
    /**
     * Log tag passed to WWPTrace.d for the URL traces and failure traces written by the request
     * methods below.
     */
    private static final String TAG = "ApiUtil";
    public static boolean isDebug = false;

    /**
     * Returns true only for the four exact codes "-1", "-2", "-3" and "-10". Matching is by whole
     * string, so "-10" is true but "10", "-4" and "-100" are false. Case-insensitive comparison
     * changes nothing for these digit strings. The call is made on code, so code must not be null.
     */
    public static boolean isInnerError(String code){
        if(code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("-2") || code.equalsIgnoreCase("-3")
                || code.equalsIgnoreCase("-10")){
            return true;
        }
        return false;
    }

    /**
     * 获取隐私声明
     * @param context
     * @param httpCallback
     */
    public static void getPrivacyContent(Context context, OkHttpCallbackDecode httpCallback){
        // The try covers only the URL lookup and the dispatch. An exception thrown synchronously
        // here reaches httpCallback as UNKNOW_EXCEPTION with the exception's localized message,
        // while anything that fails after dispatch is not caught by this block.
        try{
            String url = SdkApi.getPrivacyContent();
            // Headers are passed as null, so this is the one request in the class sent through
            // OkHttpCallbackDecode without an authorization header. The caller's own callback
            // decodes the response, so this method adds no null-payload handling.
            OkHttpUtil.get(url, null, httpCallback);
        }catch (Exception e){
            e.printStackTrace();
            // The null check lets a caller fire this request without a callback. The exception is
            // then only printed.
            if(httpCallback != null)
                httpCallback.onFailure(ApiError.UNKNOW_EXCEPTION, e.getLocalizedMessage());
        }
    }

    /********************************登录模块*********************************/
    /**
     * 微信登录
     * @param unionId
     * @param openId
     * @param nickname
     * @param weixinAvatar
     * @param listener
     */
    public static void wechatLogin(String unionId, String openId, String nickname, int sex, String weixinAvatar, final ILoginListener listener){
        // Sends the WeChat identity as a form POST. The authorization header carries whatever
        // token SdkConstant.userToken holds at this moment, which is replaced only when the
        // response arrives.
        String url = SdkApi.wxlogin();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("unionid", unionId);
        hashMap.put("openid", openId);
        hashMap.put("nickname", nickname);
        hashMap.put("sex", String.valueOf(sex));
        // The avatar key is left out of the form entirely when weixinAvatar is null or "", rather
        // than sent empty. sex is sent as its decimal text, for example 1 becomes "1".
        if(!TextUtils.isEmpty(weixinAvatar))
            hashMap.put("avatar", weixinAvatar);

        Map<String, String> header = new HashMap<>();
        // The header value is read when the request is built. A token stored later by another
        // login still in flight is not seen by this request.
        header.put("authorization", SdkConstant.userToken);
        // The decoder hands onDataSuccess the parsed LoginTokenBean. A null bean is turned into
        // onFail("-1", ...) below, so a listener's onSuccess never receives a null token holder.
        OkHttpUtil.postData(url, hashMap, header, new com.obdedor.wanwupai.http.OkHttpCallbackDecode<LoginTokenBean>(){

            @Override
            public void onDataSuccess(LoginTokenBean tokenBean) {
                // The token and login type are written before the listener runs. Any request the
                // listener starts from onSuccess therefore already sends the new token in its
                // authorization header.
                if(tokenBean != null) {
                    //保存登录Token
                    SdkConstant.userToken = tokenBean.getToken();
                    //保存类型, 微信登录
                    SdkConstant.loginType = 1;
                    if(listener != null)
                        listener.onSuccess(tokenBean);
                }else{
                    if(listener != null)
                        listener.onFail("-1", "无用户数据");
                }
            }

            @Override
            public void onFailure(String code, String errorMessage) {
                // Failures from the server or the transport are passed through with the code and
                // message exactly as the decoding callback delivered them.
                if(listener != null)
                    listener.onFail(code, errorMessage);
            }
        });
    }

    /**
     * 淘宝登录
     * @param userId
     * @param nickname
     * @param accesstoken
     * @param listener
     */
    public static void taobaoLogin(String userId, String nickname, String accesstoken, final ILoginListener listener){
        // A null or empty nickname is sent as "" under userNick instead of being omitted. userId
        // and accesstoken are put in the form as given.
        String url = SdkApi.tblogin();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", userId);
        hashMap.put("userNick", TextUtils.isEmpty(nickname)?"":nickname);
        hashMap.put("accesstoken", accesstoken);
        Map<String, String> header = new HashMap<>();
        header.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, hashMap, header, new OkHttpCallbackDecode<LoginTokenBean>() {

            @Override
            public void onDataSuccess(LoginTokenBean tokenBean) {
                // Same success path as wechatLogin. The token is stored and the login type
                // recorded before the listener is told, and a null bean becomes a "-1" failure.
                if(tokenBean != null) {
                    //保存登录Token
                    SdkConstant.userToken = tokenBean.getToken();
                    //保存类型, 淘宝登录
                    SdkConstant.loginType = 2;
                    if(listener != null)
                        listener.onSuccess(tokenBean);
                }else{
                    if(listener != null)
                        listener.onFail("-1", "无用户数据");
                }
            }

            @Override
            public void onFailure(String code, String errorMessage) {
                if(listener != null)
                    listener.onFail(code, errorMessage);
            }
        });
    }

    /**
     * 微博登录
     * @param snsId
     * @param name
     * @param sex
     * @param faceUrl
     * @param listener
     */
    public static void weiboLogin(String snsId, String name, String sex, String faceUrl, final ILoginListener listener){
        // Keys follow the field names of the Weibo profile: id, screen_name, gender,
        // profile_image_url. sex arrives here as a String and is sent unchanged, whereas
        // wechatLogin takes an int and converts it.
        String url = SdkApi.wblogin();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", snsId);
        hashMap.put("screen_name", name);
        hashMap.put("gender", sex);
        hashMap.put("profile_image_url", faceUrl);
        Map<String, String> header = new HashMap<>();
        header.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, hashMap, header, new OkHttpCallbackDecode<LoginTokenBean>() {

            @Override
            public void onDataSuccess(LoginTokenBean tokenBean) {
                // The new token is stored before onSuccess, so requests started by the listener
                // already carry it.
                if(tokenBean != null) {
                    //保存登录Token
                    SdkConstant.userToken = tokenBean.getToken();
                    //保存类型, 微博登录
                    SdkConstant.loginType = 2;
                    if(listener != null)
                        listener.onSuccess(tokenBean);
                }else{
                    if(listener != null)
                        listener.onFail("-1", "无用户数据");
                }
            }

            @Override
            public void onFailure(String code, String errorMessage) {
                if(listener != null)
                    listener.onFail(code, errorMessage);
            }
        });
    }

    /**
     * 短信登录
     * @param mobile
     * @param code
     * @param listener
     */
    public static void mobileLogin(String mobile, String code, final ILoginListener listener){
        // Posts the phone number with its SMS verification code. Success stores the returned token
        // and records login type 0 before the listener is notified.
        String url = SdkApi.mobilelogin();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mobile", mobile);
        hashMap.put("code", code);
        Map<String, String> header = new HashMap<>();
        header.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, hashMap, header, new OkHttpCallbackDecode<LoginTokenBean>() {

            @Override
            public void onDataSuccess(LoginTokenBean tokenBean) {
                if(tokenBean != null) {
                    //保存登录Token
                    SdkConstant.userToken = tokenBean.getToken();
                    //保存类型, 短信登录
                    SdkConstant.loginType = 0;
                    if(listener != null)
                        listener.onSuccess(tokenBean);
                }else{
                    if(listener != null)
                        listener.onFail("-1", "无用户数据");
                }
            }

            // Inside this callback the parameter code shadows the method's own code argument, so
            // here it is the server's error code and not the verification code.
            @Override
            public void onFailure(String code, String errorMessage) {
                if(listener != null)
                    listener.onFail(code, errorMessage);
            }
        });
    }

    /********************************coredata模块*********************************/

    /**
     * 解绑手机号
     * @param mobile
     * @param code
     * @param listener
     */
    public static void unBindMobile(String mobile, String code, ICommonListener listener){
        // Decoded as Object because only success matters. The payload is dropped and
        // ICommonListener.onSuccess takes no argument. listener is captured by the anonymous class
        // without being declared final, which Java allows because it is never reassigned.
        String url = SdkApi.unbindMobile();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, params, headers, new OkHttpCallbackDecode<Object>() {

            @Override
            public void onDataSuccess(Object data) {
                if(listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onFailure(String code, String msg) {
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /**
     * 绑定手机号
     * @param mobile
     * @param code
     * @param listener
     */
    public static void bindMobile(String mobile, String code, ICommonListener listener){
        // Sends the same mobile/code pair as unBindMobile and changeMobile. The three methods
        // differ only in the SdkApi endpoint, and all three report through an argument-less
        // onSuccess.
        String url = SdkApi.bindMobile();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, params, headers, new OkHttpCallbackDecode<Object>() {

            @Override
            public void onDataSuccess(Object data) {
                if(listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onFailure(String code, String msg) {
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /**
     * 切换绑定手机号
     * @param mobile
     * @param code
     * @param listener
     */
    public static void changeMobile(String mobile, String code, ICommonListener listener){
        // Same request shape as bindMobile, with the changeMobile endpoint. The caller learns only
        // success, or failure with the server's code and message.
        String url = SdkApi.changeMobile();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, params, headers, new OkHttpCallbackDecode<Object>() {

            @Override
            public void onDataSuccess(Object data) {
                if(listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onFailure(String code, String msg) {
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /**
     * 绑定微信
     * @param unionId
     * @param openId
     * @param nickname
     * @param sex
     * @param avatar
     * @param listener
     */
    public static void bindWechat(String unionId, String openId, String nickname, int sex, String avatar, final ICommonListener listener){
        // Unlike wechatLogin, avatar is always put into the form, even when null or empty. sex is
        // sent as decimal text.
        String url = SdkApi.bindWechat();
        HashMap<String, String> params = new HashMap<>();
        params.put("unionid", unionId);
        params.put("openid", openId);
        params.put("nickname", nickname);
        params.put("sex", String.valueOf(sex));
        params.put("avatar", avatar);
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, params, headers, new OkHttpCallbackDecode<Object>() {

            @Override
            public void onDataSuccess(Object data) {
                if(listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onFailure(String code, String msg) {
                // The original code and message are logged before the message may be replaced, so
                // the trace keeps the server's text.
                WWPTrace.d(TAG,"绑定微信失败：code ="+code+", msg="+msg);
                // Only "-1", "-2" and "-3" get the fixed user-facing message. "-10", which
                // isInnerError also counts as internal, keeps the server's message. code must be
                // non-null here because the call is made on it.
                if(code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("-2") || code.equalsIgnoreCase("-3")){
                    msg = "服务器数据异常，请联系运营人员";
                }
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /**
     * 绑定淘宝
     * @param accesstoken
     * @param userId
     * @param userNick
     * @param listener
     */
    public static void bindTaobao(String userId, String userNick, String accesstoken, final ICommonListener listener){
        // Parameters go in the order userId, userNick, accesstoken. Unlike taobaoLogin, userNick
        // is sent as given, with no "" substitution for null.
        String url = SdkApi.bindTaobao();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("userNick", userNick);
        params.put("accesstoken", accesstoken);
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, params, headers, new OkHttpCallbackDecode<Object>() {

            @Override
            public void onDataSuccess(Object data) {
                if(listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onFailure(String code, String msg) {
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /**
     * 绑定微博
     * @param id
     * @param screen_name
     * @param gender
     * @param profile_image_url
     * @param listener
     */
    public static void bindWeibo(String id, String screen_name, String gender, String profile_image_url, final ICommonListener listener){
        // Uses the same four keys as weiboLogin, so the server gets one field layout for both
        // logging in and binding with Weibo.
        String url = SdkApi.bindWeibo();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("screen_name", screen_name);
        params.put("gender", gender);
        params.put("profile_image_url", profile_image_url);
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, params, headers, new OkHttpCallbackDecode<Object>() {

            @Override
            public void onDataSuccess(Object data) {
                if(listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onFailure(String code, String msg) {
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /**
     * 获取用户资料信息
     * @param listener
     */
    public static void getUserInfo(final Context context,final IGetUserInfoListener listener){
        // A GET with only the authorization header and no query string. The server identifies the
        // user by the token alone.
        String url = SdkApi.getUserInfo();
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<LoginResultBean>() {

            @Override
            public void onDataSuccess(LoginResultBean userInfo) {
                if(userInfo != null){
                    // The token is copied into the bean first, so both the JSON saved to disk and
                    // the object placed in ShareData.userInfo include the token that fetched them.
                    userInfo.setUser_token(SdkConstant.userToken);
                    //保存到本地
                    FileExtendUtil.saveUserInfo(context, new Gson().toJson(userInfo));
                    //保存到内存
                    ShareData.userInfo = userInfo;
                    // The listener is called only after the file write and the memory update. Code
                    // in onSuccess that reads ShareData.userInfo sees the new object.
                    if(listener != null)
                        listener.onSuccess(userInfo);
                }else{
                    if(listener != null)
                        listener.onFail("-1", "无用户数据");
                }
            }

            @Override
            public void onFailure(String code, String errorMessage) {
                // The empty check guards the equalsIgnoreCase call against a null code. Code
                // "100001" clears only the in-memory ShareData.userInfo; the JSON file written by
                // an earlier success is left as it was.
                if(!TextUtils.isEmpty(code) && code.equalsIgnoreCase("100001")){//清除用户信息
                    ShareData.userInfo = null;
                }
                if(listener != null)
                    listener.onFail(code, errorMessage);
            }
        });
    }

    /**
     * 发送短信验证码
     * @param mobile
     * @param listener
     */
    public static void sendSMS(String mobile, final ICommonListener listener){
        // The endpoint URL is traced before sending. The form holds only the phone number, and
        // success carries no data back.
        String url = SdkApi.sendCode();
        WWPTrace.d(TAG,"url="+url);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, params, headers, new OkHttpCallbackDecode<Object>() {

            @Override
            public void onDataSuccess(Object data) {
                if(listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onFailure(String code, String errorMessage) {
                if(listener != null)
                    listener.onFail(code, errorMessage);
            }
        });
    }

    /**
     * 获取用户提现信息
     * @param listener
     */
    public static void getUserWithdrawInfo(final IGetUserWithDrawInfoListener listener){
        // The decoded info replaces ShareData.userWithdrawInfo before the listener runs. On
        // failure or a null payload, the previously stored value is kept.
        String url = SdkApi.getUserWithDrawInfo();
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<UserWithdrawInfoBean>() {

            @Override
            public void onDataSuccess(UserWithdrawInfoBean info) {
                if(info != null){
                    ShareData.userWithdrawInfo = info;
                    if(listener != null)
                        listener.onSuccess(info);
                }else{
                    if(listener != null)
                        listener.onFail("-1", "无用户数据");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /**
     * 获取提现金额列表
     * @param context
     * @param listener
     */
    public static void getWithdrawPointInfo(final Context context, final IGetWithDrawPointListener listener){
        // The list of withdrawal amounts is written as JSON under the name "_withdraw_point_info"
        // using the passed context directly. A non-null but empty list is still saved and
        // delivered through onSuccess; only null becomes a "-1" failure.
        String url = SdkApi.getWithDrawPoints();
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        // The anonymous TypeToken subclass captures the full generic type List<WithdrawItem>. The
        // decoder needs this because the element type is erased at runtime and a plain class
        // object could not describe it.
        OkHttpUtil.get(url, headers,new OkHttpCallbackDecode<List<WithdrawItem>>(null,
                new TypeToken<List<WithdrawItem>>(){}.getType()) {

            @Override
            public void onDataSuccess(List<WithdrawItem> list) {
                if(list != null){
                    //写入文件
                    FileExtendUtil.saveJson(context, new Gson().toJson(list), "_withdraw_point_info");
                    if(listener != null)
                        listener.onSuccess(list);
                }else{
                    if(listener != null)
                        listener.onFail("-1", "无用户数据");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /**
     * 绑定支付宝账号
     * @param account
     * @param truename
     * @param idcard
     * @param callback
     */
    public static void bindAlipayAccount(String account, String truename, String idcard, final ICommonListener callback){
        String url = SdkApi.bindAlipay();
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("truename", truename);
        params.put("idcard", idcard);
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, params, headers, new OkHttpCallbackDecode<Object>() {

            @Override
            public void onDataSuccess(Object result) {
                if(callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onFailure(String code, String msg) {
                if(callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 申请提现
     * @param money
     * @param listener
     */
    public static void applyCash(String money, final ICommonListener listener){
        String url = SdkApi.applyCash();
        HashMap<String, String> params = new HashMap<>();
        params.put("money", money);
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, params, headers, new OkHttpCallbackDecode<Object>() {

            @Override
            public void onDataSuccess(Object result) {
                if(listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onFailure(String code, String msg) {
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /**
     * 获取意见反馈的Questions
     * @param context
     * @param listener
     */
    public static void getFeedBackQuestions(final Context context, final IGetFeedBackQuestionListener listener){
        // The questions are cached under "_feedback_question" through the application context, so
        // only that long-lived context is handed to FileExtendUtil. When context is null the cache
        // write is skipped, but the listener is still notified.
        String url = SdkApi.getFeedBackQuestion();
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<List<FeedBackQuestionItem>>(null,
                new TypeToken<List<FeedBackQuestionItem>>(){}.getType()) {

            @Override
            public void onDataSuccess(List<FeedBackQuestionItem> list) {
                if(list != null){
                    if(context != null){
                        FileExtendUtil.saveJson(context.getApplicationContext(), new Gson().toJson(list), "_feedback_question");
                    }
                    if(listener != null)
                        listener.onSuccess(list);
                }else{
                    if(listener != null)
                        listener.onFail("-1", "无常见反馈数据");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /**
     * 意见反馈
     * @param question_id
     * @param content
     * @param pic
     * @param contact
     * @param listener
     */
    public static void sendFeedBack(int question_id, String content, String pic, String contact, final ICommonListener listener){
        // question_id is sent as decimal text, for example 3 becomes "3", and content is always
        // included. pic and contact are added only when non-empty, so a null or "" value leaves
        // the key out of the form.
        String url = SdkApi.sendFeedBack();
        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", String.valueOf(question_id));
        params.put("content", content);
        if(!TextUtils.isEmpty(pic)){
            params.put("pic", pic);
        }
        if(!TextUtils.isEmpty(contact)){
            params.put("contact", contact);
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, params, headers, new OkHttpCallbackDecode<Object>() {

            @Override
            public void onDataSuccess(Object result) {
                if(listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onFailure(String code, String msg) {
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /**
     * 上传单号和平台
     * @param platform
     * @param branch
     * @param listener
     */
    public static void uploadOrderNo(int platform, String branch, final ICommonListener listener){
        // platform is sent as decimal text and branch as given. Success carries no payload, so the
        // listener only learns that the upload was accepted.
        String url = SdkApi.uploadOrderNo();
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", String.valueOf(platform));
        params.put("branch", branch);
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, params, headers, new OkHttpCallbackDecode<Object>() {

            @Override
            public void onDataSuccess(Object result) {
                if(listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onFailure(String code, String msg) {
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }


    /**
     * 获取订单列表
     * @param status
     * @param page
     * @param offset
     * @param listener
     */
    public static void getOrderList(int status, int page, int offset, final IGetOrderListListener listener){
        String url = SdkApi.getOrderList();
        // The query is built by plain concatenation. For example status=1, page=2, offset=20 gives
        // base + "?status=1&page=2&offset=20". The '?' is added unconditionally, so this expects a
        // base URL without a query of its own.
        url = url+"?status="+status + "&page="+page+"&offset="+offset;
        WWPTrace.d(TAG, "url="+url);
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<List<OrderBean>>(null,
                new TypeToken<List<OrderBean>>(){}.getType()) {

            @Override
            public void onDataSuccess(List<OrderBean> list) {
                // Only a null list is reported as failure. An empty list is a valid page and
                // reaches onSuccess with size 0.
                if(list != null){
                    if(listener != null)
                        listener.onSuccess(list);
                }else{
                    if(listener != null)
                        listener.onFail("-1", "无订单数据");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }


    /**********************************home模块***************************************/
    /**
     * 获取分类Tab列表
     * @param context
     * @param listener
     */
    public static void getClassifyTab(final Context context, final IGetClassifyTabListener listener){
        // The rank API has its own host, SdkConstant.RANK_HOST.
        String url = SdkApi.getRankApiUrl() + "getclass";
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        // The rank base URL plus "getclass" is fetched with the usual token header, and the reply
        // is decoded as a list of tabs.
        OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<List<ClassifyTabBean>>(null,
                new TypeToken<List<ClassifyTabBean>>(){}.getType()) {

            @Override
            public void onDataSuccess(List<ClassifyTabBean> list) {
                // The decoded list replaces ShareData._classifyTabList by reference. It is saved
                // as "_classify_tab_list" only when context is non-null, but the memory copy is
                // set either way.
                if(list != null){
                    //保存到内存
                    ShareData._classifyTabList = list;
                    if(context != null){
                        //保存到本地
                        FileExtendUtil.saveJson(context.getApplicationContext(), new Gson().toJson(list), "_classify_tab_list");
                    }
                    if(listener != null)
                        listener.onSuccess(list);
                }else{
                    if(listener != null)
                        listener.onFail("-1", "无分类TAB数据");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /**
     * 根据Tab获取分类下的详情排行
     * @param context
     * @param classid
     * @param listener
     */
    public static void getClassifyList(final Context context, String classid, final IGetClassifyListListener listener){
        // The endpoint name and its argument are joined to getRankApiUrl() with '&' rather than
        // '?', so the base is expected to have opened the query already. classid is inserted
        // unencoded; "12" gives base + "getrankbyclass&classid=12".
        String url = SdkApi.getRankApiUrl() + "getrankbyclass&classid="+classid;
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<List<CategoryResultBean>>(null,
                new TypeToken<List<CategoryResultBean>>(){}.getType()) {

            @Override
            public void onDataSuccess(List<CategoryResultBean> list) {
                if(list != null){
                    if(listener != null)
                        listener.onSuccess(list);
                }else{
                    if(listener != null)
                        listener.onFail("-1", "无分类TAB数据");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /**
     * 获取分类详情
     * @param context
     * @param rankType
     * @param rankId
     * @param listener
     */
    public static void getClassifyDetail(Context context, int rankType, String rankId, final IGetClassifyDetailListener listener){
        // Built the same way as getClassifyList. rankType=3 and rankId "a1" give base +
        // "rankinfo&rankType=3&rankId=a1". The result is one CategoryDetailBean rather than a
        // list.
        String url = SdkApi.getRankApiUrl() + "rankinfo&rankType="
                +rankType+"&rankId="+rankId;
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<CategoryDetailBean>() {

            @Override
            public void onDataSuccess(CategoryDetailBean bean) {
                if(bean != null){
                    if(listener != null)
                        listener.onSuccess(bean);
                }else{
                    if(listener != null)
                        listener.onFail("-1", "无分类TAB数据");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /**
     * 获取首页商品列表
     * @param context
     * @param listener
     */
    public static void getProductList(Context context, int page, int offset, int sub_menu_id, final IGetProductListListener listener){
        String url = SdkApi.getHomeGoodsList();
        // Example: page=1, offset=10, sub_menu_id=4 gives base +
        // "?page=1&offset=10&sub_menu_id=4". Nothing is cached, so each page is fetched fresh.
        url = url+"?page="+page+"&offset="+offset+"&sub_menu_id="+sub_menu_id;
        WWPTrace.d(TAG, "url = "+url);
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<List<AbstractProductBean>>(null,
                new TypeToken<List<AbstractProductBean>>(){}.getType()) {

            @Override
            public void onDataSuccess(List<AbstractProductBean> list) {
                if(list != null){
                    if(listener != null)
                        listener.onSuccess(list);
                }else{
                    if(listener != null)
                        listener.onFail("-1", "无分类TAB数据");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // The failure is traced with its code and message before being forwarded
                // unchanged.
                WWPTrace.d(TAG,"getProductList fail: code="+code+", message="+msg);
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /**********************************favorite模块***************************************/
    /**
     * 获取收藏列表
     * @param context
     * @param page
     * @param offset
     * @param isPriceDown
     * @param listener
     */
    public static void getFavoriteList(Context context, int page, int offset, String isPriceDown, final IGetFavoriteListListener listener){
        String url = SdkApi.favoriteList();
        // Only paging goes into the query. isPriceDown is accepted by the signature but not placed
        // in the URL.
        url = url+"?page="+page+"&offset="+offset;
        //isPriceDown 暂未使用
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.get(url, headers, new com.obdedor.wanwupai.http.OkHttpCallbackDecode<List<FavoriteProductBean>>(null,
                new TypeToken<List<FavoriteProductBean>>(){}.getType()) {

            @Override
            public void onDataSuccess(List<FavoriteProductBean> list) {
                if(list != null){
                    if(listener != null)
                        listener.onSuccess(list);
                }else{
                    if(listener != null)
                        listener.onFail("-1", "无分类TAB数据");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                WWPTrace.d(TAG,"getFavoriteList fail: code="+code+", message="+msg);
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /**
     * 收藏
     * @param context
     * @param goods_id
     * @param platform
     * @param collect_type
     * @param callback
     */
    public static void doFavorite(Context context, String goods_id, int platform, String collect_type, final ICommonListener callback){
        // collect_type is sent under the key "info". goods_id is passed through String.valueOf, so
        // a null id becomes the text "null" rather than an omitted key.
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("goods_id", String.valueOf(goods_id));
        mapParams.put("platform", String.valueOf(platform));
        mapParams.put("info", collect_type);

        String url = SdkApi.favoriteDo();
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, mapParams, headers, new OkHttpCallbackDecode<Object>() {

            @Override
            public void onDataSuccess(Object result) {
                if(callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if(callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 取消收藏
     * @param context
     * @param collect_id
     * @param callback
     */
    public static void cancelFavorite(Context context, String collect_id, final ICommonListener callback){
        HashMap<String, String> mapParams = new HashMap<>();
        // A favorite is removed by its record id, collect_id, not by goods_id and platform. A null
        // id again becomes the text "null".
        mapParams.put("collect_id", String.valueOf(collect_id));

        String url = SdkApi.favoriteCancel();
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, mapParams, headers, new OkHttpCallbackDecode<Object>() {

            @Override
            public void onDataSuccess(Object result) {
                if(callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if(callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 检测收藏状态
     * @param context
     * @param goods_id
     * @param platform
     * @param listener
     */
    public static void getFavoriteStatus(Context context, String goods_id, int platform, final IGetFavoriteStatusListener listener){
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("goods_id", String.valueOf(goods_id));
        mapParams.put("platform", String.valueOf(platform));

        // The check is a GET with the ids in the query. goods_id "100" and platform 1 give
        // favoriteNum() + "?goods_id=100&platform=1". goods_id is not URL-encoded.
        String url = SdkApi.favoriteNum()+"?goods_id="+goods_id+"&platform="+platform;
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        // The decoded status bean is forwarded as is. A null bean becomes onFail("-1", "no data").
        OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<FavoriteProductStatusBean>(){

            @Override
            public void onDataSuccess(FavoriteProductStatusBean bean) {
                if(bean != null){
                    if(listener != null){
                        listener.onSuccess(bean);
                    }
                }else{
                    if(listener != null)
                        listener.onFail("-1", "no data");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /********************************关注列表*********************************/
    /**
     * 获取关注列表
     * @param context
     * @param page
     * @param offset
     * @param isPriceDown
     * @param listener
     */
    public static void getFollowList(Context context, int page, int offset, String isPriceDown, final IGetFavoriteListListener listener){
        String url = SdkApi.followList();
        // Same paging query as getFavoriteList, built on the follow endpoint. Both methods deliver
        // List<FavoriteProductBean> to an IGetFavoriteListListener.
        url = url+"?page="+page+"&offset="+offset;
        //isPriceDown 暂未使用
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<List<FavoriteProductBean>>(null,
                new TypeToken<List<FavoriteProductBean>>(){}.getType()) {

            @Override
            public void onDataSuccess(List<FavoriteProductBean> list) {
                if(list != null){
                    if(listener != null)
                        listener.onSuccess(list);
                }else{
                    if(listener != null)
                        listener.onFail("-1", "无分类TAB数据");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                WWPTrace.d(TAG,"getFavoriteList fail: code="+code+", message="+msg);
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /**
     * 关注
     * @param context
     * @param goods_id
     * @param platform
     * @param collect_type
     * @param callback
     */
    public static void doFollow(Context context, String goods_id, int platform, String collect_type, final ICommonListener callback){
        // Same three form keys as doFavorite (goods_id, platform, info), sent to the follow
        // endpoint instead.
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("goods_id", String.valueOf(goods_id));
        mapParams.put("platform", String.valueOf(platform));
        mapParams.put("info", collect_type);

        String url = SdkApi.followDo();
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, mapParams, headers, new OkHttpCallbackDecode<Object>() {

            @Override
            public void onDataSuccess(Object result) {
                if(callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if(callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 取消关注
     * @param context
     * @param collect_id
     * @param callback
     */
    public static void cancelFollow(Context context, String collect_id, final ICommonListener callback){
        HashMap<String, String> mapParams = new HashMap<>();
        // Removes a followed item by collect_id, mirroring cancelFavorite on the follow endpoint.
        mapParams.put("collect_id", String.valueOf(collect_id));

        String url = SdkApi.followCancel();
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, mapParams, headers, new OkHttpCallbackDecode<Object>() {

            @Override
            public void onDataSuccess(Object result) {
                if(callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if(callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /********************************优惠券模块*********************************/
    /**
     * 获取优惠券menu
     * @param context
     * @param callback
     */
    public static void getCouponMenu(final Context context, final IGetCouponMenuListListener callback){
        // The menu list is saved to "_coupon_menu" and then stored in ShareData._couponMenuList.
        // Both steps finish before the callback, so the callback sees the new list in memory.
        String url = SdkApi.getCouponMenu();
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<List<CoupontMenuBean>>(null,
                new TypeToken<List<CoupontMenuBean>>(){}.getType()) {

            @Override
            public void onDataSuccess(List<CoupontMenuBean> list) {
                if(list != null){
                    //存储到本地
                    if(context != null){
                        FileExtendUtil.saveJson(context.getApplicationContext(), new Gson().toJson(list), "_coupon_menu");
                    }
                    //存储到内存
                    ShareData._couponMenuList = list;
                    if(callback != null)
                        callback.onSuccess(list);
                }else{
                    if(callback != null)
                        callback.onFail("-1", "无优惠券菜单分类数据");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                WWPTrace.d(TAG,"getCouponMenu fail: code="+code+", message="+msg);
                if(callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 获取某个分类下优惠券列表
     * @param context
     * @param page
     * @param offset
     * @param sub_menu_id
     * @param keyword
     * @param callback
     */
    public static void getCouponProduct(final Context context, final int page, int offset, final int sub_menu_id, String keyword, final IGetCouponProductListListener callback){
        String url = SdkApi.getCouponProduct();
        // keyword is concatenated unencoded, and a null keyword turns into the text "null" through
        // string concatenation. page=1, offset=20, keyword "phone" give base +
        // "?page=1&offset=20&keyword=phone". sub_menu_id is not sent in the query and is used only
        // below to name the cache file.
        url = url+"?page="+page+"&offset="+offset+"&keyword="+keyword;
        WWPTrace.d(TAG, "url="+url);
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);

        OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<List<AbstractProductBean>>(null,
                new TypeToken<List<AbstractProductBean>>(){}.getType()) {

            @Override
            public void onDataSuccess(List<AbstractProductBean> list) {
                if(list != null){
                    //存储到本地, 只缓存第一页
                    if(page == 1 && context != null){
                        // The cache file name is keyed by menu, so sub_menu_id 5 writes
                        // "_coupon_product_5". Each menu keeps its own first page, and a later
                        // first-page load for the same menu overwrites it.
                        FileExtendUtil.saveJson(context.getApplicationContext(), new Gson().toJson(list), "_coupon_product_"+sub_menu_id);
                    }
                    if(callback != null)
                        callback.onSuccess(list);
                }else{
                    if(callback != null)
                        callback.onFail("-1", "无优惠券菜单分类数据");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // Failures are traced and forwarded. An earlier cached first page stays on disk
                // untouched.
                WWPTrace.d(TAG,"getCouponProduct fail: code="+code+", message="+msg);
                if(callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**********************************product模块***************************************/
    /**
     * 获取商品menu
     * @param context
     * @param callback
     */
    public static void getProductMenu(final Context context, final IGetProductMenuListListener callback){
        String url = SdkApi.getGoodsMenu();
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        // The product menu is saved to "_home_product_menu" and kept in
        // ShareData._homeProductType, following the same disk-then-memory-then-callback order as
        // getCouponMenu.
        OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<List<HomeProductMenu>>(null,
                new TypeToken<List<HomeProductMenu>>(){}.getType()) {

            @Override
            public void onDataSuccess(List<HomeProductMenu> list) {
                if(list != null){
                    //存储到本地
                    if(context != null){
                        FileExtendUtil.saveJson(context.getApplicationContext(), new Gson().toJson(list), "_home_product_menu");
                    }
                    //存储到内存
                    ShareData._homeProductType = list;
                    if(callback != null)
                        callback.onSuccess(list);
                }else{
                    if(callback != null)
                        callback.onFail("-1", "无优惠券菜单分类数据");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if(callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /********************************搜索模块*********************************/
    /**
     * 获取热门搜索
     * @param context
     * @param callback
     */
    public static void getHotSearch(final Context context, final IGetHotSearchListener callback){
        String url = SdkApi.getHotSearch();
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        // The hot-search terms are saved to "_search_hot_list" and placed in
        // ShareData._hotSearchList before the callback runs. A null list leaves both caches
        // unchanged.
        OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<List<HotSearchBean>>(null,
                new TypeToken<List<HotSearchBean>>(){}.getType()) {

            @Override
            public void onDataSuccess(List<HotSearchBean> list) {
                if(list != null){
                    //存储到本地
                    if(context != null){
                        FileExtendUtil.saveJson(context.getApplicationContext(), new Gson().toJson(list), "_search_hot_list");
                    }
                    //保存到内存
                    ShareData._hotSearchList = list;
                    if(callback != null)
                        callback.onSuccess(list);
                }else{
                    if(callback != null)
                        callback.onFail("-1", "无优惠券菜单分类数据");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if(callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 搜索商品
     * @param context
     * @param page
     * @param offset
     * @param keyword
     * @param callback
     */
    public static void searchProduct(Context context, int page, int offset, String keyword, final IGetProductListListener callback){
        String url = SdkApi.getProductSearch();
        // Same query layout as getCouponProduct: page, offset and the raw keyword. Search results
        // are never cached, so every page comes from the server.
        url = url+"?page="+page+"&offset="+offset+"&keyword="+keyword;
        WWPTrace.d(TAG, "url="+url);
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<List<AbstractProductBean>>(null,
                new TypeToken<List<AbstractProductBean>>(){}.getType()) {

            @Override
            public void onDataSuccess(List<AbstractProductBean> list) {
                if(list != null){
                    if(callback != null)
                        callback.onSuccess(list);
                }else{
                    if(callback != null)
                        callback.onFail("-1", "无数据");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                WWPTrace.d(TAG,"searchProduct fail: code="+code+", message="+msg);
                if(callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /********************************本地购物车*********************************/
    /**
     * 加入购物车
     * @param context
     * @param goods_id
     * @param platform
     * @param collect_type
     * @param callback
     */
    public static void addProductInShoppingCart(Context context, String goods_id, int platform, String collect_type, final ICommonListener callback){
        // The form keys match doFavorite: goods_id, platform and collect_type under "info". Only
        // the endpoint differs, so the server stores the item in the shopping cart list.
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("goods_id", String.valueOf(goods_id));
        mapParams.put("platform", String.valueOf(platform));
        mapParams.put("info", collect_type);

        String url = SdkApi.addShoppingCart();
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, mapParams, headers, new OkHttpCallbackDecode<Object>() {

            @Override
            public void onDataSuccess(Object result) {
                if(callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if(callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 从购物车中移除
     * @param context
     * @param collect_id
     * @param callback
     */
    public static void removeProductInShoppingCart(Context context, String collect_id, final ICommonListener callback){
        HashMap<String, String> mapParams = new HashMap<>();
        // The single collect_id is sent under the key "car_ids" exactly as given, for example "7".
        // String.valueOf turns a null id into "null".
        mapParams.put("car_ids", String.valueOf(collect_id));

        String url = SdkApi.removeShoppingCart();
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.postData(url, mapParams, headers, new OkHttpCallbackDecode<Object>() {

            @Override
            public void onDataSuccess(Object result) {
                if(callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if(callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 获取购物车数据
     * @param context
     * @param page
     * @param offset
     * @param callback
     */
    public static void getProductInShoppingCart(Context context, int page, int offset, final IGetFavoriteListListener callback){
        String url = SdkApi.getShoppingCartList();
        // Paged like the favorite list. page=2, offset=10 give base + "?page=2&offset=10".
        url = url+"?page="+page+"&offset="+offset;
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<List<FavoriteProductBean>>(null,
                new TypeToken<List<FavoriteProductBean>>(){}.getType()) {

            @Override
            public void onDataSuccess(List<FavoriteProductBean> result) {
                // This callback has no null branch. A null decoded list is passed to onSuccess, so
                // the listener must handle null as well as an empty list.
                if(callback != null){
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if(callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /********************************详情页搜索*********************************/
    /**
     * 根据关键字搜索品牌
     * @param context
     * @param keyword
     * @param callback
     */
    public static void searchRankByKeyword(Context context, String keyword, final IRankSearchListener callback){
        String url = SdkApi.searchRankByKeyword();
        // keyword is appended after '&' and unencoded, so searchRankByKeyword() is expected to
        // return a URL whose query is already open. keyword "abc" gives base + "&q=abc".
        url = url+"&q="+keyword;
        WWPTrace.d(TAG,"url="+url);
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<SearchBrandBean>() {

            @Override
            public void onDataSuccess(SearchBrandBean bean) {
                if(bean != null){
                    if(callback != null){
                        // The listener receives only the rank list from inside the bean, not the
                        // bean. That list is whatever getRankList() returns.
                        callback.onSuccess(bean.getRankList());
                    }
                }else{
                    if(callback != null){
                        callback.onFail("-1", "no data");
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                WWPTrace.d(TAG,"searchRankByKeyword fail: code"+code+", message"+msg);
                if(callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /********************************幻灯片优惠列表*********************************/
    /**
     * 获取Banner优惠列表
     * @param context
     * @param listener
     */
    public static void getBannerList(final Context context, final IGetHomeBannerListListener listener){
        // The URL is traced, then fetched with the token header, and the reply is decoded as a
        // list of DiscountBean.
        String url = SdkApi.getBannerList();
        WWPTrace.d(TAG,"url="+url);

        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<List<DiscountBean>>(null,
                new TypeToken<List<DiscountBean>>(){}.getType()) {

            @Override
            public void onDataSuccess(List<DiscountBean> list) {
                if(list != null){
                    //存储到本地
                    if(context != null){
                        // The banners are saved to "_home_banner_list" when context is non-null.
                        // ShareData._homeDiscountBean is then replaced by the new list object, so
                        // references taken earlier keep the old list.
                        FileExtendUtil.saveJson(context.getApplicationContext(), new Gson().toJson(list), "_home_banner_list");
                    }
                    //存储到内存
                    ShareData._homeDiscountBean = list;

                    if(listener != null)
                        listener.onSuccess(list);
                }else{
                    if(listener != null)
                        listener.onFail("-1", "无数据");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                WWPTrace.d(TAG,"searchProduct fail: code="+code+", message="+msg);
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /**
     * 获取Banner模式优惠列表
     * @param context
     * @param listener
     */
    public static void getBannerModeList(final Context context, final IGetHomeBannerModeListener listener){
        String url = SdkApi.getBannerModeList();
        WWPTrace.d(TAG,"url="+url);

        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", SdkConstant.userToken);
        // Decoded the same way as getBannerList, but into a separate cache file and ShareData
        // field.
        OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<List<DiscountBean>>(null,
                new TypeToken<List<DiscountBean>>(){}.getType()) {

            @Override
            public void onDataSuccess(List<DiscountBean> list) {
                if(list != null){
                    //缓存到本地
                    if(context != null){
                        FileExtendUtil.saveJson(context.getApplicationContext(), new Gson().toJson(list), "_home_banner_mode");
                    }
                    //保存到内存
                    if(ShareData._homeBannerMode != null)
                        ShareData._homeBannerMode.clear();
                    else
                        ShareData._homeBannerMode = new ArrayList<>();
                    // Unlike getBannerList, the existing ShareData._homeBannerMode object is
                    // cleared and refilled in place, or created once if absent. Code holding a
                    // reference to that list sees the new entries, and later changes to the
                    // listener's list do not resize the cache.
                    ShareData._homeBannerMode.addAll(list);

                    if(listener != null)
                        listener.onSuccess(list);
                }else{
                    if(listener != null)
                        listener.onFail("-1", "无数据");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                WWPTrace.d(TAG,"searchProduct fail: code="+code+", message="+msg);
                if(listener != null)
                    listener.onFail(code, msg);
            }
        });
    }

    /**
     * 获取微博用户信息
     * @param context
     * @param access_token
     * @param sub
     * @param listener
     */
    public static void getWeiboUserInfo(final Context context, final String access_token, final String sub, final IGetWeiboInfoListener listener){
        try{
            // Calls the Weibo REST API directly, with no authorization header and no decode
            // wrapper. access_token "t" and sub "42" give WEIBO_API +
            // "2/users/show.json?access_token=t&uid=42", with both values unencoded.
            String url_tmp = SdkConstant.WEIBO_API + "2/users/show.json?access_token="+access_token+"&uid="+sub;
            // access_token 不写入日志
            WWPTrace.d(TAG, "get weibo user info, uid = "+sub);

            // This overload takes a raw okhttp3 Callback, so the response body is read and parsed
            // by hand below instead of by OkHttpCallbackDecode.
            OkHttpUtil.get(url_tmp, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Any transport IOException is reported as GET_USER_INFO_EXCEPTIOIN with the
                    // fixed text "access exception". The exception's own message is not passed on.
                    if(listener != null)
                        listener.onFail(ApiError.GET_USER_INFO_EXCEPTIOIN, "access exception");
                }

                @Override
                public void onResponse(Call call, Response res) throws IOException {
                    try{
                        if(res != null && res.body() != null){
                            // ResponseBody.string() reads the whole body into memory at once. The
                            // body can be read only once, so the text is kept in result for
                            // parsing.
                            String result = res.body().string();
                            if(TextUtils.isEmpty(result) || result.equalsIgnoreCase("null"))
                                return;
                            if(res.body() != null){
                                res.body().close();
                            }
                            // The JSON maps straight onto WeiboInfoBean. Malformed JSON makes Gson
                            // throw, and the catch below reports that as UNKNOW_EXCEPTION with the
                            // parser's message.
                            WeiboInfoBean weiboInfo = new Gson().fromJson(result, WeiboInfoBean.class);
                            if(weiboInfo != null){
                                if(listener != null)
                                    listener.onSuccess(weiboInfo);
                            }else{
                                if(listener != null)
                                    listener.onFail(ApiError.UNKNOW_EXCEPTION, "data is null");
                            }
                        }
                    }catch (Exception e){
                        // Covers reading and parsing the response. Exceptions here reach the
                        // listener as UNKNOW_EXCEPTION rather than escaping into OkHttp's callback
                        // thread.
                        e.printStackTrace();
                        if(listener != null)
                            listener.onFail(ApiError.UNKNOW_EXCEPTION, e.getLocalizedMessage());
                    }
                }
            });
        }catch (Exception e){
            // Catches exceptions thrown while the URL is built or the request dispatched. These
            // are reported synchronously, on the caller's thread, before any network activity.
            e.printStackTrace();
            if(listener != null)
                listener.onFail(ApiError.UNKNOW_EXCEPTION, e.getLocalizedMessage());
        }
    }

    /**
     * 京东转链接
     * @param context
     * @param promotionUrl
     * @param listener
     */
    public static void getJDConvertUrl(Context context, String promotionUrl, final IJDConvertListener listener){
        try{
            // promotionUrl is itself a URL, so it is encoded as the click_url value; its own '&'
            // and '?' stay inside it.
            String url = SdkApi.getJDConvertUrl() + "?click_url="+ URLEncoder.encode(promotionUrl, "UTF-8");
            WWPTrace.d(TAG, "url = "+url);
            Map<String, String> headers = new HashMap<>();
            headers.put("authorization", SdkConstant.userToken);
            OkHttpUtil.get(url, headers, new OkHttpCallbackDecode<JDConvertUrlBean>() {

                @Override
                public void onDataSuccess(JDConvertUrlBean bean) {
                    // A decoded JDConvertUrlBean goes to onSuccess. A null bean becomes
                    // onFail("-1", ...), matching the other single-object fetches.
                    if(bean != null){
                        if(listener != null)
                            listener.onSuccess(bean);
                    }else{
                        if(listener != null)
                            listener.onFail("-1", "无数据");
                    }
                }

                @Override
                public void onFailure(String code, String msg) {
                    WWPTrace.d(TAG,"getJDConvertUrl fail: code="+code+", message="+msg);
                    if(listener != null)
                        listener.onFail(code, msg);
                }
            });
        }catch (Exception e){
            // Any exception from encoding or dispatch is printed and reported as UNKNOW_EXCEPTION,
            // so the listener always hears about a request that could not be sent.
            e.printStackTrace();
            if(listener != null)
                listener.onFail(ApiError.UNKNOW_EXCEPTION, e.getLocalizedMessage());
        }
    }

}

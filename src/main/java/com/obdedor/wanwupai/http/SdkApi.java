/*
 * Builds absolute endpoint URLs as strings and sends no requests. Each endpoint method logs its
 * full URL through printUrl and returns getRequestUrl() plus a fixed path; searchRankByKeyword
 * instead returns a URL on the rank API base. getRequestUrl reads SdkConstant's mutable statics on
 * every call, so changing HOST_SCHEME, BASE_URL or BASE_SUFFIX_URL (as init does) changes every
 * URL built afterwards.
 */
package com.obdedor.wanwupai.http;

import android.content.Context;

import com.obdedor.wanwupai.trace.WWPTrace;

public class SdkApi {
    private static final String TAG = "SdkApi";
    public static boolean isTestServer = false;

    public static String getRequestUrl() {
        return SdkConstant.HOST_SCHEME + SdkConstant.BASE_URL + SdkConstant.BASE_SUFFIX_URL;
    }

    /**
     * The rank API script on its own host; the call name follows "c=".
     */
    public static String getRankApiUrl() {
        return SdkConstant.HOST_SCHEME + SdkConstant.RANK_HOST + "/e/extend/api/index.php?m=wwpapi&c=";
    }

    /**
     * The context is not used. HOST is copied into BASE_URL, so URLs built before this call use
     * BASE_URL's earlier value, and a later change to HOST has no effect until init runs again.
     */
    public static void init(Context context) {
        SdkConstant.BASE_URL = SdkConstant.HOST;
    }

    public static String getPrivacyContent() {
        printUrl("mgc/privacy_content");
        return SdkApi.getRequestUrl() + "mgc/privacy_content";
    }

    public static String getUserInfo() {
        // Each endpoint writes its path twice, once for logging and once for the result, so both
        // strings must be edited together to keep the log accurate.
        printUrl("user/info");
        return SdkApi.getRequestUrl() + "user/info";
    }

    public static String wxlogin() {
        // The three social logins differ only in their suffix: wx, tb or wb.
        printUrl("user/login_by_wx");
        return SdkApi.getRequestUrl() + "user/login_by_wx";
    }

    public static String tblogin() {
        printUrl("user/login_by_tb");
        return SdkApi.getRequestUrl() + "user/login_by_tb";
    }

    public static String wblogin() {
        printUrl("user/login_by_wb");
        return SdkApi.getRequestUrl() + "user/login_by_wb";
    }

    public static String mobilelogin() {
        printUrl("user/login_by_mobile");
        return SdkApi.getRequestUrl() + "user/login_by_mobile";
    }

    public static String sendCode() {
        // This targets "user/send_code", which is a different endpoint from getSendCode's
        // "sms/sendcode" and getSmsSend's "sms/send".
        printUrl("user/send_code");
        return SdkApi.getRequestUrl() + "user/send_code";
    }

    public static String unbindMobile() {
        printUrl("user/unbind_mobile");
        return SdkApi.getRequestUrl() + "user/unbind_mobile";
    }

    public static String changeMobile() {
        printUrl("user/change_mobile");
        return SdkApi.getRequestUrl() + "user/change_mobile";
    }

    public static String checkBindMobile() {
        printUrl("user/check_bind_mobile");
        return SdkApi.getRequestUrl() + "user/check_bind_mobile";
    }

    public static String bindMobile() {
        printUrl("user/bind_mobile");
        return SdkApi.getRequestUrl() + "user/bind_mobile";
    }

    public static String bindWechat() {
        printUrl("user/bind_wx");
        return SdkApi.getRequestUrl() + "user/bind_wx";
    }

    public static String bindWeibo() {
        printUrl("user/bind_wb");
        return SdkApi.getRequestUrl() + "user/bind_wb";
    }

    public static String bindTaobao() {
        printUrl("user/bind_tb");
        return SdkApi.getRequestUrl() + "user/bind_tb";
    }

    public static String getUserWithDrawInfo(){
        // Withdrawal, points and Alipay binding all sit under the "cash/" path.
        printUrl("cash/info");
        return SdkApi.getRequestUrl() + "cash/info";
    }
    public static String getWithDrawPoints(){
        printUrl("cash/points");
        return SdkApi.getRequestUrl() + "cash/points";
    }
    public static String getWithDraw(){
        printUrl("cash/cashout");
        return SdkApi.getRequestUrl() + "cash/cashout";
    }
    public static String bindAlipay(){
        printUrl("cash/bind_ali");
        return SdkApi.getRequestUrl() + "cash/bind_ali";
    }
    public static String applyCash(){
        printUrl("cash/apply");
        return SdkApi.getRequestUrl() + "cash/apply";
    }
    public static String getLoginRegister(){
        // These three login calls use the paths loginMgcByMobile, loginmobile and loginMgc, which
        // differ in letter case.
        printUrl("user/loginMgcByMobile");
        return SdkApi.getRequestUrl() + "user/loginMgcByMobile";
    }
    public static String getLoginMobile(){
        printUrl("user/loginmobile");
        return SdkApi.getRequestUrl() + "user/loginmobile";
    }
    public static String getQuickLogin(){
        printUrl("user/loginMgc");
        return SdkApi.getRequestUrl() + "user/loginMgc";
    }
    public static String getSmsSend(){
        printUrl("sms/send");
        return SdkApi.getRequestUrl() + "sms/send";
    }
    public static String getSendCode(){
        printUrl("sms/sendcode");
        return SdkApi.getRequestUrl() + "sms/sendcode";
    }
    public static String getFeedBackQuestion(){
        printUrl("suggestion/question");
        return SdkApi.getRequestUrl() + "suggestion/question";
    }
    public static String sendFeedBack(){
        printUrl("suggestion/feedback");
        return SdkApi.getRequestUrl() + "suggestion/feedback";
    }
    public static String getOrderList(){
        printUrl("order/detail");
        return SdkApi.getRequestUrl() + "order/detail";
    }
    public static String uploadOrderNo(){
        printUrl("order/upload");
        return SdkApi.getRequestUrl() + "order/upload";
    }
    private static void printUrl(String url){
        // Logged at error level, so every URL lookup appears in the error log.
        WWPTrace.e(TAG,"http_url="+getRequestUrl()+url);
    }
    /***********************************商品***********************************/
    public static String getGoodsMenu(){
        // The menu path is under "home/", while the product lists are under "goods/".
        printUrl("home/menus");
        return SdkApi.getRequestUrl() + "home/menus";
    }
    public static String getHomeGoodsList(){
        printUrl("goods/info");
        return SdkApi.getRequestUrl() + "goods/info";
    }
    public static String getTaobaoGoodsList(){
        printUrl("goods/taobao");
        return SdkApi.getRequestUrl() + "goods/taobao";
    }
    public static String getJDGoodsList(){
        printUrl("goods/jd");
        return SdkApi.getRequestUrl() + "goods/jd";
    }
    public static String getGoodsPlatform(){
        printUrl("home/goods_platform");
        return SdkApi.getRequestUrl() + "home/goods_platform";
    }
    /***********************************商品***********************************/
    /***********************************喜欢***********************************/
    public static String favoriteNum(){
        // Favorites use the "collect/" paths num, cancel, do and detail, the same four actions
        // that follow and cart use.
        printUrl("collect/num");
        return SdkApi.getRequestUrl() + "collect/num";
    }
    public static String favoriteCancel(){
        printUrl("collect/cancel");
        return SdkApi.getRequestUrl() + "collect/cancel";
    }
    public static String favoriteDo(){
        printUrl("collect/do");
        return SdkApi.getRequestUrl() + "collect/do";
    }
    public static String favoriteList(){
        printUrl("collect/detail");
        return SdkApi.getRequestUrl() + "collect/detail";
    }
    /***********************************喜欢***********************************/

    /***********************************关注***********************************/
    public static String followNum(){
        printUrl("follow/num");
        return SdkApi.getRequestUrl() + "follow/num";
    }
    public static String followCancel(){
        printUrl("follow/cancel");
        return SdkApi.getRequestUrl() + "follow/cancel";
    }
    public static String followDo(){
        printUrl("follow/do");
        return SdkApi.getRequestUrl() + "follow/do";
    }
    public static String followList(){
        printUrl("follow/detail");
        return SdkApi.getRequestUrl() + "follow/detail";
    }
    /***********************************关注***********************************/

    /***********************************优惠券***********************************/
    public static String getCouponMenu(){
        printUrl("coupon/menu");
        return SdkApi.getRequestUrl() + "coupon/menu";
    }
    public static String getCouponProduct(){
        printUrl("coupon/goods");
        return SdkApi.getRequestUrl() + "coupon/goods";
    }
    public static String getHotSearch(){
        printUrl("search/hot");
        return SdkApi.getRequestUrl() + "search/hot";
    }
    public static String getProductSearch(){
        // Product search lives under "home/coupon_search", not under "search/" like getHotSearch.
        printUrl("home/coupon_search");
        return SdkApi.getRequestUrl() + "home/coupon_search";
    }
    /***********************************优惠券***********************************/

    /***********************************购物车***********************************/
    public static String addShoppingCart(){
        // Cart paths are spelled "cars/".
        printUrl("cars/do");
        return SdkApi.getRequestUrl() + "cars/do";
    }
    public static String removeShoppingCart(){
        printUrl("cars/cancel");
        return SdkApi.getRequestUrl() + "cars/cancel";
    }
    public static String getShoppingCartNumber(){
        printUrl("cars/num");
        return SdkApi.getRequestUrl() + "cars/num";
    }
    public static String getShoppingCartList(){
        printUrl("cars/detail");
        return SdkApi.getRequestUrl() + "cars/detail";
    }
    /***********************************购物车***********************************/
    public static String getRecommendProduct(){
        // The path prefix here is singular "good/".
        printUrl("good/commend");
        return SdkApi.getRequestUrl() + "good/commend";
    }
    public static String searchRankByKeyword(){
        printUrl("good/commend");
        // The "c=" parameter takes the call name, here "search".
        return getRankApiUrl() + "search";
    }
    public static String getBannerList(){
        printUrl("home/banner");
        return SdkApi.getRequestUrl() + "home/banner";
    }
    public static String getBannerModeList(){
        printUrl("home/banner_model");
        return SdkApi.getRequestUrl() + "home/banner_model";
    }
    public static String getJDConvertUrl(){
        printUrl("home/jd_url");
        return SdkApi.getRequestUrl() + "home/jd_url";
    }
}

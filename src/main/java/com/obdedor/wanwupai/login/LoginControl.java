/*
 * Caches the signed-in user's token, ids and profile fields, plus assorted SDK settings, in static
 * fields backed by one private SharedPreferences file named after this class. The preferences
 * handle has to be opened first, either by init or by one of the methods that take a Context and
 * open it lazily; the other accessors use login_sp directly. Most getters fill their static field
 * from preferences on first use and return the cached copy afterwards, and each setter updates its
 * field and writes the value through. The token is also mirrored into SdkConstant.userToken, so
 * request code sees the same value this class holds.
 */
package com.obdedor.wanwupai.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obdedor.wanwupai.beans.LoginResultBean;
import com.obdedor.wanwupai.http.SdkConstant;
import com.obdedor.wanwupai.trace.WWPTrace;

/**
 * SDK内部做一个数据缓存
 */
public class LoginControl {
    /**
     * Preferences handle; it stays null until init or a Context-taking method opens it, and once
     * assigned it is never replaced.
     */
    protected static SharedPreferences login_sp;

    public final static String FILE_MGC_USER_ID = "__leto_mgc_user_id";
    /**
     * Preference keys; renaming any string leaves values already stored under the old key
     * unreadable by these accessors.
     */
    public final static String PRFS_USER_TOKEN = "prfs_user_token";
    public final static String PRFS_MEM_ID = "prfs_mem_id";

    public final static String PRFS_USER_ID = "prfs_user_id";
    public final static String PRFS_NICKNAME = "prfs_nickname";
    public final static String PRFS_MOBILE = "prfs_mobile";
    public final static String PRFS_AVATAR = "prfs_avatar";
    public final static String PRFS_SKIP_AD_NUM = "prfs_skip_ad_num";
    public final static String PRFS_SHOW_PRIVACY_CONTENT = "prfs_privacy_content";

    public final static String PRFS_WHITE_VERSION = "prfs_white_version";
    public final static String PRFS_CITY_ID = "prfs_city_id";
    public final static String PRFS_CITY_UPDATR_TIME = "prfs_city_update_time";
    public final static String PRFS_CHANNEL_NAME = "prfs_channel_name";
    public final static String PRFS_AGENT_GAME = "prfs_agent_game";
    public final static String PRFS_LOTTERY_VALIDE_VIDEO_NUM = "prfs_lottery_valide_video_num";
    public final static String PRFS_LOTTERY_VIEWD_VIDEO_NUM = "prfs_lottery_viewd_video_num";
    public final static String PRFS_LOTTERY_VIEWD_VIDEO_TIME = "prfs_lottery_viewd_video_time";
    public final static String PRFS_LOTTERY_UPDATR_TIME = "prfs_lottery_update_time";
    public final static String PRFS_USER_VIP_INFO = "prfs_user_vip";

    private final static String PREF_COIN_FLOAT_X = "pref_coin_float_x";
    private final static String PREF_COIN_FLOAT_Y = "pref_coin_float_y";
    private final static String PREF_COIN_FLOAT_HINT_STEP = "pref_coin_float_hint_step";
    public static final String PRFS_MORE_NUMBER = "prfs_more_number";
    public static final String PRFS_MORE_NUMBER_DATE = "prfs_more_number_date";
    public static final String PRFS_MORE_NUMBER_SHOW = "prfs_more_number_show";

    /**
     * In-memory copies of stored values; a null field means not loaded yet, so the matching getter
     * reads preferences again on its next call.
     */
    protected static String mUserId;
    protected static String mMemId;
    protected static String mUserToken;
    protected static String mNickname;
    protected static String portrait;
    protected static String mCityId;
    protected static String mChannelName;
    protected static String mMobile;
    protected static String mVipInfo;
    public static final String FILE_LOGIN_INFO_VERSION = "__leto_login_info_version";
    private static String mWhiteVersion;
    /**
     * Written by both city-time methods, but getCityUpdateTime rereads preferences on every call
     * instead of returning this field.
     */
    protected static long mCityUpdateTime;
    /**
     * The more-games getters always reread preferences, so these fields only mirror the last value
     * read or written.
     */
    private static int mMoreGameNumber;
    private static long mMoreNumberDate;
    private static boolean mMoreNumberShow;

    /**
     * Synchronized so that concurrent first calls assign the handle once; once the handle is set,
     * later calls change nothing.
     */
    public static synchronized void init(Context context) {
        if (login_sp == null) {
            login_sp = context.getSharedPreferences(LoginControl.class.getName(), Context.MODE_PRIVATE);
        }
    }

    /**
     * Null or empty tokens are ignored, so this cannot log a user out; clearLogin does that.
     * commit() writes synchronously, unlike the apply() used by the other setters, so the token is
     * on disk before this returns.
     */
    public static void saveUserToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            mUserToken = token;
            login_sp.edit().putString(PRFS_USER_TOKEN, mUserToken).commit();
            SdkConstant.userToken = mUserToken;
        }
    }

    /**
     * Preferences are read only while the cached token is null or empty, and every call copies the
     * result, possibly null, into SdkConstant.userToken.
     */
    public static String getUserToken() {
        if (TextUtils.isEmpty(mUserToken)) {
            mUserToken = login_sp.getString(PRFS_USER_TOKEN, null);
        }
        SdkConstant.userToken = mUserToken;
        return mUserToken;
    }

    /**
     * Logged in means a non-empty token in memory or in preferences; this overload opens the file
     * first when needed.
     */
    public static boolean isLogin(Context context) {
        if (login_sp == null) {
            login_sp = context.getSharedPreferences(LoginControl.class.getName(), Context.MODE_PRIVATE);
        }
        return !TextUtils.isEmpty(getUserToken());
    }

    /**
     * Returns false without touching preferences when no handle has been opened yet.
     */
    public static boolean isLogin() {
        if (login_sp == null) {
            return false;
        }
        return !TextUtils.isEmpty(getUserToken());
    }

    /**
     * clear() wipes every key in the file, including city, channel, counters and the privacy flag,
     * not just login data. The token, avatar, nickname, user id, member id, mobile and VIP caches
     * are reset here.
     */
    public static void clearLogin() {
        mUserToken = null;
        portrait = null;
        mNickname = null;
        mUserId = null;
        mMemId = null;
        mMobile = null;
        mVipInfo = null;
        // Skipped when preferences were never opened; the in-memory fields above are still reset.
        // commit() finishes the wipe before returning.
        if (login_sp != null && login_sp.edit() != null) {
            login_sp.edit().clear().commit();
        }
    }

    /**
     * After clearLogin the field is null, so this rereads preferences, which after clear() yields
     * null again.
     */
    public static String getUserId() {
        if (mUserId == null) {
            mUserId = login_sp.getString(PRFS_USER_ID, null);
        }
        return mUserId;
    }

    /**
     * Storing null through putString removes the key, so a later getUserId returns null.
     */
    public static void setUserId(String userId) {
        mUserId = userId;
        SharedPreferences.Editor editor = login_sp.edit();
        editor.putString(PRFS_USER_ID, mUserId);
        editor.apply();
    }

    public static String getMemId() {
        if (mMemId == null) {
            mMemId = login_sp.getString(PRFS_MEM_ID, null);
        }
        return mMemId;
    }

    public static void setMemId(String memId) {
        mMemId = memId;
        SharedPreferences.Editor editor = login_sp.edit();
        editor.putString(PRFS_MEM_ID, mMemId);
        editor.apply();
    }

    public static void setCityId(String cityId) {
        mCityId = cityId;
        SharedPreferences.Editor editor = login_sp.edit();
        editor.putString(PRFS_CITY_ID, mCityId);
        editor.apply();
    }

    public static String getCityId() {
        if (mCityId == null) {
            mCityId = login_sp.getString(PRFS_CITY_ID, null);
        }
        return mCityId;
    }

    /**
     * Same lookup as getCityId() but opens the preferences first, so it works before init.
     */
    public static String getCityId(Context context) {
        if (login_sp == null) {
            login_sp = context.getSharedPreferences(LoginControl.class.getName(), Context.MODE_PRIVATE);
        }
        if (mCityId == null) {
            mCityId = login_sp.getString(PRFS_CITY_ID, null);
        }
        return mCityId;
    }

    /**
     * Returns 0 when no time has been saved.
     */
    public static long getCityUpdateTime(Context context) {
        if (login_sp == null) {
            login_sp = context.getSharedPreferences(LoginControl.class.getName(), Context.MODE_PRIVATE);
        }

        mCityUpdateTime = login_sp.getLong(PRFS_CITY_UPDATR_TIME, 0l);
        return mCityUpdateTime;
    }
    public static void setCityUpdateTime(Context context, long time) {
        if (login_sp == null) {
            login_sp = context.getSharedPreferences(LoginControl.class.getName(), Context.MODE_PRIVATE);
        }
        mCityUpdateTime = time;
        SharedPreferences.Editor editor = login_sp.edit();
        editor.putLong(PRFS_CITY_UPDATR_TIME, mCityUpdateTime);
        editor.apply();
    }
    public static void setWhiteVersion(String whiteVersion) {
        mWhiteVersion = whiteVersion;
        SharedPreferences.Editor editor = login_sp.edit();
        editor.putString(PRFS_WHITE_VERSION, mWhiteVersion);
        editor.apply();
    }

    public static String getWhiteVersion() {
        if (mWhiteVersion == null) {
            mWhiteVersion = login_sp.getString(PRFS_WHITE_VERSION, null);
        }
        return mWhiteVersion;
    }

    public static void setMoreGameNumber(int num) {
        mMoreGameNumber = num;
        SharedPreferences.Editor editor = login_sp.edit();
        editor.putInt(PRFS_MORE_NUMBER, mMoreGameNumber);
        editor.apply();
    }
    /**
     * Defaults to 0 when never stored and refreshes the field as a side effect of reading.
     */
    public static int getMoreGameNumber() {
        return mMoreGameNumber = login_sp.getInt(PRFS_MORE_NUMBER, 0);
    }

    public static void setMoreGameDate(long time) {
        mMoreNumberDate = time;
        SharedPreferences.Editor editor = login_sp.edit();
        editor.putLong(PRFS_MORE_NUMBER_DATE, mMoreNumberDate);
        editor.apply();
    }

    /**
     * Defaults to 0 when no date has been saved.
     */
    public static long getMoreGameDate() {
        return mMoreNumberDate = login_sp.getLong(PRFS_MORE_NUMBER_DATE, 0);
    }
    public static void setMoreGameShow(boolean show) {
        mMoreNumberShow = show;
        SharedPreferences.Editor editor = login_sp.edit();
        editor.putBoolean(PRFS_MORE_NUMBER_SHOW, mMoreNumberShow);
        editor.apply();
    }
    /**
     * Defaults to false when never stored.
     */
    public static boolean getMoreGameShow() {
        return mMoreNumberShow = login_sp.getBoolean(PRFS_MORE_NUMBER_SHOW, false);
    }
    public static String getChannelName() {
        if (mChannelName == null) {
            mChannelName = login_sp.getString(PRFS_CHANNEL_NAME, null);
        }
        return mChannelName;
    }

    public static void setChannelName(String channelName) {
        mChannelName = channelName;
        SharedPreferences.Editor editor = login_sp.edit();
        editor.putString(PRFS_CHANNEL_NAME, mChannelName);
        editor.apply();
    }

    public static String getPortrait() {
        if (portrait == null) {
            portrait = login_sp.getString(PRFS_AVATAR, null);
        }
        return portrait;
    }

    public static void setPortrait(String param) {
        portrait = param;
        SharedPreferences.Editor editor = login_sp.edit();
        editor.putString(PRFS_AVATAR, param);
        editor.apply();
    }

    /**
     * Falls back to the user id when the nickname is null or empty; for example, with a stored
     * nickname "" and user id "u42" this returns "u42". The empty nickname stays cached as "", so
     * later calls skip the preferences read and go straight to the fallback.
     */
    public static String getNickname() {
        if (mNickname == null) {
            mNickname = login_sp.getString(PRFS_NICKNAME, null);
        }
        if (TextUtils.isEmpty(mNickname)) {
            return getUserId();
        } else {
            return mNickname;
        }
    }

    public static void setNickname(String nickname) {
        mNickname = nickname;
        SharedPreferences.Editor editor = login_sp.edit();
        editor.putString(PRFS_NICKNAME, nickname);
        editor.apply();
    }


    public static String getMobile() {
        if (mMobile == null) {
            mMobile = login_sp.getString(PRFS_MOBILE, null);
        }
        return mMobile;
    }

    public static void setMobile(String mobile) {
        mMobile = mobile;
        SharedPreferences.Editor editor = login_sp.edit();
        editor.putString(PRFS_MOBILE, mobile);
        editor.apply();
    }
    /**
     * Has no cached field; each call writes straight to preferences.
     */
    public static void setSkipAdNum(int skipAdNum) {
        SharedPreferences.Editor editor = login_sp.edit();
        editor.putInt(PRFS_SKIP_AD_NUM, skipAdNum);
        editor.apply();
    }

    /**
     * Returns 0 when the count was never stored or preferences are not open.
     */
    public static int getSkipAdNum() {
        if(login_sp != null){
            return login_sp.getInt(PRFS_SKIP_AD_NUM, 0);
        }else{
            return 0;
        }
    }

    /**
     * Opens preferences when needed, so the privacy choice can be saved before init.
     */
    public static void setPrivateShowStatus(Context context,boolean show) {
        if (login_sp == null) {
            login_sp = context.getSharedPreferences(LoginControl.class.getName(), Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = login_sp.edit();
        editor.putBoolean(PRFS_SHOW_PRIVACY_CONTENT, show);
        editor.apply();
    }

    /**
     * Defaults to true both when the key is missing and when preferences are not open, so the
     * content counts as shown until false is stored.
     */
    public static boolean getPrivateShowStatus() {
        if(login_sp != null){
            return login_sp.getBoolean(PRFS_SHOW_PRIVACY_CONTENT, true);
        }else{
            return true;
        }
    }

    /**
     * A null result is logged and ignored. Token, avatar, nickname and member id are overwritten
     * from the result, even with null, but the user id changes only when the mobile is non-empty,
     * so an earlier user id survives a result without one. The static fields change at once, while
     * all preference writes go through one editor and are applied asynchronously.
     */
    public static void saveLoginInfo(Context context, LoginResultBean param) {
        if (param == null) {
            WWPTrace.d("save null user. ");
            return;
        }
        if (login_sp == null) {
            login_sp = context.getSharedPreferences(LoginControl.class.getName(), Context.MODE_PRIVATE);
        }

        LoginManager.isTempAccount(getUserId());

        mUserToken = param.getUser_token();
        portrait = param.getAvatar();
        mNickname = param.getNickname();
        // String.valueOf turns the numeric id into text, e.g. 42 becomes "42", which is the form
        // getMemId returns.
        mMemId = String.valueOf(param.getId());
        SdkConstant.userToken = mUserToken;
        SharedPreferences.Editor editor = login_sp.edit();
        editor.putString(PRFS_NICKNAME, param.getNickname());
        editor.putString(PRFS_AVATAR, param.getAvatar());
        editor.putString(PRFS_MEM_ID, String.valueOf(param.getId()));
        // An empty mobile leaves both the cached and the stored user id as they were.
        if(!TextUtils.isEmpty(param.getMobile())){
            mUserId = param.getMobile();
            editor.putString(PRFS_USER_ID, param.getMobile());
        }

        editor.putString(PRFS_USER_TOKEN, param.getUser_token());
        editor.apply();
    }

    public static String getUserVipInfo() {
        // Reloads only while empty; setUserVipInfo keeps the cached value up to date.
        if(TextUtils.isEmpty(mVipInfo)){
            mVipInfo = login_sp.getString(PRFS_USER_VIP_INFO, null);
        }
        return mVipInfo;
    }

    /**
     * Opens preferences when needed, so it can run before init; the string is stored exactly as
     * given, null included.
     */
    public static void setUserVipInfo(Context context, String json) {
        if (login_sp == null) {
            login_sp = context.getSharedPreferences(LoginControl.class.getName(), Context.MODE_PRIVATE);
        }
        mVipInfo = json;
        SharedPreferences.Editor editor = login_sp.edit();
        editor.putString(PRFS_USER_VIP_INFO, json);
        editor.apply();
    }
}

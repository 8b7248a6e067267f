/*
 * Saves and loads small text and JSON caches as UTF-8 files in the app's internal files directory,
 * either directly there or in a subdirectory named after the current user's id. Every write goes
 * through FileUtil.write and every read through FileUtil.readContent. The stored login result is
 * kept as JSON in the file DEFAULT_USER_INFO and turned back into a LoginResultBean with Gson.
 */
package com.obdedor.wanwupai.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obdedor.wanwupai.beans.LoginResultBean;
import com.obdedor.wanwupai.login.LoginManager;
import com.obdedor.wanwupai.trace.WWPTrace;

import java.io.File;

public class FileExtendUtil {

    /**
     * Cache names; DEFAULT_USER_INFO below is the file name used by the user-info methods in the
     * base directory.
     */
    public static final String CACHE_APP_ID = "channel_id";
    public static final String CACHE_GAME_INFO = "game_info";
    public static final String CACHE_ROOT = "temp";
    public static final String CACHE_RXVOLLEY = "rxvolley";
    public static final String SEARCH_HISTORY = "SEARCH_HISTORY";

    //首页-广告轮播图
    public static final String HOME_BANNER_LIST = "_home_banner_list";
    //首页-广告轮播图显示方式
    public static final String HOME_BANNER_MODE = "_home_banner_mode";
    //首页-商品列表
    public static final String HOME_PRODUCT_LIST = "_home_product";
    //首页-商品列表类型
    public static final String HOME_PRODUCT_TYPE = "_home_product_type";
    //首页-下拉菜单
    public static final String HOME_PRODUCT_MENU = "_home_product_menu";


    //分类-左侧列表
    public static final String CLASSIFY_LIST = "_classify_list";
    //分类-右侧上方Tab
    public static final String CLASSIFY_TAB_LIST = "_classify_tab_list";


    //购物车-已购产品
    public static final String SHOPPING_CART_PRODUCT_LIST = "_shopping_cart_product";

    //收藏夹-产品列表
    public static final String FAVORITE_PRODUCT_LIST = "_favorite_product";


    //优惠券-新品/热卖等列表
    public static final String COUPON_MENU_LIST = "_coupon_menu";
    //优惠券-产品列表
    public static final String COUPON_PRODUCT_LIST = "_coupon_product";

    //热门搜索-列表
    public static final String SEARCH_HOT_LIST = "_search_hot_list";

    public static final String FEEDBACK_QUESTION = "_feedback_question";

    //提现积分
    public static final String WITHDRAW_POINTS = "_withdraw_point_info";
    //账号相关
    public static final String DEFAULT_USER_INFO = "DEFAULT_USER_INFO";

    /**
     * A null context or base directory makes this return silently; no result tells the caller
     * whether the write succeeded.
     */
    public static void saveJson(Context context, String json, String fileName) {
        if (context == null)
            return;
        File baseDir = getBaseDir(context);
        if (baseDir == null)
            return;
        FileUtil.write(new File(baseDir, fileName), json, "utf-8");
    }

    /**
     * Writes to the caller's file as is, with no base directory involved.
     */
    public static void saveJson(String json, File file) {
        FileUtil.write(file, json, "utf-8");
    }

    public static void saveString(Context context, String data, String fileName) {
        if (context == null)
            return;
        File baseDir = getBaseDir(context);
        if (baseDir == null)
            return;
        FileUtil.write(new File(baseDir, fileName), data, "utf-8");
    }

    /**
     * Unlike saveString there is no null check, so the context must be non-null or getBaseDir
     * throws.
     */
    public static void saveInt(Context context, int data, String fileName) {
        File baseDir = getBaseDir(context);
        if (baseDir == null)
            return;
        FileUtil.write(new File(baseDir, fileName), String.valueOf(data), "utf-8");
    }

    /**
     * Stored as decimal text, so 42 is written as "42"; the file goes in the current user's
     * directory.
     */
    public static void saveIntForCurrentUser(Context context, int data, String fileName) {

        File currentUserCacheDir = getCurrentUserCacheDir(context);
        if (currentUserCacheDir == null)
            return;
        FileUtil.write(new File(currentUserCacheDir, fileName), String.valueOf(data), "utf-8");
    }

    public static void saveLongForCurrentUser(Context context, long data, String fileName) {

        File currentUserCacheDir = getCurrentUserCacheDir(context);
        if (currentUserCacheDir == null)
            return;
        FileUtil.write(new File(currentUserCacheDir, fileName), String.valueOf(data), "utf-8");
    }

    public static void saveJsonForCurrentUser(Context context, String fileName, String json) {

        File currentUserCacheDir = getCurrentUserCacheDir(context);
        if (currentUserCacheDir == null)
            return;
        // The only save method that checks the write result; a failure is just logged.
        if (!FileUtil.write(new File(currentUserCacheDir, fileName), json, "utf-8", false)) {
            WWPTrace.d("Page", "save json fail for current user. ----fileName = " + fileName);
        }
    }

    /**
     * Any exception, such as from a null context, is swallowed and reported as false.
     */
    public static boolean hasCacheFile(Context context, String fileName) {
        try {
            File baseDir = getBaseDir(context);
            if (baseDir == null)
                return false;
            File file = new File(baseDir, fileName);
            return file.exists();
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Returns "" when there is no base directory, otherwise whatever readContent gives for the
     * file.
     */
    public static String loadStringFromFile(Context context, String fileName) {
        File baseDir = getBaseDir(context);
        if (baseDir == null)
            return "";
        return FileUtil.readContent(new File(baseDir, fileName));
    }

    public static String loadStringFromFile(Context context, File file) {
        // The context is not used; the file is read directly.
        return FileUtil.readContent(file);
    }

    /**
     * 读取当前用户对应的数据缓存
     *
     * @return
     */
    public static String loadStringForCurrentUser(Context context, String fileName) {

        // Resolves the directory by the current login id, so each user reads only their own copy
        // of fileName.
        File currentUserCacheDir = getCurrentUserCacheDir(context);
        if (currentUserCacheDir == null)
            return "";
        return FileUtil.readContent(new File(currentUserCacheDir, fileName));
    }

    /**
     * 加载本地保存的用户信息
     *
     * @return
     */

    public static LoginResultBean loadUserInfo(Context context) {
        // Returns null both when the file is empty or missing and when the JSON cannot be parsed.
        String content = FileExtendUtil.loadStringFromFile(context, FileExtendUtil.DEFAULT_USER_INFO);
        if (!TextUtils.isEmpty(content)) {
            try {
                Gson customGson = new Gson();
                // The anonymous TypeToken subclass captures the target type for Gson at runtime.
                LoginResultBean userBean = customGson.fromJson(content, new TypeToken<LoginResultBean>() {
                }.getType());
                return userBean;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        } else {
            WWPTrace.d("load local user info is null");
        }
        return null;
    }

    /**
     * 保存用户信息
     *
     * @param info
     */
    public static void saveUserInfo(Context context, String info) {
        // Empty input is rejected here, so a stored profile is never replaced by an empty string
        // through this method.
        if (TextUtils.isEmpty(info)) {
            WWPTrace.w("save user info is null");
            return;
        }
        FileExtendUtil.saveJson(context, info, FileExtendUtil.DEFAULT_USER_INFO);
    }

    /**
     * 用给定内容覆盖本地保存的用户信息
     * @param json
     */
    public static void clearUserInfo(Context context, String json) {
        // Unlike saveUserInfo, writes the given text even when empty, overwriting the stored
        // profile.
        FileExtendUtil.saveJson(context, json, FileExtendUtil.DEFAULT_USER_INFO);
    }

    /**
     * userId must be non-null, since the File constructor throws NullPointerException for a null
     * child name.
     */
    public static File getUserCacheDir(Context context, String userId) {

        File baseDir = getBaseDir(context);
        if (baseDir == null)
            return null;

        File file = new File(baseDir, userId);
        if (!file.exists() || !file.isDirectory()) {
            // The mkdirs result is not checked; the File is returned either way.
            file.mkdirs();
        }
        return file;
    }

    public static File getCurrentUserCacheDir(Context context) {

        return getUserCacheDir(context, LoginManager.getUserId(context));
    }

    public static File getBaseDir(Context context) {
        // App-private internal storage; a null context throws here before any caller's null check
        // runs.
        return context.getFilesDir();
    }

    public static void deleteFile(Context context, String fileName) {
        if (context == null)
            return;
        File baseDir = getBaseDir(context);
        if (baseDir == null)
            return;
        File file = new File(baseDir, fileName);
        // A missing file is a no-op, and the delete result is ignored.
        if (file.exists())
            file.delete();
    }
}

package com.obdedor.wanwupai.utils;

import android.app.Activity;
import android.content.Context;

import com.obdedor.wanwupai.beans.DiscountBean;
import com.obdedor.wanwupai.common.UserAgreementActivity;
import com.obdedor.wanwupai.search.SearchActivity;

/**
 * Screen size, activity state and the actions of home banners.
 */
public class BaseAppUtil {

    /** A banner that opens search, on the tab its link names (0 coupons, 1 brands). */
    public static final int BANNER_ACTION_SEARCH = 1;
    /** A banner that opens the subsidy rules. */
    public static final int BANNER_ACTION_WALFARE = 2;

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isRunning(Activity activity) {
        // False for a null, finishing or destroyed activity. Callbacks test this before touching
        // the UI.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Does what a tapped banner or discount entry stands for, by its type.
     */
    public static void doBannerAction(Context context, DiscountBean bean) {
        if (context == null || bean == null) {
            return;
        }
        switch (bean.getType()) {
            case BANNER_ACTION_SEARCH:
                // Link "1" opens the brands tab. Any other link, null included, opens the coupons
                // tab.
                SearchActivity.start(context, "1".equals(bean.getLink()) ? 1 : 0);
                break;
            case BANNER_ACTION_WALFARE:
                UserAgreementActivity.start(context, UserAgreementActivity.proxy_type_walfare);
                break;
            // Other types do nothing.
            default:
                break;
        }
    }
}

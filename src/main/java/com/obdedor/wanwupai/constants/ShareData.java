package com.obdedor.wanwupai.constants;

import com.obdedor.wanwupai.beans.ClassifyTabBean;
import com.obdedor.wanwupai.beans.CoupontMenuBean;
import com.obdedor.wanwupai.beans.DiscountBean;
import com.obdedor.wanwupai.beans.HomeProductMenu;
import com.obdedor.wanwupai.beans.HotSearchBean;
import com.obdedor.wanwupai.beans.LoginResultBean;
import com.obdedor.wanwupai.beans.UserWithdrawInfoBean;
import com.obdedor.wanwupai.beans.WithdrawItem;

import java.util.List;

/**
 * What the app keeps in memory while it runs: the last server data of each screen and the
 * signed-in user. ApiUtil fills it; the screens read it.
 */
public class ShareData {
    /**
     * These plain static fields start as null and stay null until ApiUtil fills them, so readers
     * must check for null.
     */
    public static List<ClassifyTabBean> _classifyTabList;
    public static List<CoupontMenuBean> _couponMenuList;
    public static List<DiscountBean> _homeBannerMode;
    public static List<DiscountBean> _homeDiscountBean;
    public static List<HomeProductMenu> _homeProductType;
    public static List<HotSearchBean> _hotSearchList;
    /**
     * userInfo is the in-memory user; the user info file is a separate copy.
     */
    public static LoginResultBean userInfo;
    public static UserWithdrawInfoBean userWithdrawInfo;
    public static WithdrawItem withdrawItem;
}

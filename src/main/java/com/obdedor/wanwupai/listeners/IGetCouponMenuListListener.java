/*
 * Result callback: onSuccess with a list of CoupontMenuBean, otherwise onFail with a string code
 * and message.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.CoupontMenuBean;

import java.util.List;

public interface IGetCouponMenuListListener {
    void onSuccess(List<CoupontMenuBean> couponMenu);

    void onFail(String code, String message);
}

/*
 * Result callback: onSuccess with a list of DiscountBean, otherwise onFail with a string code and
 * message.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.DiscountBean;

import java.util.List;

public interface IGetHomeBannerListListener {
    void onSuccess(List<DiscountBean> discountBeanList);

    void onFail(String code, String message);
}

/*
 * Same shape as the banner list callback: a DiscountBean list on success, otherwise a string code
 * and message.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.DiscountBean;

import java.util.List;

public interface IGetHomeBannerModeListener {
    void onSuccess(List<DiscountBean> discountBeanList);
    void onFail(String code, String message);
}

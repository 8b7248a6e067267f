/*
 * Result callback: onSuccess with a list of AbstractProductBean items, otherwise onFail with a
 * string code and message.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.AbstractProductBean;

import java.util.List;

public interface IGetCouponProductListListener {
    void onSuccess(List<AbstractProductBean> abstractProductBeanList);

    void onFail(String code, String message);
}

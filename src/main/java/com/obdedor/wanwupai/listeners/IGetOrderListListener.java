/*
 * Result callback: onSuccess with a list of OrderBean, otherwise onFail with a code and message.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.OrderBean;

import java.util.List;

public interface IGetOrderListListener {
    void onSuccess(List<OrderBean> orderBeans);
    void onFail(String code, String message);
}

/*
 * Result callback: onSuccess with a list of HotSearchBean, otherwise onFail with a string code and
 * message.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.HotSearchBean;

import java.util.List;

public interface IGetHotSearchListener {
    void onSuccess(List<HotSearchBean> hotSearchBeans);

    void onFail(String code, String message);
}

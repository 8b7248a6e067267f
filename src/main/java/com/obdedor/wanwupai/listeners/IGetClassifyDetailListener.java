/*
 * Result callback: onSuccess with one CategoryDetailBean, otherwise onFail with a code and a
 * message.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.CategoryDetailBean;

public interface IGetClassifyDetailListener {
    void onSuccess(CategoryDetailBean categoryDetailBean);

    void onFail(String code, String message);
}

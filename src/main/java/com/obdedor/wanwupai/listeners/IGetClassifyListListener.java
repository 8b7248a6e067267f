/*
 * Result callback: onSuccess with a list of CategoryResultBean, otherwise onFail with a string
 * code and message.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.CategoryResultBean;

import java.util.List;

public interface IGetClassifyListListener {
    void onSuccess(List<CategoryResultBean> classifyTabBeans);
    void onFail(String code, String message);
}

/*
 * Result callback: onSuccess with a list of ClassifyTabBean, otherwise onFail with a string code
 * and message.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.ClassifyTabBean;

import java.util.List;

public interface IGetClassifyTabListener {
    void onSuccess(List<ClassifyTabBean> classifyTabBeans);
    void onFail(String code, String message);
}

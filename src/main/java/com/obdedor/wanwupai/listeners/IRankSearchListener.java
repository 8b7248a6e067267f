/*
 * Result callback: onSuccess with a list of SearchRankBean, otherwise onFail with a string code
 * and message.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.SearchRankBean;

import java.util.List;

public interface IRankSearchListener {
    void onSuccess(List<SearchRankBean> searchRankBeans);

    void onFail(String code, String message);
}

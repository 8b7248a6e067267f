/*
 * Result callback: onSuccess with a LoginResultBean, otherwise onFail with a code and message.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.LoginResultBean;

public interface IGetUserInfoListener {
    void onSuccess(LoginResultBean loginResultBean);
    void onFail(String code, String message);
}

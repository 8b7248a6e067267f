/*
 * Result callback: onSuccess with one UserWithdrawInfoBean, otherwise onFail with a string code
 * and message.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.UserWithdrawInfoBean;

public interface IGetUserWithDrawInfoListener {
    void onSuccess(UserWithdrawInfoBean userWithdrawInfoBean);

    void onFail(String code, String message);
}

/*
 * Login result callback: a LoginTokenBean on success, a code and message on failure.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.LoginTokenBean;

public interface ILoginListener {
    void onSuccess(LoginTokenBean stringReturnBean);
    void onFail(String code, String message);
}

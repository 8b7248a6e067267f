/*
 * Result callback without payload: onSuccess, or onFail with a string code and message.
 */
package com.obdedor.wanwupai.listeners;

public interface ICommonListener {
    void onSuccess();
    void onFail(String code, String message);
}

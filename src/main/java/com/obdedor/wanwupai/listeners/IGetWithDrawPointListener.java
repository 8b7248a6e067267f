/*
 * Result callback: onSuccess with a list of WithdrawItem entries, otherwise onFail with a string
 * code and message.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.WithdrawItem;

import java.util.List;

public interface IGetWithDrawPointListener {
    void onSuccess(List<WithdrawItem> withdrawItems);

    void onFail(String code, String message);
}

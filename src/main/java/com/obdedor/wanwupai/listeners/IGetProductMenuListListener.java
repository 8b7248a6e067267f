/*
 * Result callback: onSuccess with a list of HomeProductMenu, otherwise onFail with a string code
 * and message.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.HomeProductMenu;

import java.util.List;

public interface IGetProductMenuListListener {
    void onSuccess(List<HomeProductMenu> homeProductMenu);

    void onFail(String code, String message);
}

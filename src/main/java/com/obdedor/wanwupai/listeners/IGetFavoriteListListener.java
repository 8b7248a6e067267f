/*
 * Result callback: onSuccess with a list of FavoriteProductBean items, otherwise onFail with a
 * string code and message.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.FavoriteProductBean;

import java.util.List;

public interface IGetFavoriteListListener {
    void onSuccess(List<FavoriteProductBean> favoriteProductBeans);

    void onFail(String code, String message);
}

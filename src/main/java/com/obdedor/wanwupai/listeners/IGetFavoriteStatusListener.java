/*
 * Result callback: onSuccess with one FavoriteProductStatusBean, otherwise onFail with a string
 * code and message.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.FavoriteProductStatusBean;

public interface IGetFavoriteStatusListener {
    void onSuccess(FavoriteProductStatusBean favoriteProductStatusBean);
    void onFail(String code, String message);
}

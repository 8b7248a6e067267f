/*
 * Result callback: a WeiboInfoBean on success, a code and message on failure.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.WeiboInfoBean;

public interface IGetWeiboInfoListener {
    void onSuccess(WeiboInfoBean weiboInfoBean);
    void onFail(String code, String message);
}

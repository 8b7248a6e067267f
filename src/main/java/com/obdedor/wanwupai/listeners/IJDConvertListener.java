/*
 * Result callback: onSuccess with a JDConvertUrlBean, otherwise onFail with a code and message.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.JDConvertUrlBean;

public interface IJDConvertListener {
    void onSuccess(JDConvertUrlBean jdConvertUrlBean);

    void onFail(String code, String message);
}

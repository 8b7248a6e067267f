package com.obdedor.wanwupai.utils;

/**
 * The toasts of ToastUtil, under the name the withdraw screen uses.
 */
public class ToastUtils extends ToastUtil {
}

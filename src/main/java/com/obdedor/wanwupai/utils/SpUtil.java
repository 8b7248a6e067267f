package com.obdedor.wanwupai.utils;

/**
 * The app's preferences: the store of LeBoxSpUtil, which the app's start opens.
 */
public class SpUtil extends LeBoxSpUtil {
}

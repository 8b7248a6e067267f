/*
 * Jump callback carrying an int platform, an Android package name and a URL string.
 */
package com.obdedor.wanwupai.listeners;

public interface IDirectPlatformWithIdListener {
    void onJump(int platform, String android_package, String url);
}

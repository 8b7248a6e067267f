/*
 * Jump callback carrying an int platform and a platform name string.
 */
package com.obdedor.wanwupai.listeners;

public interface IDirectPlatformListener {
    void onJump(int platform, String platformName);
}

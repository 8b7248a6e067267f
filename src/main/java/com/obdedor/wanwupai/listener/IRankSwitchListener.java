/*
 * Callback that receives the int index of the rank being switched to.
 */
package com.obdedor.wanwupai.listener;

public interface IRankSwitchListener {
    void onRank(int rankIndex);
}

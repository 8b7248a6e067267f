/*
 * Callback that receives the int index of the tab switched to.
 */
package com.obdedor.wanwupai.listeners;

public interface IHomeTabChangeListener {
    void onTab(int tabIndex);
}

/*
 * Selection callback that reports an int platform and the selected position.
 */
package com.obdedor.wanwupai.listeners;

public interface IFavoriteSelectListener {
    void onSelect(int platform, int position);
}

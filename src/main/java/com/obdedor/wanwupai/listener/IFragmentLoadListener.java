/*
 * Single callback that hands its implementer an int height percentage to apply.
 */
package com.obdedor.wanwupai.listener;

public interface IFragmentLoadListener {
    void resetHeight(int heightPercent);
}

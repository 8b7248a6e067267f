/*
 * Callback reporting the selected HomeProductMenu and its int index.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.HomeProductMenu;

public interface IHomeCategoryTabListener {
    void onCategorySelected(HomeProductMenu homeProductMenu, int index);
}

/*
 * Callback asked to jump using the CategoryGameResultBean it is handed.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.CategoryGameResultBean;

public interface ICategoryActionListener {
    void onJump(CategoryGameResultBean categoryGameResultBean);
}

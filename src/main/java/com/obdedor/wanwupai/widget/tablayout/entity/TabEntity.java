/*
 * Holds a tab's title and its two icon resource ids, and hands them to the tab strip through the
 * CustomTabEntity getters.
 */
package com.obdedor.wanwupai.widget.tablayout.entity;

import com.obdedor.wanwupai.widget.tablayout.listener.CustomTabEntity;

/**
 * A tab with a title and icons (0 for none).
 */
public class TabEntity implements CustomTabEntity {
    /**
     * The getters read these public fields on every call, so a change made to a field is seen the
     * next time the tab strip asks for it.
     */
    public String title;
    public int selectedIcon;
    public int unSelectedIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}

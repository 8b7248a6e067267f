/*
 * Fixed after construction: the entry's position index, its label and a drawable resource id.
 */
package com.obdedor.wanwupai.beans;

/**
 * An entry of the me tab's function grid.
 */
public class MeFunctionBean {
    int index;
    String name;
    int iconResId;

    public MeFunctionBean(int index, String name, int iconResId) {
        this.index = index;
        this.name = name;
        this.iconResId = iconResId;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }
}

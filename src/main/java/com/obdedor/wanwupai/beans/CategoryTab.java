package com.obdedor.wanwupai.beans;

/**
 * A class tab of the category screen, built from a ClassifyTabBean.
 */
public class CategoryTab {
    String id;
    String name;
    String icon;
    /**
     * There is no setter, so a change of selection needs a new CategoryTab.
     */
    boolean selected;

    public CategoryTab(String id, String name, String icon, boolean selected) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }
}

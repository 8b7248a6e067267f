/*
 * Holds a two-level menu: each top menu carries its sub menus, and each sub menu records its
 * parent's id in parent_id.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A product menu of the home tab with its sub menus (home/menus).
 */
public class HomeProductMenu implements Serializable {
    int id;
    String name;
    /**
     * Stays null when the JSON has no sub array, so callers check for null before iterating.
     */
    List<SubProductMenu> sub;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SubProductMenu> getSub() {
        return sub;
    }

    public static class SubProductMenu implements Serializable {
        int id;
        int parent_id;
        String name;

        public int getId() {
            return id;
        }

        public int getParent_id() {
            return parent_id;
        }

        public String getName() {
            return name;
        }
    }
}

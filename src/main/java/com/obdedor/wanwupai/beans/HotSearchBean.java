package com.obdedor.wanwupai.beans;

import java.io.Serializable;

/**
 * A hot search word (search/hot).
 */
public class HotSearchBean implements Serializable {
    /**
     * Only the word comes with the entry; there is no id, so equal words cannot be told apart.
     */
    String name;

    public String getName() {
        return name;
    }
}

/*
 * Serializable holder that wraps one WwpProductBean, read and replaced through its getter and
 * setter.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;

public class BaseProductBean implements Serializable {
    WwpProductBean wwp;

    public WwpProductBean getWwp() {
        return wwp;
    }

    public void setWwp(WwpProductBean wwp) {
        this.wwp = wwp;
    }
}

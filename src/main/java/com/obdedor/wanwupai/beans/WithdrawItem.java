/*
 * Pairs a withdraw amount with whether the user has picked it; amount is public and can be read or
 * set directly.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;

/**
 * One withdraw amount to pick (cash/points).
 */
public class WithdrawItem implements Serializable {
    public double amount;
    boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

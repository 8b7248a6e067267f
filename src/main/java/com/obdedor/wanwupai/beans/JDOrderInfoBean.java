/*
 * Serializable pair of order amounts stored as primitive doubles, so an amount that was never set
 * reads as 0.0 rather than null.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;

public class JDOrderInfoBean implements Serializable {
    /**
     * Binary doubles can add small rounding errors when amounts are summed.
     */
    double actualCosPrice;
    double actualFee;

    public double getActualCosPrice() {
        return actualCosPrice;
    }

    public void setActualCosPrice(double actualCosPrice) {
        this.actualCosPrice = actualCosPrice;
    }

    public double getActualFee() {
        return actualFee;
    }

    public void setActualFee(double actualFee) {
        this.actualFee = actualFee;
    }
}

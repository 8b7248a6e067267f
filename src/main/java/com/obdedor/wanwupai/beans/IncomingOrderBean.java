package com.obdedor.wanwupai.beans;

import java.io.Serializable;

/**
 * A row of the income list: an order, or another row type.
 */
public class IncomingOrderBean implements Serializable {
    /**
     * type picks the row kind; orderInfo is only meaningful on order rows.
     */
    int type;
    OrderBean orderInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public OrderBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderBean orderInfo) {
        this.orderInfo = orderInfo;
    }
}

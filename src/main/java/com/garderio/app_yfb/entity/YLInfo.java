package com.garderio.app_yfb.entity;

import java.io.Serializable;

/**
 * A recorded payment; orderId is the payment's order code.
 */
public class YLInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}

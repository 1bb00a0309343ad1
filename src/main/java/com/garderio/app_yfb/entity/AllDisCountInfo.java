/*
 * Holds one coupon as four plain strings with getters and setters. It is Serializable, so it can
 * travel inside an Intent or Bundle.
 */
package com.garderio.app_yfb.entity;

import java.io.Serializable;

/**
 * One coupon of the user. couponState "0" usable, "1" or "2" used.
 */
public class AllDisCountInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String couponId;
    /**
     * The amount is kept as the server's text, not as a number.
     */
    private String couponMoney;
    private String couponState;
    /**
     * The due time is kept as the server's text, unparsed.
     */
    private String dueTime;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public String getCouponState() {
        return couponState;
    }

    public void setCouponState(String couponState) {
        this.couponState = couponState;
    }

    public String getDueTime() {
        return dueTime;
    }

    public void setDueTime(String dueTime) {
        this.dueTime = dueTime;
    }
}

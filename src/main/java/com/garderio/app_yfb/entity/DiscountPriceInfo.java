/*
 * Holds the same four amount strings as DiscountInfo but has plain accessors only: no "0" defaults
 * and no above-zero checks. Callers get nulls back as stored and must parse the amounts
 * themselves.
 */
package com.garderio.app_yfb.entity;

import java.io.Serializable;

public class DiscountPriceInfo implements Serializable {

    /**
     * A fixed id, so serialized copies stay readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String couponMinMoney;
    private String couponMoney;
    private String redCountMoney;
    private String redMaxMoney;

    public String getCouponMinMoney() {
        return couponMinMoney;
    }

    public void setCouponMinMoney(String couponMinMoney) {
        this.couponMinMoney = couponMinMoney;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public String getRedCountMoney() {
        return redCountMoney;
    }

    public void setRedCountMoney(String redCountMoney) {
        this.redCountMoney = redCountMoney;
    }

    public String getRedMaxMoney() {
        return redMaxMoney;
    }

    public void setRedMaxMoney(String redMaxMoney) {
        this.redMaxMoney = redMaxMoney;
    }

    /**
     * Prints the fields in this class's own order, couponMinMoney first, so its output lines up
     * differently from DiscountInfo's.
     */
    @Override
    public String toString() {
        return "DiscountPriceInfo{" +
                "couponMinMoney='" + couponMinMoney + '\'' +
                ", couponMoney='" + couponMoney + '\'' +
                ", redCountMoney='" + redCountMoney + '\'' +
                ", redMaxMoney='" + redMaxMoney + '\'' +
                '}';
    }
}

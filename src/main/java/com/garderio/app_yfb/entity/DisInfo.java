package com.garderio.app_yfb.entity;

import java.io.Serializable;

/**
 * A coupon-use push: pan "0" the coupon was used, "1" it could not be used.
 */
public class DisInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String couponId;
    private String pan;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }
}

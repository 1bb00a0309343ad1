/*
 * Holds coupon amounts plus redCountMoney and redMaxMoney as strings, and answers whether
 * couponMoney or redCountMoney is above zero. The two coupon getters write "0" into an empty field
 * as they read it, while the red getters return fields as stored. The isHas methods read the
 * fields directly, so they see either the original empty value or "0", depending on whether a
 * getter ran first; both give false.
 */
package com.garderio.app_yfb.entity;

import com.garderio.app_yfb.http.StringUtils;

import java.io.Serializable;

public class DiscountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String couponMoney;
    private String couponMinMoney;
    private String redCountMoney;
    private String redMaxMoney;

    public String getCouponMoney() {
        // Side effect: the field itself becomes "0", so later toString calls print '0' instead of
        // null.
        if (StringUtils.isEmpty(couponMoney)) {
            couponMoney = "0";
        }
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public String getCouponMinMoney() {
        if (StringUtils.isEmpty(couponMinMoney)) {
            couponMinMoney = "0";
        }
        return couponMinMoney;
    }

    public void setCouponMinMoney(String couponMinMoney) {
        this.couponMinMoney = couponMinMoney;
    }

    /**
     * No defaulting here, unlike the coupon getters, so null comes back as null.
     */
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
     * Reads the field directly rather than through the getter. Any amount above zero, "0.5" too,
     * counts as a coupon, and a non-numeric value throws NumberFormatException. The result is
     * boxed.
     */
    public Boolean isHasCouponMoney() {
        if (StringUtils.isEmpty(couponMoney)) {
            return false;
        } else {
            double money = Double.parseDouble(couponMoney);
            if (money <= 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Same test as isHasCouponMoney, applied to redCountMoney. For example, "5" parses to 5.0 and
     * gives true, "0" or "-2" give false, and an empty value gives false without parsing. "abc"
     * throws NumberFormatException, and redMaxMoney plays no part.
     */
    public Boolean isHasRedCountMoney() {
        if (StringUtils.isEmpty(redCountMoney)) {
            return false;
        } else {
            double money = Double.parseDouble(redCountMoney);
            if (money <= 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public String toString() {
        return "DiscountInfo{" +
                "couponMoney='" + couponMoney + '\'' +
                ", couponMinMoney='" + couponMinMoney + '\'' +
                ", redCountMoney='" + redCountMoney + '\'' +
                ", redMaxMoney='" + redMaxMoney + '\'' +
                '}';
    }
}

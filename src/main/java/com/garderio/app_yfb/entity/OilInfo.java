/*
 * Holds one oil entry (id, time, name and price) as plain strings with setters and getters and no
 * checks.
 */
package com.garderio.app_yfb.entity;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java derives one from the class shape. Changing the fields
 * changes that id, and older serialized copies then fail to read back.
 */
public class OilInfo implements Serializable {

    private String oilId;
    private String oilDateTime;
    private String oilName;
    /**
     * The price stays text; callers parse it themselves.
     */
    private String oilPrice;

    @Override
    public String toString() {
        return "OilType{" +
                "oilDateTime='" + oilDateTime + '\'' +
                ", oilId='" + oilId + '\'' +
                ", oilName='" + oilName + '\'' +
                ", oilPrice='" + oilPrice + '\'' +
                '}';
    }

    public void setOilId(String oilId) {
        this.oilId = oilId;
    }

    public void setOilDateTime(String oilDateTime) {
        this.oilDateTime = oilDateTime;
    }

    public void setOilName(String oilName) {
        this.oilName = oilName;
    }

    public void setOilPrice(String oilPrice) {
        this.oilPrice = oilPrice;
    }

    public String getOilId() {
        return oilId;
    }

    public String getOilDateTime() {
        return oilDateTime;
    }

    public String getOilName() {
        return oilName;
    }

    public String getOilPrice() {
        return oilPrice;
    }
}

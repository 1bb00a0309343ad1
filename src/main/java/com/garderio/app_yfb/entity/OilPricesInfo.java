/*
 * Holds one oil price entry as five strings, with plain accessors and a toString that prints all
 * of them.
 */
package com.garderio.app_yfb.entity;

import java.io.Serializable;

public class OilPricesInfo implements Serializable {

    /**
     * A fixed id, so the serialized form stays readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String oilName;
    private String oilDateTime;
    private String oilId;
    /**
     * A separate string from oilId; this class never links the two.
     */
    private String id;
    /**
     * Kept as text, so callers must parse it before comparing or doing arithmetic.
     */
    private String oilPrice;

    public String getOilName() {
        return oilName;
    }

    public void setOilName(String oilName) {
        this.oilName = oilName;
    }

    public String getOilDateTime() {
        return oilDateTime;
    }

    public void setOilDateTime(String oilDateTime) {
        this.oilDateTime = oilDateTime;
    }

    public String getOilId() {
        return oilId;
    }

    public void setOilId(String oilId) {
        this.oilId = oilId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOilPrice() {
        return oilPrice;
    }

    public void setOilPrice(String oilPrice) {
        this.oilPrice = oilPrice;
    }

    @Override
    public String toString() {
        return "OilPricesInfo{" +
                "oilName='" + oilName + '\'' +
                ", oilDateTime='" + oilDateTime + '\'' +
                ", oilId='" + oilId + '\'' +
                ", id='" + id + '\'' +
                ", oilPrice='" + oilPrice + '\'' +
                '}';
    }
}

/*
 * Carries a station's name and address as two plain strings. It is Serializable, so it can pass
 * between components in an Intent.
 */
package com.garderio.app_yfb.entity;

import java.io.Serializable;

/**
 * The station a payment goes to.
 */
public class MyStationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String stationName;
    private String stationAddress;

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationAddress() {
        return stationAddress;
    }

    public void setStationAddress(String stationAddress) {
        this.stationAddress = stationAddress;
    }
}

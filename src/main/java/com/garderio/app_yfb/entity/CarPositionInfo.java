/*
 * Holds a distance and a latitude and longitude pair as strings. The coordinate getters turn an
 * empty value into "0" each time they are read but never store it, so toString can still print
 * null while the getter returns "0".
 */
package com.garderio.app_yfb.entity;

import com.garderio.app_yfb.http.StringUtils;

import java.io.Serializable;

public class CarPositionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Unlike the coordinates, returned exactly as stored, null included.
     */
    private String distance;
    private String stationCarLat;
    private String stationCarLon;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStationCarLat() {
        // When StringUtils.isEmpty is true, for example for null, the result is "0"; any other
        // value comes back unchanged.
        return StringUtils.isEmpty(stationCarLat) ? "0" : stationCarLat;
    }

    public void setStationCarLat(String stationCarLat) {
        this.stationCarLat = stationCarLat;
    }

    public String getStationCarLon() {
        return StringUtils.isEmpty(stationCarLon) ? "0" : stationCarLon;
    }

    public void setStationCarLon(String stationCarLon) {
        this.stationCarLon = stationCarLon;
    }

    @Override
    public String toString() {
        return "CarPositionInfo{" +
                "distance='" + distance + '\'' +
                ", stationCarLat='" + stationCarLat + '\'' +
                ", stationCarLon='" + stationCarLon + '\'' +
                '}';
    }
}

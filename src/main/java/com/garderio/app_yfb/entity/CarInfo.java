/*
 * Pairs a car id with a list of CarPositionInfo points; both are plain fields with no defaults or
 * checks.
 */
package com.garderio.app_yfb.entity;

import java.io.Serializable;
import java.util.List;

public class CarInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String carId;
    /**
     * Null until setCarPosition runs; the getter returns the stored list itself, so changes a
     * caller makes to it show up here.
     */
    private List<CarPositionInfo> carPosition;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public List<CarPositionInfo> getCarPosition() {
        return carPosition;
    }

    public void setCarPosition(List<CarPositionInfo> carPosition) {
        this.carPosition = carPosition;
    }

    @Override
    public String toString() {
        return "CarInfo{" +
                "carId='" + carId + '\'' +
                ", carPosition=" + carPosition +
                '}';
    }
}

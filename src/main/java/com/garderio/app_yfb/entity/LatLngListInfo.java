/*
 * Wraps a list of AMap LatLng points.
 */
package com.garderio.app_yfb.entity;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LatLngListInfo implements Serializable {
    List<LatLng> listLat;
    /**
     * Starts with an empty ArrayList, so getListLat is non-null until setListLat replaces it.
     */
    public LatLngListInfo(){
        listLat = new ArrayList<>();
    }

    public List<LatLng> getListLat() {
        return listLat;
    }

    public void setListLat(List<LatLng> listLat) {
        this.listLat = listLat;
    }
}

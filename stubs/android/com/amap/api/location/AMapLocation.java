// Stand-in for the AMap SDK's AMapLocation: a device fix with its address, or an error code when none could be had.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    String city = "";
    String street = "";
    String streetNum = "";

    public AMapLocation(Location location) {
        super(location);
    }

    /** 0 for a fix; otherwise getErrorInfo() tells why there is none. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }
}

// Stand-in for the AMap SDK's BitmapDescriptor: the image a marker or the location dot is drawn with.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    /** The drawable resource id of the image. */
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}

// Stand-in for the AMap SDK's Marker: a point the map holds, with its title, icon and attached object.
package com.amap.api.maps.model;

public class Marker {
    private volatile LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private Object object;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Nothing is drawn, so the icon's turn is not kept. */
    public void setRotateAngle(float rotateAngle) {
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}

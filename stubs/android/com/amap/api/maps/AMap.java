// Stand-in for the AMap SDK's AMap: keeps the markers, lines, camera and user's place, and runs the listeners set on it.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(39.9, 116.4), 10, 0, 0);
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private volatile Location myLocation;
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;
    private final Runnable cameraFinish = new Runnable() {
        @Override
        public void run() {
            if (cameraListener != null) {
                cameraListener.onCameraChangeFinish(camera);
            }
        }
    };
    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * This stub ignores the style and the type in the next method, unlike AMap, which applies them
     * to the user's location marker.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setMyLocationType(int type) {
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Turning it on activates the location source, whose reports become getMyLocation(). */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource != null && enabled) {
            locationSource.activate(locationListener);
        } else if (locationSource != null && myLocationEnabled) {
            locationSource.deactivate();
        }
        myLocationEnabled = enabled;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** The camera moves at once; the finish is reported once the moves in progress have settled. */
    public void animateCamera(CameraUpdate update, long duration, CancelableCallback callback) {
        // In this stub the duration is ignored and the callback's onFinish runs at once, before
        // the finish listener; onCancel is never called, unlike AMap, which animates over the
        // duration.
        camera = update.apply(camera);
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
        handler.removeCallbacks(cameraFinish);
        handler.post(cameraFinish);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * This stub returns every added marker whatever the camera shows, unlike AMap, which returns
     * only the markers in the visible area.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** Removes every marker, line and info window; the user's place is kept in any case. */
    public void clear(boolean keepMyLocation) {
        markers.clear();
        polylines.clear();
        mapView.removeView(infoWindow);
        infoWindow = null;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * A tap on a marker: the click listener runs, and unless it handled the tap, the adapter's info
     * window is shown on the map.
     */
    public void clickMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        mapView.removeView(infoWindow);
        infoWindow = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (infoWindow == null && infoWindowAdapter != null) {
            infoWindow = infoWindowAdapter.getInfoContents(marker);
        }
        if (infoWindow != null) {
            mapView.addView(infoWindow);
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}

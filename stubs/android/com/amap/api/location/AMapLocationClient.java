// Stand-in for the AMap SDK's AMapLocationClient: fixes from Android's LocationManager (GPS and network), addresses from Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    /** The error code reported when no location provider may be asked. */
    private static final int ERROR_NO_PROVIDER = 12;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean asked;
    private Location last;

    private final LocationListener deviceListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            boolean first = last == null;
            last = location;
            if (first) {
                report.run();
            }
        }
    };

    /** Reports the latest fix now and again after each interval (once only with setOnceLocation). */
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (!asked) {
                AMapLocation error = new AMapLocation(new Location("lbs"));
                error.errorCode = ERROR_NO_PROVIDER;
                error.errorInfo = "no location provider or no location permission";
                deliver(error);
                return;
            }
            if (last != null) {
                deliver(toAMapLocation(last));
                if (option.isOnceLocation()) {
                    stopLocation();
                    return;
                }
            }
            handler.postDelayed(this, option.getInterval());
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // Fixes come from Android's own GPS and network providers in this stub, unlike the
                // AMap SDK, which does its own positioning. Any provider the system refuses is
                // skipped.
                manager.requestLocationUpdates(provider, option.getInterval(), 0f, deviceListener, Looper.getMainLooper());
                asked = true;
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (RuntimeException e) {
                // no such provider, or no location permission
            }
        }
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
        asked = false;
        try {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(deviceListener);
        } catch (RuntimeException e) {
            // nothing was asked
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    /**
     * Addresses come from Android's Geocoder in this stub, whereas the AMap SDK gets its own
     * address with each fix. When the Geocoder gives no answer or throws, city, street and street
     * number stay empty strings.
     */
    private AMapLocation toAMapLocation(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                location.city = a.getLocality() == null ? "" : a.getLocality();
                location.street = a.getThoroughfare() == null ? "" : a.getThoroughfare();
                location.streetNum = a.getSubThoroughfare() == null ? "" : a.getSubThoroughfare();
            }
        } catch (Exception e) {
            // no geocoder answer: the fix goes without its address
        }
        return location;
    }
}

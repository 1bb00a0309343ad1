/*
 * Gives every screen test the same setup: a reset backend, granted permissions, a fixed device id
 * and a geocoder that always answers. It also provides helpers to wait for answers, deliver a
 * location, log in, launch screens and read toasts. Server answers arrive on another thread and
 * are handed to the main looper, so tests either poll with waitFor or idle for a while with settle
 * before checking.
 */
package com.garderio.app_yfb;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.entity.UserInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** What every job test shares: the replacement server, the host's deliveries and waiting for answers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobTestBase.DeviceGeocoder.class)
public abstract class JobTestBase {

    /** The device's geocoder (the host's part): every fix here lies in Beijing. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Any coordinate gets the same street address, with the requested latitude and longitude
         * copied back; max is ignored and exactly one result is returned.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("北京市");
            address.setThoroughfare("建国门内大街");
            address.setSubThoroughfare("1号");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    protected Application app;

    /**
     * Before each test the backend is started and reset. The permissions the screens ask for
     * (location, phone state, camera, SMS) are granted so no permission prompt stops them.
     */
    @Before
    public void startHost() {
        BackendServer.start();
        BackendServer.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECEIVE_SMS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-1");
    }

    /** Runs the main looper until the condition holds; the server answers on another thread. */
    protected static void waitFor(Callable<Boolean> condition) {
        // Ten seconds of wall time, because the server runs on a real thread that Robolectric's
        // paused clock can't measure.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                // Each round runs what the main looper has queued, then sleeps so the server
                // thread can answer.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app's requests run out: the looper is idled while time passes. */
    protected static void settle() {
        // Always about 300 ms: 30 rounds of idling and 10 ms sleeps, for steps with no condition
        // to wait on.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in as the server's user through the app's own store, as LoginActivity leaves it. */
    protected static UserInfo loginAs(String userId) {
        // The backend row goes through JSON into a UserInfo and is saved, so AppContext and the
        // preferences both hold it.
        UserInfo user = JSON.parseObject(BackendServer.store().find("users", "userId", userId).toJSONString(), UserInfo.class);
        AppContext.getInstance().saveUserInfo(user);
        return user;
    }

    /** The location device reports a fix at this place (the host's part). */
    protected void deliverLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // Both clocks are set to now so the fix looks current.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected Intent nextStarted() {
        // Takes the next started intent off the queue, so each call returns a different one, or
        // null.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The text of the latest toast, also when it is a Toasts tip with its own view. */
    protected static String latestTip() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        String text = ShadowToast.getTextOfLatestToast();
        // A Toasts tip has no plain text, so its view is searched instead.
        return text != null ? text : textIn(toast.getView());
    }

    /**
     * Depth first, returning the first TextView's text: in a Toasts layout the icon is skipped and
     * the message is found.
     */
    private static String textIn(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = textIn(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }
}

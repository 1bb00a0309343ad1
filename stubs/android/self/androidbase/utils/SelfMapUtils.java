// Stand-in for the self.androidbase library's map helper: one location fix, sent to a handler as the message's obj.
package self.androidbase.utils;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Takes one AMap location fix, stops the client, and sends the location to the handler as message
 * 0's obj.
 */
public class SelfMapUtils {
    private final Context context;

    private SelfMapUtils(Context context) {
        this.context = context;
    }

    public static SelfMapUtils getInstance(Context context) {
        return new SelfMapUtils(context.getApplicationContext());
    }

    public void startLocation(final Handler handler) {
        final AMapLocationClient client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                client.stopLocation();
                handler.obtainMessage(0, location).sendToTarget();
            }
        });
        client.startLocation();
    }
}

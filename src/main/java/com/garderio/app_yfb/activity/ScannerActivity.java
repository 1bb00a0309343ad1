/*
 * Reuses the scanning flow of CaptureActivity with this app's own layout: the viewfinder and
 * preview surface are bound through init, and the scan callback is set. Scanned text is treated as
 * a station id. Empty content shows a tip and closes the screen; otherwise checkStation posts the
 * id to the server. A reply of exactly "true" opens YLPay with tag 1 and the station id. Every
 * outcome, including a failed request, ends by finishing this activity.
 */
package com.garderio.app_yfb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.Toast;

import com.garderio.app_yfb.R;
import com.garderio.app_yfb.http.ApiClient;
import com.garderio.app_yfb.http.AppConfig;
import com.garderio.app_yfb.http.ResultListener;
import com.garderio.app_yfb.http.StringUtils;
import com.zxing.activity.CaptureActivity;
import com.zxing.camera.CameraManager;
import com.zxing.view.ZViewfinderView;

import java.util.HashMap;
import java.util.Map;

public class ScannerActivity extends CaptureActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        init((ZViewfinderView) findViewById(R.id.viewfinder_view),
                (SurfaceView) findViewById(R.id.preview_view));
        CameraManager.get().setFramingRect(null);
        setOnScannerResult(new OnScannerResult() {

            @Override
            public void result(String content) {
                if (StringUtils.isEmpty(content)) {
                    Toast.makeText(ScannerActivity.this, "获取不到二维码内容!",
                            Toast.LENGTH_SHORT).show();
                    ScannerActivity.this.finish();
                } else {
                    checkStation(content);
                }
            }
        });
    }

    public void checkStation(final String stationId) {
        Map<String, Object> map = new HashMap<>();
        map.put("stationId", stationId);
        ApiClient.requestNetHandle(this, AppConfig.request_check_station, "检查油站中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                // The comparison is exact, so any body other than the literal string "true" counts
                // as an invalid code.
                if ("true".equals(json))
                    startActivity(new Intent(ScannerActivity.this, YLPay.class).putExtra("tag", 1).putExtra("stationId", stationId));
                else
                    Toast.makeText(ScannerActivity.this, "此二维码无效", Toast.LENGTH_SHORT).show();
                // Runs after both branches, so the scanner closes whether or not the payment
                // screen was opened.
                ScannerActivity.this.finish();
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(ScannerActivity.this, "此二维码无效", Toast.LENGTH_SHORT).show();
                ScannerActivity.this.finish();
            }
        });
    }
}

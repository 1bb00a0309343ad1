/*
 * Works through a SelectAddressDialog instead of a layout of its own: the dialog is shown at once,
 * and dismissing it finishes the activity. A location request runs alongside and fills myPlace
 * when a fix arrives. Until then, a confirm that would end at the user's own place shows a tip
 * instead. The changed flag records whether the two labels were swapped, which decides which
 * coordinate pair is the destination.
 */
package com.garderio.app_yfb.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.garderio.app_yfb.dialog.SelectAddressDialog;

import self.androidbase.utils.SelfMapUtils;

/**
 * Navigation to a station (extras wLocation latitude, jLocation longitude). The user's place is
 * the start and the station the end; ivChange swaps them and tvConfirm hands the end to the
 * device's map app. Closing the dialog closes the screen.
 */
public class NavigationActivity extends Activity implements View.OnClickListener {
    private SelectAddressDialog dialog;
    /**
     * Each array holds latitude then longitude. myPlace stays null until a location message
     * carries a fix.
     */
    private double[] myPlace, station;
    private boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0.
        station = new double[]{getIntent().getDoubleExtra("wLocation", 0),
                getIntent().getDoubleExtra("jLocation", 0)};
        dialog = new SelectAddressDialog(this);
        dialog.tvStart.setText("我的位置");
        dialog.tvEnd.setText("加油站");
        dialog.ivChange.setOnClickListener(this);
        dialog.tvConfirm.setOnClickListener(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
        SelfMapUtils.getInstance(this).startLocation(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AMapLocation location = (AMapLocation) msg.obj;
                // A message with a null location leaves any earlier fix in place.
                if (location != null)
                    myPlace = new double[]{location.getLatitude(), location.getLongitude()};
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == dialog.ivChange) {
            changed = !changed;
            CharSequence start = dialog.tvStart.getText();
            dialog.tvStart.setText(dialog.tvEnd.getText());
            dialog.tvEnd.setText(start);
            return;
        }
        // Example: after one swap, changed is true, so the destination is myPlace. A second swap
        // restores the station.
        double[] end = changed ? myPlace : station;
        if (end == null) {
            Toast.makeText(this, "正在定位,请稍候", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + end[0] + "," + end[1] + "?q=" + end[0] + "," + end[1])));
        // Dismissing also finishes the activity, through the listener set in onCreate.
        dialog.dismiss();
    }
}

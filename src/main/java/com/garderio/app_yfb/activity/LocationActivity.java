/*
 * Builds the tracking screen from the OrderInfo passed under "orderInfo": a summary text, a map
 * marker when the order has coordinates, and a fixed three-row timeline. After that, two channels
 * drive it. EventBus delivers the pay-dialog request. A receiver limited to senders holding the
 * app's signature permission reacts to the two broadcast actions. Both are registered at the end
 * of onCreate and released in onDestroy, which also passes the end of the lifecycle on to the map
 * view.
 */
package com.garderio.app_yfb.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.garderio.app_yfb.R;
import com.garderio.app_yfb.adapter.TimeLineAdapter;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.dialog.MyAlertDialog;
import com.garderio.app_yfb.entity.CommonEventBusEnity;
import com.garderio.app_yfb.entity.OrderInfo;
import com.garderio.app_yfb.entity.TimeLineInfo;
import com.garderio.app_yfb.http.AppConfig;
import com.garderio.app_yfb.http.StringUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Order tracking: the order's summary, its delivery place on the map and its timeline. The
 * timeline's last row posts "showPayDialog", whose dialog opens YLPay as this order's cashier.
 * "qrOrder" (the driver confirmed the payment) opens the comment page; "finishL" (the comment page
 * closed) closes this screen.
 */
public class LocationActivity extends Activity implements View.OnClickListener {
    private MapView mapView;
    /**
     * Read once in onCreate. The summary, marker, timeline and the pay dialog's extras all take
     * their values from this object.
     */
    private OrderInfo orderInfo;
    /**
     * Built on the first showPayDialog event and reused afterwards, so repeated events show the
     * same dialog instead of stacking new ones.
     */
    private MyAlertDialog payDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // The intent must carry extras holding a Serializable OrderInfo under "orderInfo", because
        // every field below is read from it.
        orderInfo = (OrderInfo) getIntent().getExtras().get("orderInfo");
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("订单跟踪");
        ((TextView) findViewById(R.id.tv_order_loc)).setText((line("油站:", orderInfo.getStationName())
                + line("金额:￥", orderInfo.getOrderMoney()) + line("地址:", orderInfo.getOrderAddress())).trim());
        mapView = (MapView) findViewById(R.id.map);
        // MapView needs the activity's lifecycle forwarded to it. This call pairs with
        // mapView.onDestroy in onDestroy.
        mapView.onCreate(savedInstanceState);
        // The marker is added only when the order has a latitude. getUserPrecision supplies the
        // longitude that goes with it.
        if (!StringUtils.isEmpty(orderInfo.getUserLatitude())) {
            AMap aMap = mapView.getMap();
            LatLng latLng = new LatLng(Double.parseDouble(orderInfo.getUserLatitude()),
                    Double.parseDouble(orderInfo.getUserPrecision()));
            aMap.addMarker(new MarkerOptions().position(latLng).title(orderInfo.getOrderAddress()));
            // A bounds built from one point with 100 pixels of padding centres the camera on that
            // single marker.
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            b.include(latLng);
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 100));
        }
        List<TimeLineInfo> list = new ArrayList<TimeLineInfo>();
        // With an empty label, line() yields the value plus a newline, or "" when the value is
        // missing. trim drops that newline, so an order with no date gets an empty time column.
        list.add(new TimeLineInfo(line("", orderInfo.getOrderDateTime()).trim(), "订单已提交"));
        // When the order has no station name, the text starts straight with the dispatch wording.
        list.add(new TimeLineInfo("", line("", orderInfo.getStationName()).trim() + "已派送,司机正在赶来"));
        list.add(new TimeLineInfo("", "加油完成后点此付款"));
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_timeline);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(new TimeLineAdapter(this, list));
        EventBus.getDefault().register(this);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("qrOrder");
        myIntentFilter.addAction("finishL");
        // Only senders holding BROADCAST_PERMISSION reach this receiver. It is unregistered in
        // onDestroy, one registration to one unregister.
        registerReceiver(mBroadcastReceiver, myIntentFilter, AppContext.BROADCAST_PERMISSION, null);
    }

    /** The label and value as a line, or nothing when the order lacks the value. */
    private static String line(String label, String value) {
        // Example: line("金额:￥", "25") gives "金额:￥25\n", while a null or empty value gives "".
        // Joining the lines and trimming removes the last newline.
        return StringUtils.isEmpty(value) ? "" : label + value + "\n";
    }

    /**
     * EventBus calls this on the main thread for each CommonEventBusEnity posted while the
     * activity is registered. Any type other than showPayDialog is ignored.
     */
    public void onEventMainThread(CommonEventBusEnity event) {
        if (!"showPayDialog".equals(event.getType()))
            return;
        if (payDialog == null) {
            payDialog = new MyAlertDialog(this);
            payDialog.setButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // YLPay receives tag 2 plus the order's id, amount and station. The amount is
                    // parsed from the order's money text, so "30.5" becomes 30.5.
                    startActivity(new Intent(LocationActivity.this, YLPay.class).putExtra("tag", 2)
                            .putExtra("sendOrderId", orderInfo.getOrderId())
                            .putExtra("price", Double.parseDouble(orderInfo.getOrderMoney()))
                            .putExtra("stationId", orderInfo.getStationId()));
                }
            });
        }
        payDialog.show();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("qrOrder".equals(intent.getAction())) {
                // The order id arrives as an extra and is appended after "orderId=" to the comment
                // page address, which already ends in "?".
                startActivity(new Intent(LocationActivity.this, CommentWebActivity.class)
                        .putExtra("url", AppConfig.request__pl + "orderId=" + intent.getStringExtra("orderId"))
                        .putExtra("title", "我的评论"));
            } else {
                // The filter admits only two actions, so anything other than qrOrder here is
                // finishL.
                finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is destroyed here, and the EventBus registration and receiver are released
        // so that the finished activity gets no further events.
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mBroadcastReceiver);
    }
}

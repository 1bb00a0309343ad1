/*
 * Runs the app's main map screen. It locates the user, then works in one of two modes: mode 0 (tag
 * 0) animates car markers along routes fetched around the user, and mode 1 plots nearby station
 * markers and fetches more as the camera moves. The location callback drives both modes, while
 * tag, the tag saved on the user and the isshow flag decide which requests and drawing run;
 * switching modes clears the map and re-initialises the location layer. Beside the map sits an
 * order flow: the amount box, oil-type spinner and last fix feed submitOrder, a waiting dialog
 * blocks until the result, and broadcasts update that dialog and the orderInfo state.
 */
package com.garderio.app_yfb.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.garderio.app_yfb.R;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.dialog.CommDialog;
import com.garderio.app_yfb.entity.CarInfo;
import com.garderio.app_yfb.entity.NearStationInfo;
import com.garderio.app_yfb.entity.OilInfo;
import com.garderio.app_yfb.entity.OrderInfo;
import com.garderio.app_yfb.entity.OrderInfoF;
import com.garderio.app_yfb.entity.StationInfo;
import com.garderio.app_yfb.entity.UserInfo;
import com.garderio.app_yfb.http.ApiClient;
import com.garderio.app_yfb.http.AppConfig;
import com.garderio.app_yfb.http.L;
import com.garderio.app_yfb.http.ResultListener;
import com.garderio.app_yfb.http.StringUtils;
import com.garderio.app_yfb.util.TTSController_1;
import com.garderio.app_yfb.view.CircleImageView;
import com.garderio.app_yfb.view.Toasts;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import self.androidbase.views.SelfAlertView;

/**
 * The activity is the map's location source and the location client's listener, so each fix
 * arrives in onLocationChanged and is passed on to the map's my-location layer through mListener.
 */
public class MainActivity extends FragmentActivity implements
		LocationSource, AMapLocationListener, View.OnClickListener,
        AdapterView.OnItemSelectedListener {
	/**
	 * Current map mode: 0 shows ll_oil and animates car routes, 1 shows ll_oilStation and station
	 * markers; onDestroy writes it to the saved user so onResume can restore it.
	 */
	public int tag = 0;
	private Fragment[] mFragment;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;
	private AMap aMap;
	private MapView mapView;
	private OnLocationChangedListener mListener;
	/**
	 * Created in activate and torn down in deactivate; null means no updates are running, which is
	 * how activate knows to build a new client.
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;

	private LinearLayout ll_oil, ll_oilStation, ll_submit_order, ll_ps_order;
	private TextView tv_01, tv_02;
	/**
	 * Polyline of the car route most recently added by initRoadData; the index-based getAngle and
	 * getSlope read its points.
	 */
	private Polyline mVirtureRoad;
	/**
	 * Target length of one animation step, in degrees along the route; getXMoveDistance turns it
	 * into a latitude step.
	 */
	private static final double DISTANCE = 0.0001;
	/**
	 * Milliseconds a moving marker waits between steps, so a marker advances about 0.0001 degrees
	 * along its route every 80 ms.
	 */
	private static final int TIME_INTERVAL = 80;
	private CircleImageView circleImageView;
	ProgressDialog dialog;
	private TTSController_1 ttsController_1;
	DrawerLayout drawer;
	private EditText et_phone;
	/**
	 * Time of the last back press that showed the exit hint; onKeyDown compares the next press
	 * against it.
	 */
	private long mExitTime;
	/**
	 * Last camera centre seen by onCameraChangeFinish in station mode.
	 */
	private double myLat, myLong;
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mains);
		CheckRunOrder();
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				MainActivity.this,
				drawer,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		circleImageView = (CircleImageView) findViewById(R.id.civ_head);
		circleImageView.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.map);
		// MapView must get onCreate with the saved state before init calls getMap, matching the
		// resume, pause, save and destroy forwarding further down.
		mapView.onCreate(savedInstanceState);
		// initView binds the views and init fetches aMap; initLoaction needs aMap, so these three
		// calls must stay in this order.
		initView();
		init();
		initLoaction();
		// tag still holds its initial 0 here, so the first screen always starts with car-mode
		// colours; onResume may switch to station mode right after.
		if (tag == 0) {
			tv_01.setTextColor(getResources().getColor(R.color.navigation_bg));
			tv_02.setTextColor(getResources()
					.getColor(R.color.type_color));
		}
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerBoradcastReceiver();

		AppConfig.checkVersion(MainActivity.this, new Handler(), 0);
	}

	/**
	 * Oil types for the located city; initSpinner adds them to the adapter in list order, so a
	 * spinner position is also an index into this list.
	 */
	private List<OilInfo> oilInfos;
	private Spinner spinner;

	private void requestOilType(String city) {
		Map<String, Object> map = new HashMap<>();
		map.put("city", city);
		// Reset before the request so onItemSelected sees an empty list, not stale data, until the
		// response arrives.
		oilInfos = new ArrayList<>();
		ApiClient.requestNetHandle(MainActivity.this,
				AppConfig.request_oilType, "", map, new ResultListener() {
					@Override
					public void onSuccess(String json) {
						if (json != null) {
							oilInfos = JSONObject.parseArray(json,
									OilInfo.class);
							initSpinner();
						}

					}

					@Override
					public void onFailure(String msg) {
						Toasts.showTips(MainActivity.this,
								R.drawable.tips_error, msg);
					}
				});
	}

	ArrayAdapter<String> adapter = null;

	/**
	 * Rebuilds the adapter from oilInfos, labelling each entry as name, a space, then price; a new
	 * adapter is made per call, so repeated responses replace rather than append entries.
	 */
	private void initSpinner() {
		adapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 0; i < oilInfos.size(); i++) {
			adapter.add(oilInfos.get(i).getOilName() + " " + oilInfos.get(i).getOilPrice());
		}
		spinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
	}

	/**
	 * Turns each action allowed by registerBoradcastReceiver into a change of order state or of
	 * the waiting dialog.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ordered")) {
				// ordered: an order was taken, so the waiting dialog closes; the null and
				// isShowing checks cover broadcasts that arrive with no dialog open.
				if ((submitOrderDialog != null) && submitOrderDialog.isShowing())
					submitOrderDialog.dismiss();
			} else if (action.equals("cancleOrder")) {
                // cancleOrder: dropping orderInfo lets the user order again, since the submit
                // button refuses while orderInfo is set.
                orderInfo = null;
                ll_ps_order.setVisibility(View.GONE);
				Toasts.showTips(MainActivity.this, R.drawable.tips_success, "订单已被司机取消,请重新下单!");
			} else if (action.equals("reOrder")) {
				// reOrder: nobody accepted the order; the waiting dialog closes and a one-button
				// alert asks the user to order again.
				if ((submitOrderDialog != null) && submitOrderDialog.isShowing())
					submitOrderDialog.dismiss();
				LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
				menus.put("确定", null);
				SelfAlertView.showAlertView(MainActivity.this, "系统提醒", "没有司机接单，请重新下单!", menus);
			} else if (action.equals("orderId")) {
                // orderId: acts only with both an id extra and a dialog; the id is kept for
                // submitCancleOrder.
                if ((intent.getStringExtra("orderId") != null) && (submitOrderDialog != null)) {
                    orderId = intent.getStringExtra("orderId");
                    submitOrderDialog.setCancleV(0);
                }
			} else if (action.equals("paySuccess")) {
                // paySuccess: clearing orderInfo unlocks ordering again.
                orderInfo = null;
            } else if (action.equals("exit")) {
                // exit is the broadcast that requestDeviceId sends when the server holds another
                // device id.
                exit();
            }

		}

	};

    /**
     * Logs the user out locally, resets the push alias for this device, and shows a one-button
     * alert that the account was signed in elsewhere.
     */
    private void exit() {
        AppContext.getInstance().cleanUserInfo();
        JPushInterface.setAlias(MainActivity.this, "", new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
        LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<>();
        menus.put("确定", null);
        SelfAlertView.showAlertView(MainActivity.this, "系统提醒", "您的帐号已在别处登陆！", menus);
    }
	/**
	 * 广播接收者注册
	 */
	public void registerBoradcastReceiver() {
		// Only these six actions reach mBroadcastReceiver, and only from senders holding
		// AppContext.BROADCAST_PERMISSION; a new action must be added here and handled in
		// onReceive.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("ordered");
		myIntentFilter.addAction("reOrder");
		myIntentFilter.addAction("cancleOrder");
		myIntentFilter.addAction("orderId");
		myIntentFilter.addAction("paySuccess");
        myIntentFilter.addAction("exit");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter, AppContext.BROADCAST_PERMISSION, null);
	}

	/**
	 * Posts an order for the amount typed in et_phone, the user's id, name and phone, the last
	 * street address and coordinates, and the selected oil type. The caller opens the waiting
	 * dialog first, so onFailure can dismiss it; on success only the box is cleared and orderId
	 * saved, and the dialog stays until a broadcast or the cancel button closes it.
	 */
	public void submitOrder() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderMoney", et_phone.getText().toString());// 费用
		map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
		map.put("orderName", AppContext.getInstance().getUserInfo()
				.getUserName());
		map.put("orderPhone", AppContext.getInstance().getUserInfo()
				.getUserPhone());
		map.put("orderAddress", address);// 地址
		// Both come from the last successful fix and are still 0 before any fix.
		map.put("userLatitudes", mLatitude);// 纬度
		map.put("userPrecisions", mLongitude);// 经度
		map.put("oilTypeId", oilTypeId);
		ApiClient.requestNetHandle(MainActivity.this,
				AppConfig.request_orderMoney, "", map, new ResultListener() {
					@Override
					public void onSuccess(String json) {
                        OrderInfo orderInfo = JSON.parseObject(json, OrderInfo.class);
                        if (orderInfo != null) {
                            et_phone.setText("");
                            // Kept so the cancel button in the waiting dialog can name this order.
                            orderId = orderInfo.getOrderId();
                        }
					}

					@Override
					public void onFailure(String msg) {
						submitOrderDialog.dismiss();
						Toasts.showTips(MainActivity.this,
								R.drawable.tips_error, msg);
					}
				});
	}

	/**
	 * Cancels the order whose id was last stored by submitOrder or the orderId broadcast; the
	 * dialog closes whether the server agrees or not.
	 */
	public void submitCancleOrder() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", orderId);
		ApiClient.requestNetHandle(MainActivity.this, AppConfig.request_cancle,
				"正在取消中...", map, new ResultListener() {
					@Override
					public void onSuccess(String json) {
						Toasts.showTips(MainActivity.this,
								R.drawable.tips_success, "已取消");
						submitOrderDialog.dismiss();
					}

					@Override
					public void onFailure(String msg) {
						Toasts.showTips(MainActivity.this,
								R.drawable.tips_error, msg);
						submitOrderDialog.dismiss();
					}
				});

	}

	/**
	 * Binds the views and routes their clicks to onClick; spinner and the order panels must be
	 * bound here before any location or network callback touches them.
	 */
	public void initView() {

		mFragment = new Fragment[1];
		mFragmentManager = getSupportFragmentManager();
		findViewById(R.id.tv_pay_s).setOnClickListener(this);
		findViewById(R.id.tv_pay_oil).setOnClickListener(this);
		findViewById(R.id.ll_back1).setOnClickListener(this);
        spinner = (Spinner) findViewById(R.id.spinner);
		spinner.setOnItemSelectedListener(this);
		tv_01 = (TextView) findViewById(R.id.tv_01);
		tv_02 = (TextView) findViewById(R.id.tv_02);
		findViewById(R.id.tv_scanpay).setOnClickListener(this);
		findViewById(R.id.rl_mycard).setOnClickListener(this);
		findViewById(R.id.rl_myorder).setOnClickListener(this);
		findViewById(R.id.rl_myintegral).setOnClickListener(this);
		findViewById(R.id.rl_system).setOnClickListener(this);
		findViewById(R.id.rl_mydiscount).setOnClickListener(this);
		findViewById(R.id.rl_huodong).setOnClickListener(this);
		findViewById(R.id.rl_share).setOnClickListener(this);
		findViewById(R.id.rl_set).setOnClickListener(this);
		findViewById(R.id.rl_about).setOnClickListener(this);

        et_phone = (EditText) findViewById(R.id.et_phone);
        ll_oil = (LinearLayout) findViewById(R.id.ll_oil);
        ll_oilStation = (LinearLayout) findViewById(R.id.ll_oilStation);
        ll_submit_order = (LinearLayout) findViewById(R.id.ll_submit_order);
        ll_ps_order = (LinearLayout) findViewById(R.id.ll_ps_order);
        ll_submit_order.setOnClickListener(this);
        ll_ps_order.setOnClickListener(this);
	}

    /**
     * True until the first successful fix, so oil types are requested once per activity.
     */
    private boolean isFrist = true;

	/**
	 * Fetches stations around a point, with j as longitude and w as latitude. The result is drawn
	 * only if the screen is still in station mode when it arrives and the list is not empty.
	 */
	public void requestStation(double j, double w) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("longitude", j + "");
		map.put("latitude", w + "");
		ApiClient.requestNetHandle(MainActivity.this,
				AppConfig.request_nearstationList, "", map,
				new ResultListener() {
					@Override
					public void onSuccess(String json) {
                        // Set on any response, even an empty one, so later camera moves may load
                        // more stations through onCameraChangeFinish.
                        firstTag = true;
						List<NearStationInfo> infos = JSON.parseArray(json,
								NearStationInfo.class);
						if ((infos != null) && (infos.size() > 0) && tag == 1)
							setJW(infos);
					}

					@Override
					public void onFailure(String msg) {
                        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Fetches car routes around a point, with j as longitude and w as latitude. Only a non-empty
	 * list in car mode replaces what is on the map; otherwise existing markers and animations are
	 * left alone, and failures are ignored.
	 */
	public void requestStationCar(double j, double w) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("lon", j + "");
		map.put("lat", w + "");
		ApiClient.requestNetHandle(MainActivity.this,
				AppConfig.request_stationCarList, "", map,
				new ResultListener() {
					@Override
					public void onSuccess(String json) {
						List<CarInfo> carInfos = JSON.parseArray(json,
								CarInfo.class);
						if ((carInfos != null) && (carInfos.size() > 0)
								&& tag == 0) {
							// Removes earlier routes and car markers before the new ones are
							// added.
							aMap.clear(true);
							initRoadData(carInfos);
						}
					}

					@Override
					public void onFailure(String msg) {
					}
				});

	}

	/**
	 * Switches between car mode (tv_01) and station mode (tv_02), saving the choice on the
	 * logged-in user so onResume restores it.
	 */
	public void onClickByMain(View v) {

		switch (v.getId()) {
		case R.id.tv_01:
			Log.d("TAG", "" + isClick);
			// isClick is true only after station mode was entered, so tapping tv_01 while already
			// in car mode only refreshes the panels and colours without clearing the map.
			if (isClick) {
				if (AppContext.getInstance().checkUser()) {
					UserInfo userInfo = AppContext.getInstance().getUserInfo();
					userInfo.setTag("0");
					AppContext.getInstance().saveUserInfo(userInfo);
				}
				// Re-enabling isshow lets new animation threads run; threads from before the
				// switch to station mode have already returned.
				isshow = true;
				tag = 0;
				aMap.clear(true);
				init();
				initLoaction();
				isClick = false;
			}
			ll_oilStation.setVisibility(View.GONE);
			ll_oil.setVisibility(View.VISIBLE);
			tv_01.setTextColor(getResources().getColor(R.color.navigation_bg));
			tv_02.setTextColor(getResources()
					.getColor(R.color.type_color));
			break;
		case R.id.tv_02:
			page = 1;
			// Station mode always rebuilds: isshow false stops every car thread at its next step,
			// and the map is cleared before the location layer is set up again.
			tag = 1;
			if (AppContext.getInstance().checkUser()) {
				UserInfo userInfo = AppContext.getInstance().getUserInfo();
				userInfo.setTag("1");
				AppContext.getInstance().saveUserInfo(userInfo);
			}
			isshow = false;
			aMap.clear(true);
			init();
			initLoaction();
			isClick = true;
			ll_oilStation.setVisibility(View.VISIBLE);
			ll_oil.setVisibility(View.GONE);
			tv_01.setTextColor(getResources().getColor(R.color.type_color));
			tv_02.setTextColor(getResources().getColor(R.color.navigation_bg));
			break;
		}
	}

	/**
	 * Configures the my-location layer with a custom icon, no outline and a translucent accuracy
	 * circle, and makes this activity its source; enabling the layer leads the map to call
	 * activate, which starts the location client.
	 */
	public void initLoaction() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.img_my_loction));
		// Alpha 0 hides the circle's border while the fill stays at alpha 50 of 255.
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.radiusFillColor(Color.argb(50, 135, 185, 254));
		myLocationStyle.strokeWidth(0);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.getUiSettings().setCompassEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

		// Camera moves feed onCameraChangeFinish, which only acts in station mode.
		aMap.setOnCameraChangeListener(onCameraChangeListener);

	}

	/**
	 * Adds one marker per station, each carrying its NearStationInfo for the click and info-window
	 * handlers, then fits the camera around all of them plus the user's location.
	 */
	public void setJW(List<NearStationInfo> list) {
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		L.d("TAG", "共有加油站:" + list.size());
		for (int i = 0; i < list.size(); i++) {
			// Coordinates arrive as strings and are parsed here, so a non-numeric value throws
			// NumberFormatException.
			LatLng latLng = new LatLng(
					Double.parseDouble(list.get(i).getStationLatitude()),
					Double.parseDouble(list.get(i).getStationLongitude()));
			b.include(latLng);
			// anchor(1, 1) pins the icon's bottom-right corner to the station position.
			MarkerOptions markOption = new MarkerOptions()
					.anchor(1, 1)
					.position(latLng)
					.title(list.get(i).getStationName() + "")
					.draggable(false)
					.snippet(list.get(i).getStationAddress());
			// A collaborate value of "0" picks the other-station icon; any other value, null
			// included, gets the standard one.
			if ("0".equals(list.get(i).getCollaborate())) {
				markOption.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.img_other_jyz));
			} else {
				markOption.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.img_jyz));
			}
			Marker m = aMap.addMarker(markOption);
			// The attached info is what onMarkerClick and the info window read back.
			m.setObject(list.get(i));

			// While isShowMove is true the camera also animates to the bounds gathered so far
			// after each marker, with padding 18; loads triggered by panning set it false.
			if (isShowMove) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 18));
			}

		}
		// The final move always includes the user's location with 100 pixels of padding, so every
		// load reframes the stations and the user together.
		b.include(new LatLng(aMap.getMyLocation().getLatitude(), aMap
				.getMyLocation().getLongitude()));
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 100));
	}

	/**
	 * Holds only the most recently started animation thread; initRoadData starts one per car.
	 */
	Thread thread;
	/**
	 * Id of the order waiting for a driver, from submitOrder or the orderId broadcast;
	 * submitCancleOrder sends it.
	 */
	public String orderId = null;
	/**
	 * Reset to 1 on entering station mode and raised for each panning load.
	 */
	int page = 1;
	/**
	 * True after station mode was entered; tells a switch back to car mode that the map must be
	 * rebuilt.
	 */
	boolean isClick = false;
	boolean isShowMove = true;
	/**
	 * Lets only the first successful fix zoom the camera.
	 */
	boolean isZoom = true;
	/**
	 * Last successful fix, 0 until one arrives.
	 */
	double mLatitude = 0D;
	double mLongitude = 0D;
	String address = null;

	/**
	 * Handles each fix: it updates the blue dot, records coordinates and street address, zooms
	 * once, requests oil types once, then starts the current mode's loading. In station mode one
	 * fix is enough, so updates stop through deactivate and the marker handlers are installed; in
	 * car mode each fix posts to handler, which fetches routes only while the activity is resumed.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// mListener is null after deactivate, so fixes that arrive late are ignored; error code 0
		// is the location library's success value.
		if (mListener != null && aMapLocation != null) {
			if (aMapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(aMapLocation);
                mLatitude = aMapLocation.getLatitude();
				mLongitude = aMapLocation.getLongitude();
				// Street and number are joined without a separator; the result becomes the
				// orderAddress sent by submitOrder.
				address = aMapLocation.getStreet() + aMapLocation.getStreetNum();
				if (isZoom) {
					// Zoom 16 around the fix, keeping the current tilt and bearing, animated over
					// 1000 ms.
					aMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(new CameraPosition(new LatLng(
									mLatitude, mLongitude), 16, aMap
									.getCameraPosition().tilt, aMap
									.getCameraPosition().bearing)), 1000, null);
					isZoom = false;
				}
                if (isFrist) {
                    isFrist = false;
                    requestOilType(aMapLocation.getCity());
                }
				if (tag == 1) {
					page = 1;
					requestStation(mLongitude, mLatitude);
					deactivate();
					aMap.setOnMarkerClickListener(onMarkerClickListener);
					aMap.setInfoWindowAdapter(infoWindowAdapter);
					Log.d("NEW", "onLocationChanged");
				} else {
					// Posting to handler lets the car request be gated by isRequestCar and tag
					// there.
					handler.sendEmptyMessageDelayed(0, 0);
				}
			}
		}
	}

	// 标记点击监听器
	AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
		// Opens the station detail page for the tapped station, built from the stationId of its
		// attached NearStationInfo; returning false lets the map also run its default tap
		// handling.
		@Override
		public boolean onMarkerClick(Marker marker) {
			NearStationInfo info = (NearStationInfo) marker.getObject();
			if (info.getStationId() != null) {
				startActivity(new Intent(MainActivity.this, WebActivity.class).putExtra(
                        "url", AppConfig.request_stationinfo + "stationId=" + info.getStationId()).putExtra("title", "油站详情"));
			}
			return false;
		}
	};
	// 标记信息窗口
	AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

		// Builds a custom window showing the marker title. Tapping the window opens the station
		// details like a marker tap, and its button starts NavigationActivity with the latitude as
		// wLocation and the longitude as jLocation.
		@Override
		public View getInfoWindow(final Marker marker) {
			String title = marker.getTitle();
			View infoWindow = getLayoutInflater().inflate(
					R.layout.layout_infoindow, null);
			infoWindow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NearStationInfo info = (NearStationInfo) marker.getObject();
					if (info.getStationId() != null) {
						Intent intent = new Intent(MainActivity.this,
								WebActivity.class);
						intent.putExtra("url", AppConfig.request_stationinfo
								+ "stationId=" + info.getStationId());
						intent.putExtra("title", "油站详情");
						startActivity(intent);
					}
				}

			});
			TextView tv = (TextView) infoWindow
					.findViewById(R.id.inforwindow_text);
			TextView btn = (TextView) infoWindow
					.findViewById(R.id.inforwindow_btn);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, NavigationActivity.class);
					intent.putExtra("wLocation", marker.getPosition().latitude);
					intent.putExtra("jLocation", marker.getPosition().longitude);
					startActivity(intent);
				}
			});
			tv.setText(title);
			return infoWindow;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

	};

	// 地图视图改变监听器
	AMap.OnCameraChangeListener onCameraChangeListener = new AMap.OnCameraChangeListener() {
		@Override
		public void onCameraChange(CameraPosition cameraPosition) {
		}

		// In station mode, and only after the first station response, each finished camera move
		// records the new centre and, when two or fewer markers are on screen, loads stations
		// around it with isShowMove false. Example: two visible markers still trigger a load,
		// three do not.
		@Override
		public void onCameraChangeFinish(CameraPosition cameraPosition) {
			if ((tag == 1) && firstTag) {
				Log.d("NEW", "onCameraChangeFinish");
				LatLng latLng = cameraPosition.target;
				myLat = latLng.latitude;
				myLong = latLng.longitude;
				L.d("TAG", "myLat:" + myLat + "--myLong:" + myLong);
				List<Marker> ListMarkers = aMap.getMapScreenMarkers();
				if ((ListMarkers != null) && (ListMarkers.size() <= 2)) {
					page++;
					isShowMove = false;
					requestStation(latLng.longitude, latLng.latitude);

				}
			}
		}
	};
	/**
	 * False until requestStation gets its first response; gates camera-driven loading.
	 */
	private Boolean firstTag = false;

	/**
	 * Called by the map when the my-location layer is enabled. It always takes the new listener
	 * but builds and starts a battery-saving client only if none is running, so repeated
	 * activation reuses the running client.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
			mlocationClient.setLocationOption(mLocationOption);
			mLocationOption.setInterval(9000);
			mlocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * Fetches the map once; later calls keep the same aMap.
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
	}

	/**
	 * Rotation for the segment of mVirtureRoad that starts at startIndex; it is 0 when no point
	 * follows, and any exception also yields 0.
	 */
	private double getAngle(int startIndex) {
		double rotateAngle = 0;
		try {
			if ((startIndex + 1) < mVirtureRoad.getPoints().size()) {
				LatLng startPoint = mVirtureRoad.getPoints().get(startIndex);
				LatLng endPoint = mVirtureRoad.getPoints()
						.get(startIndex + 1);
				rotateAngle = getAngle(startPoint, endPoint);
			}
		} catch (Exception e) {
		}

		return rotateAngle;
	}

	/**
	 * 根据点获取图标转的角度
	 */
	private double getAngle(LatLng fromPoint, LatLng toPoint) {
		// Gives 0 for a move due north and 180 due south when longitude does not change. Otherwise
		// atan(slope) in degrees gets 180 added when latitude moves against the slope's sign, then
		// 90 subtracted. Example: from (0,0) to lat 1, lon 1 the slope is 1, atan gives 45, so
		// -45; from (0,0) to lat -1, lon -1 the slope is also 1 but latitude drops, adding 180, so
		// 135.
		double slope = getSlope(fromPoint, toPoint);
		if (slope == Double.MAX_VALUE) {
			if (toPoint.latitude > fromPoint.latitude) {
				return 0;
			} else {
				return 180;
			}
		}
		float deltAngle = 0;
		if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
			deltAngle = 180;
		}
		double radio = Math.atan(slope);
		double rotateAngle = 180 * (radio / Math.PI) + deltAngle - 90;
		return rotateAngle;
	}

	/**
	 * 根据点和斜率算出截距
	 */
	private double getInterception(double slope, LatLng point) {

		// Intercept b of the line lat = slope * lon + b through the point; moveLooper solves this
		// line back for longitude.
		double interception = point.latitude - slope * point.longitude;
		return interception;
	}

	/**
	 * 算出斜率
	 */
	private double getSlope(int i) {
		// Slope between point i and i+1 of mVirtureRoad; an index with no following point throws.
		int startIndex = i;
		int endIndex = i + 1;
		if (endIndex >= mVirtureRoad.getPoints().size()) {
			throw new RuntimeException("index out of bonds");
		}
		LatLng startPoint = mVirtureRoad.getPoints().get(startIndex);
		LatLng endPoint = mVirtureRoad.getPoints().get(endIndex);
		return getSlope(startPoint, endPoint);
	}

	/*
	 * 根据点获取斜率
	 */
	private double getSlope(LatLng fromPoint, LatLng toPoint) {
		// Equal longitudes would divide by zero, so Double.MAX_VALUE marks a north-south segment
		// for getAngle, getXMoveDistance and moveLooper. Example: longitude 1 to 3 while latitude
		// goes 2 to 3 gives (3-2)/(3-1) = 0.5.
		if (toPoint.longitude == fromPoint.longitude) {
			return Double.MAX_VALUE;
		}
		double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
		return slope;

	}

	/**
	 * 计算每次移动的距离
	 */
	private double getXMoveDistance(double slope) {
		// Latitude change per step so each step covers about DISTANCE along the segment: DISTANCE
		// times |slope| / sqrt(1 + slope squared), the sine of the segment's angle. Example: slope
		// 1 gives 0.0001 / 1.414, about 0.0000707 degrees of latitude; a north-south segment moves
		// the full DISTANCE.
		if (slope == Double.MAX_VALUE) {
			return DISTANCE;
		}
		return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
	}

	/**
	 * 根据车辆轨迹添加路线和移动的标记
	 */
	private void initRoadData(List<CarInfo> carInfos) {
		// For each car with at least one position, adds a transparent polyline through its points,
		// a flat centred car marker at the first point turned toward the second, and a thread that
		// walks the marker along the route; cars without positions are skipped.
		for (int i = 0; i < carInfos.size(); i++) {
			if (carInfos.get(i).getCarPosition() != null
					&& carInfos.get(i).getCarPosition().size() > 0) {
				PolylineOptions polylineOptions = new PolylineOptions();// 路线
				for (int j = 0; j < carInfos.get(i).getCarPosition().size(); j++) {
					double lat = Double.parseDouble(carInfos.get(i)
							.getCarPosition().get(j).getStationCarLat());
					double lng = Double.parseDouble(carInfos.get(i)
							.getCarPosition().get(j).getStationCarLon());
					polylineOptions.add(new LatLng(lat, lng));
				}
				// The route line stays invisible; only the moving marker shows it.
				polylineOptions.color(Color.TRANSPARENT);
				// mVirtureRoad is overwritten per car, so getAngle(0) just below reads this car's
				// route.
				mVirtureRoad = aMap.addPolyline(polylineOptions);
				final MarkerOptions markerOption = new MarkerOptions();
				// A flat marker lies on the map plane, and the 0.5 anchor makes it turn around its
				// centre.
				markerOption.setFlat(true);
				markerOption.anchor(0.5f, 0.5f);
				markerOption.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.img_jyc));
				markerOption.position(polylineOptions.getPoints().get(0));
				Marker mMoveMarker = aMap.addMarker(markerOption);
				// 设置开始时的角度
				mMoveMarker.setRotateAngle((float) getAngle(0));
				moveLooper(mMoveMarker, polylineOptions);
			}
		}
	}

	/**
	 * Runs on a new thread. For each pair of consecutive points it places the marker at the start,
	 * turns it toward the end, then steps by latitude along the straight line between them,
	 * sleeping TIME_INTERVAL ms per step. The thread ends after the last segment or at its next
	 * step once isshow is false.
	 */
	public void moveLooper(final Marker mMoveMarker,
			final PolylineOptions polylineOptions) {
		thread = new Thread() {
			public void run() {
				for (int i = 0; i < polylineOptions.getPoints().size() - 1; i++) {
					LatLng startPoint = polylineOptions.getPoints().get(i);
					LatLng endPoint = polylineOptions.getPoints().get(i + 1);
					Log.d("NEW", startPoint.toString() + "-----" + endPoint.toString());
					// 从起点移动到下一个点也就是开始的原有位置
					mMoveMarker.setPosition(startPoint);
					// 角度转换
					mMoveMarker.setRotateAngle((float) getAngle(
							startPoint, endPoint));
					double slope = getSlope(startPoint, endPoint);
					// 是不是正向的标示（向上设为正向）
					boolean isReverse = (startPoint.latitude > endPoint.latitude);

					// Longitude at each step comes from the line through the start point: lon =
					// (lat - intercept) / slope.
					double intercept = getInterception(slope, startPoint);
					// Negative when heading north, so j - xMoveDistance raises latitude; positive
					// when heading south.
					double xMoveDistance = isReverse ? getXMoveDistance(slope)
							: -1 * getXMoveDistance(slope);

					// Heading north the loop runs while j is at or below the end latitude, heading
					// south while j is above it. Example: a north-south segment from lat 0 to
					// 0.0002 visits 0, 0.0001 and 0.0002, so 3 steps or 240 ms.
					for (double j = startPoint.latitude; !((j > endPoint.latitude) ^ isReverse); j = j
							- xMoveDistance) {
						LatLng latLng;
						// Checked before each step, so setting isshow false in station mode or
						// onDestroy ends every walking thread within one TIME_INTERVAL.
						if (!isshow) {
							Log.d("TAG", "" + isshow);
							return;
						}
						// North-south segments keep the start longitude, since the line formula
						// has no finite slope for them.
						if (slope != Double.MAX_VALUE) {
							latLng = new LatLng(j, (j - intercept) / slope);
						} else {
							latLng = new LatLng(j, startPoint.longitude);
						}
						mMoveMarker.setPosition(latLng);
						try {
							Thread.sleep(TIME_INTERVAL);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * Shared with the animation threads: while true they keep stepping, and once false each
	 * returns at its next step.
	 */
	public boolean isshow = true;
	/**
	 * 1 between onResume and onPause; handler fetches car routes only while it is non-zero, so
	 * fixes arriving in the background send no request.
	 */
	int isRequestCar = 0;
	/**
	 * Waiting dialog from showDialog for the order in progress; the receivers and the order
	 * callbacks close it.
	 */
	private CommDialog submitOrderDialog = null;
    /**
     * Id of the selected oil type, sent with the order; null until the spinner reports a
     * selection.
     */
    String oilTypeId = null;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

    /**
     * Runs on the main thread and fetches cars around the last fix only in car mode while the
     * activity is resumed.
     */
    Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if ((isRequestCar != 0) && tag == 0) {
				requestStationCar(mLongitude, mLatitude);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		isshow = false;// ends the trucks' moving threads
		mapView.onDestroy();
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
		}
		unregisterReceiver(mBroadcastReceiver);
		// Writes the current mode to the saved user only if it changed, so the next start restores
		// it in onResume.
		if (AppContext.getInstance().checkUser()) {
			if (!(tag + "").equals(AppContext.getInstance().getUserInfo()
					.getTag())) {
				UserInfo userInfo = AppContext.getInstance().getUserInfo();
				userInfo.setTag(tag + "");
				AppContext.getInstance().saveUserInfo(userInfo);
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	OrderInfo orderInfo;

	/**
	 * For a logged-in user, asks the server for a running order. A response with an order id but
	 * no order number opens the comment page for that order. Otherwise the record's fields are
	 * copied into an OrderInfo, which is stored, shown in LocationActivity and makes the panel
	 * ll_ps_order visible.
	 */
	public void CheckRunOrder() {
		if (AppContext.getInstance().checkUser()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
			ApiClient.requestNetHandle(MainActivity.this,
					AppConfig.request_check_runOrder, "", map,
					new ResultListener() {
						@Override
						public void onSuccess(String json) {
							if (json != null) {
								// The same JSON is parsed twice: as the wrapper holding a record,
								// and directly as the OrderInfo that the record's fields then
								// fill.
								OrderInfoF orderInfof = JSON.parseObject(json, OrderInfoF.class);
								OrderInfo orderInfo = JSON.parseObject(json,OrderInfo.class);
								if (orderInfo != null && orderInfo.getOrderId() != null && orderInfo.getOrderNumber() == null) {
									startActivity(new Intent(MainActivity.this,CommentWebActivity.class)
											.putExtra("url",AppConfig.request__pl + "orderId=" + orderInfo.getOrderId())
											.putExtra("title", "我的评论"));
								} else {
									if (orderInfof != null) {
										OrderInfoF.RecordEntity record = orderInfof
												.getRecord();
										// No record means no running order, so nothing on screen
										// changes.
										if (record == null)
											return;
										// Station and location fields are copied only as complete
										// groups, so a partial record leaves the parsed values in
										// place.
										if (record.getStationId() != null
												&& record.getStationName() != null
												&& record.getStationHeadImg() != null) {
											orderInfo.setStationId(record
													.getStationId());
											orderInfo.setStationName(record
													.getStationName());
											orderInfo.setStationHeadImg(record
													.getStationHeadImg());
										}
										if (record.getOrderId() != null)
											orderInfo.setOrderId(record
													.getOrderId());
										if (record.getUserPrecision() != null
												&& record.getUserLatitude() != null
												&& record.getOrderShopId() != null) {
											orderInfo.setUserLatitude(record
													.getUserLatitude());
											orderInfo.setUserPrecision(record
													.getUserPrecision());
											orderInfo.setOrderShopId(record
													.getOrderShopId());
										}
										if (record.getOrderMoney() != null) {
											orderInfo.setOrderMoney(record
													.getOrderMoney());
											orderInfo.setRealpay(record
													.getRealpay() + "");
										}
										if (record.getOrderNumber() != null)
											orderInfo.setOrderNumber(record
													.getOrderNumber());
										if (record.getOrderPhone() != null)
											orderInfo.setUserPhone(record
													.getOrderPhone());
										if (record.getUserName() != null)
											orderInfo.setUserName(record
													.getUserName());
										// The driver phone is copied after the order phone into
										// the same field, so when both exist the driver's number
										// wins.
										if (record.getDriverPhone() != null) {
											orderInfo.setUserPhone(record
													.getDriverPhone());
										}
									}
									if (orderInfo != null) {
										MainActivity.this.orderInfo = orderInfo;
                                        Intent intent = new Intent(MainActivity.this, LocationActivity.class);
                                        intent.putExtra("orderInfo", MainActivity.this.orderInfo);
                                        startActivity(intent);
                                        ll_ps_order.setVisibility(View.VISIBLE);
                                    } else {
                                        MainActivity.this.orderInfo = null;
                                        ll_ps_order.setVisibility(View.GONE);
                                    }
								}
							}
						}

						@Override
						public void onFailure(String msg) {
							L.d("NEW", "/////" + msg);
						}
					});
		}
	}

    /**
     * Compares this device's telephony id with the one the server holds for the user; a non-null,
     * different reply sends the exit broadcast, which logs the user out here. A null reply or a
     * failed request changes nothing.
     */
    private void requestDeviceId() {
        final String DEVICE_ID = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(MainActivity.this, AppConfig.request_deviceid, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null && !DEVICE_ID.equals(json))
                    sendBroadcast(new Intent("exit"));
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

	/**
	 * Checks the device id, re-applies the mode saved on the user, loads the head image and
	 * re-enables car fetching. Without a logged-in user the mode stays as it is and the default
	 * head image is shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		if (AppContext.getInstance().checkUser()) {
            requestDeviceId();
            if ("0".equals(AppContext.getInstance().getUserInfo().getTag())) {
				// As in onClickByMain, the car-mode branch rebuilds the map only when station mode
				// was active before.
				if (isClick) {
					UserInfo userInfo = AppContext.getInstance().getUserInfo();
					userInfo.setTag("0");
					AppContext.getInstance().saveUserInfo(userInfo);
					isshow = true;
					tag = 0;
					aMap.clear(true);
					init();
					initLoaction();
					isClick = false;
				}
				ll_oilStation.setVisibility(View.GONE);
				ll_oil.setVisibility(View.VISIBLE);
				tv_01.setTextColor(getResources().getColor(
						R.color.navigation_bg));
				tv_02.setTextColor(getResources().getColor(R.color.type_color));
			} else if ("1".equals(AppContext.getInstance().getUserInfo()
					.getTag())) {
				// The station-mode branch always rebuilds, even when it was already active, which
				// stops car threads and clears the map.
				page = 1;
				tag = 1;
				UserInfo userInfo = AppContext.getInstance().getUserInfo();
				userInfo.setTag("1");
				AppContext.getInstance().saveUserInfo(userInfo);
				isshow = false;
				aMap.clear(true);
				init();
				initLoaction();
				isClick = true;
				ll_oilStation.setVisibility(View.VISIBLE);
				ll_oil.setVisibility(View.GONE);
				tv_01.setTextColor(getResources().getColor(R.color.type_color));
				tv_02.setTextColor(getResources().getColor(
						R.color.navigation_bg));
			}
		}else{
			circleImageView.setImageResource(R.drawable.img_head_def);
		}
		if (AppContext.getInstance().checkUser()
				&& AppContext.getInstance().getUserInfo().getUserHeadImg() != null) {
			// Paths containing http are loaded as given; any other value is taken as relative to
			// AppConfig.mainUrl.
			if (AppContext.getInstance().getUserInfo().getUserHeadImg()
					.contains("http")) {
				ImageLoader
						.getInstance()
						.displayImage(
								AppContext.getInstance().getUserInfo()
										.getUserHeadImg(), circleImageView);
			} else {
				ImageLoader
						.getInstance()
						.displayImage(
								AppConfig.mainUrl
										+ "/"
										+ AppContext.getInstance()
												.getUserInfo().getUserHeadImg(),
								circleImageView);
			}
		} else {
			circleImageView.setImageResource(R.drawable.img_head_def);
		}
		isRequestCar = 1;
        // The panel stays only while a pending order is held; onClick or a broadcast clears
        // orderInfo.
        if (orderInfo == null)
            ll_ps_order.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		isRequestCar = 0;
	}

	/**
	 * Handles every view wired in initView plus the head image. Most entries need a logged-in user
	 * and then a bound phone, opening LoginActivity or RegisterActivity with a hint otherwise;
	 * activities, settings and about open without checks.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back1:
			drawer.openDrawer(Gravity.LEFT);
			break;

		case R.id.tv_scanpay:
			startActivity(new Intent(MainActivity.this, ScannerActivity.class));
			break;
		// Opens the tracking screen for the pending order once, then forgets the order and hides
		// the panel.
		case R.id.ll_ps_order:
            if (orderInfo != null) {
                Intent intent1 = new Intent(MainActivity.this, LocationActivity.class);
                intent1.putExtra("orderInfo", orderInfo);
                startActivity(intent1);
                orderInfo = null;
                ll_ps_order.setVisibility(View.GONE);
            }
			break;
        case R.id.ll_submit_order:
            // Checks run in order: no order already running, a non-empty amount, a logged-in user,
            // a bound phone; only then is the dialog opened and the order sent.
            if (orderInfo != null) {
                Toasts.showTips(MainActivity.this, R.drawable.tips_error, "您有订单正在配送中,不能下单!");
                return;
            }
            String money = et_phone.getText().toString();
            if (money.length()<=0) {
                Toasts.showTips(MainActivity.this, R.drawable.tips_error, "请输入金额");
                return;
            }
            if (!AppContext.getInstance().checkUser()) {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                Toast.makeText(MainActivity.this, "请您先登录", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (!AppContext.getInstance().checkUserByPhone()) {
                startActivity(new Intent(this, RegisterActivity.class)
                        .putExtra("title", "绑定手机号"));
                Toast.makeText(this, "请您先绑定手机号!", Toast.LENGTH_SHORT).show();
                return;
            }
            // showDialog must come first, because the failure path of submitOrder dismisses
            // submitOrderDialog.
            showDialog();
            submitOrder();
            break;
		case R.id.tv_pay_s:
			if (!AppContext.getInstance().checkUser()) {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				Toast.makeText(MainActivity.this, "请您先登录", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!AppContext.getInstance().checkUserByPhone()) {
				startActivity(new Intent(this, RegisterActivity.class)
						.putExtra("title", "绑定手机号"));
				Toast.makeText(this, "请您先绑定手机号!", Toast.LENGTH_SHORT).show();
				return;
			}
			startActivity(new Intent(MainActivity.this, ScannerActivity.class));
			break;
		case R.id.tv_pay_oil:
			if (!AppContext.getInstance().checkUser()) {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				Toast.makeText(MainActivity.this, "请您先登录", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!AppContext.getInstance().checkUserByPhone()) {
				startActivity(new Intent(this, RegisterActivity.class)
						.putExtra("title", "绑定手机号"));
				Toast.makeText(this, "请您先绑定手机号!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Opens the card page in WebActivity, appending type=0 and the user id to the
			// configured URL.
			startActivity(new Intent(MainActivity.this, WebActivity.class)
					.putExtra(
							"url",
							AppConfig.request_my_station_card
									+ "type=0&userId="
									+ AppContext.getInstance().getUserInfo()
											.getUserId()));
			break;
		case R.id.rl_mycard:
			if (!AppContext.getInstance().checkUser()) {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				Toast.makeText(MainActivity.this, "请您先登录", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!AppContext.getInstance().checkUserByPhone()) {
				startActivity(new Intent(this, RegisterActivity.class)
						.putExtra("title", "绑定手机号"));
				Toast.makeText(this, "请您先绑定手机号!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Same page as tv_pay_oil.
			startActivity(new Intent(MainActivity.this, WebActivity.class)
					.putExtra(
							"url",
							AppConfig.request_my_station_card
									+ "type=0&userId="
									+ AppContext.getInstance().getUserInfo()
											.getUserId()));
			break;
		case R.id.rl_myorder:
			if (!AppContext.getInstance().checkUser()) {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				Toast.makeText(MainActivity.this, "请您先登录", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!AppContext.getInstance().checkUserByPhone()) {
				startActivity(new Intent(this, RegisterActivity.class)
						.putExtra("title", "绑定手机号"));
				Toast.makeText(this, "请您先绑定手机号!", Toast.LENGTH_SHORT).show();
				return;
			}
			startActivity(new Intent(MainActivity.this, OrderActivity.class));
			break;
		case R.id.rl_myintegral:
			if (!AppContext.getInstance().checkUser()) {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				Toast.makeText(MainActivity.this, "请您先登录", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!AppContext.getInstance().checkUserByPhone()) {
				startActivity(new Intent(this, RegisterActivity.class)
						.putExtra("title", "绑定手机号"));
				Toast.makeText(this, "请您先绑定手机号!", Toast.LENGTH_SHORT).show();
				return;
			}
			startActivity(new Intent(MainActivity.this, IntegralActivity.class));
			break;
		case R.id.rl_system:
			if (!AppContext.getInstance().checkUser()) {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				Toast.makeText(MainActivity.this, "请您先登录", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!AppContext.getInstance().checkUserByPhone()) {
				startActivity(new Intent(this, RegisterActivity.class)
						.putExtra("title", "绑定手机号"));
				Toast.makeText(this, "请您先绑定手机号!", Toast.LENGTH_SHORT).show();
				return;
			}
			startActivity(new Intent(MainActivity.this, SystemMessageActivity.class));
			break;
		case R.id.rl_mydiscount:
			if (!AppContext.getInstance().checkUser()) {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				Toast.makeText(MainActivity.this, "请您先登录", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!AppContext.getInstance().checkUserByPhone()) {
				startActivity(new Intent(this, RegisterActivity.class)
						.putExtra("title", "绑定手机号"));
				Toast.makeText(this, "请您先绑定手机号!", Toast.LENGTH_SHORT).show();
				return;
			}
			startActivity(new Intent(MainActivity.this, DiscountActivity.class));
			break;
		case R.id.rl_huodong:
			startActivity(new Intent(MainActivity.this, WebActivity.class).putExtra(
                    "url", AppConfig.request_huodong).putExtra("title", "活动详情"));
			break;
        case R.id.rl_share:
				if (!AppContext.getInstance().checkUser()) {
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
					Toast.makeText(MainActivity.this, "请您先登录", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (!AppContext.getInstance().checkUserByPhone()) {
					startActivity(new Intent(this, RegisterActivity.class)
							.putExtra("title", "绑定手机号"));
					Toast.makeText(this, "请您先绑定手机号!", Toast.LENGTH_SHORT).show();
					return;
				}
                request_code();
			break;
		case R.id.rl_set:
			startActivity(new Intent(MainActivity.this, SettingActivity.class));
			break;
		case R.id.rl_about:
			startActivity(new Intent(MainActivity.this, AboutActivity.class));
			break;
		// Without a login the default head is shown again and login opens; otherwise the profile
		// opens.
		case R.id.civ_head:
			if (!AppContext.getInstance().checkUser()) {
				circleImageView.setImageResource(R.drawable.img_head_def);
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				return;
			}
			startActivity(new Intent(MainActivity.this, UserInfoActivity.class));
			break;
		}
	}

	/**
	 * Builds a fresh non-cancelable dialog on each call, so only its button, wired to
	 * submitCancleOrder, or a broadcast closes it.
	 */
	private void showDialog() {
		submitOrderDialog = new CommDialog(MainActivity.this);
		submitOrderDialog.setCancelable(false);
		submitOrderDialog.show();
		submitOrderDialog.setButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				submitCancleOrder();
			}
		}, null);
	}

    /**
     * Positions match oilInfos indexes because initSpinner adds entries in list order; an empty
     * list leaves oilTypeId unchanged.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!oilInfos.isEmpty())
            oilTypeId = oilInfos.get(position).getOilId() + "";
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

	/**
	 * Fetches the user's invitation code and opens ShareActivity with it; an empty reply shows a
	 * failure toast instead.
	 */
	public void request_code() {
		Map<String, Object> map = new HashMap<>();
		map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
		ApiClient.requestNetHandle(MainActivity.this,
				AppConfig.request_yaoqing_code, "分享中", map, new ResultListener() {
					@Override
					public void onSuccess(String json) {
						if (!StringUtils.isEmpty(json)) {
							startActivity(new Intent(MainActivity.this,ShareActivity.class)
									.putExtra("code", json));
						}else{
                            Toast.makeText(MainActivity.this, "分享失败!", Toast.LENGTH_SHORT).show();
                        }
					}

					@Override
					public void onFailure(String msg) {
                        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Back needs two presses within 2000 ms to finish; the first shows a hint and stores its time.
	 * Example: presses at 0 and 1500 ms finish, presses at 0 and 2500 ms only show the hint again.
	 * Other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

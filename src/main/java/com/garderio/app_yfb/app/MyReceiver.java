/*
 * Routes JPush broadcasts by their action. Custom messages are dispatched on their exact title
 * string. Notifications are inspected for coupon JSON in the extra field and for a fixed alert
 * text. A tap on a notification opens MainActivity. Most outcomes are app broadcasts with fixed
 * action names (such as "ordered", "cancleOrder", "exit"), some carrying an order or coupon id for
 * other components to pick up. The dispatched-order case also opens LocationActivity with the
 * parsed OrderInfo, and isForeground decides whether each activity launch gets task flags.
 */
package com.garderio.app_yfb.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garderio.app_yfb.activity.LocationActivity;
import com.garderio.app_yfb.activity.MainActivity;
import com.garderio.app_yfb.entity.DisInfo;
import com.garderio.app_yfb.entity.OrderInfo;
import com.garderio.app_yfb.http.L;
import com.garderio.app_yfb.http.StringUtils;

import java.util.List;

/**
 * 自定义接收器，处理极光推送的广播
 */
@SuppressLint("NewApi")
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "NEW";
	public static int notifyId = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every payload field used below (message, title, extra JSON, alert) is read from this
		// bundle.
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE) + "---" +bundle.getString(JPushInterface.EXTRA_TITLE) +
					bundle.getString(JPushInterface.EXTRA_EXTRA));
			processCustomMessage(context, bundle);
			//已派送~
			if("已派送".equals(bundle.getString(JPushInterface.EXTRA_TITLE))){
				if(!StringUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))){
					// The extra field is parsed as OrderInfo JSON, with fastjson mapping matching
					// keys onto its fields; putting it into an Intent requires OrderInfo to be
					// Serializable or Parcelable.
					OrderInfo orderInfo = JSON.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA), OrderInfo.class);
					Intent intent1 = new Intent(context, LocationActivity.class);
					intent1.putExtra("orderInfo",orderInfo);
					// Both branches launch the same intent. The false branch adds
					// FLAG_ACTIVITY_NEW_TASK, which Android needs when starting an activity from a
					// receiver's context, and SINGLE_TOP, which reuses an instance already on top.
					if(isForeground(context, "LocationActivity.class")){
						context.startActivity(intent1);
					}else{
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
					            Intent.FLAG_ACTIVITY_SINGLE_TOP);  
						context.startActivity(intent1);
					}
				}
				// Sent whether or not the extra held an order, so listeners hear of the dispatch
				// even without order details.
				context.sendBroadcast(new Intent("ordered"));
			}
			//取消订单~
			else if("取消订单".equals(bundle.getString(JPushInterface.EXTRA_TITLE))){
				context.sendBroadcast(new Intent("cancleOrder"));
			}
			//司机确认收款~
			else if("司机确认收款".equals(bundle.getString(JPushInterface.EXTRA_TITLE))){
				// The order id is forwarded only when the payload parses to an order that carries
				// an id; otherwise nothing is broadcast.
				if(bundle.getString(JPushInterface.EXTRA_EXTRA)!=null){
					OrderInfo orderInfo = JSONObject.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA), OrderInfo.class);
					if(orderInfo!=null&&orderInfo.getOrderId()!=null){
						context.sendBroadcast(new Intent("qrOrder").putExtra("orderId", orderInfo.getOrderId()));
					}
				}
			}
			//下单成功
			else if("下单成功".equals(bundle.getString(JPushInterface.EXTRA_TITLE))){
				// Here the message body itself, not the extra JSON, is forwarded as the order id.
				context.sendBroadcast(new Intent("orderId").putExtra("orderId", bundle.getString(JPushInterface.EXTRA_MESSAGE)));
			}
			else if("设备ID".equals(bundle.getString(JPushInterface.EXTRA_TITLE))){
				if(bundle.getString(JPushInterface.EXTRA_MESSAGE)!=null){
					// The pushed message is compared with this handset's device id, which needs
					// the READ_PHONE_STATE permission. Any mismatch, such as another phone's id,
					// broadcasts "exit".
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					String DEVICE_ID = tm.getDeviceId();
					if(!bundle.getString(JPushInterface.EXTRA_MESSAGE).equals(DEVICE_ID)){
						context.sendBroadcast(new Intent("exit"));
					}
				}
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知" + bundle.toString());
			L.d("EXTRA_ALERT"+bundle.get(JPushInterface.EXTRA_ALERT));
			L.d("EXTRA_EXTRA"+bundle.get(JPushInterface.EXTRA_EXTRA));
			// Coupon handling runs only when the raw extra text contains the substring couponId.
			// pan then picks the outcome: "0" sends useDisSuccess, "1" sends useDisFail, and any
			// other value sends nothing.
			if(bundle.get(JPushInterface.EXTRA_EXTRA)!=null){
				String extra = (String) bundle.get(JPushInterface.EXTRA_EXTRA);
				if(extra.contains("couponId")){
					DisInfo info = JSON.parseObject(extra, DisInfo.class);
					if(info!=null){
						//优惠券可用
						if(info.getPan().equals("0")){
							context.sendBroadcast(new Intent("useDisSuccess").putExtra("couponId", info.getCouponId()));
						}
						//优惠券不可用
						else if(info.getPan().equals("1")){
							context.sendBroadcast(new Intent("useDisFail").putExtra("couponId", info.getCouponId()));
						}
					}
				}
			}
			// This check is independent of the coupon check, so one notification can trigger both
			// a coupon broadcast and reOrder.
			if(bundle.get(JPushInterface.EXTRA_ALERT)!=null&&("没有司机接您的订单!".equals(bundle.get(JPushInterface.EXTRA_ALERT)))){
				context.sendBroadcast(new Intent("reOrder"));
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			Intent intent1 = new Intent(context, MainActivity.class);
			if(isForeground(context, "MainActivity.class")){
				context.startActivity(intent1);
			}else{
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent1);
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			// Rich-push callbacks and unrecognised actions are only logged.
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("yfb_sj"));
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
	}
	/**
	 * 判断指定的界面是否位于前台
	 */
	private boolean isForeground(Context context, String className) {
		// A null context or empty name returns false without querying the system.
		if (context == null || TextUtils.isEmpty(className)) {
			return false;
		}
		// getRunningTasks(1) yields at most the most recent task. Its top activity's fully
		// qualified class name must equal className exactly for true, and on newer Android
		// versions only the caller's own tasks are reported.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ComponentName cpn = list.get(0).topActivity;
			if (className.equals(cpn.getClassName())) {
				return true;
			}
		}
		return false;
	}
}

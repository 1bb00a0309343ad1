/*
 * Gathers every backend address as a constant built at class load by appending a fixed path to
 * mainUrl, so changing mainUrl moves them all. The /app/ entries are endpoints posted to through
 * ApiClient, and the /web/ entries are pages. checkVersion is the one behaviour here: it runs a
 * request through ApiClient and, on the main thread, compares the server's versionCode with the
 * installed one.
 */
package com.garderio.app_yfb.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * The backend's addresses. mainUrl comes from the system property "yfb.mainUrl" (no trailing
 * slash); its default is this machine's loopback.
 */
public class AppConfig {

	/**
	 * Read once when the class loads. Setting the property later changes nothing, because every
	 * constant below is already concatenated from it.
	 */
	public static final String mainUrl = System.getProperty("yfb.mainUrl", "http://127.0.0.1:8089/yfb");

	/** The coupon QR images; QrDialog appends their path to this base. */
	public static final String qrUrl = mainUrl + "/QRPATH/";

	public static final String CallBackUrl = mainUrl + "/app/payCallBack";

	/**
	 * Each request_ constant is mainUrl plus its path. With the default, request_login ends in
	 * /yfb/app/login.
	 */
	public static final String request_login = mainUrl + "/app/login";
	public static final String request_threeLogin = mainUrl + "/app/threeLogin";
	public static final String request_deviceid = mainUrl + "/app/deviceId";
	public static final String request_code = mainUrl + "/app/code";
	public static final String request_register = mainUrl + "/app/register";
	public static final String request_update_userinfo = mainUrl + "/app/updateUserInfo";
	public static final String request_oilType = mainUrl + "/app/oilType";
	public static final String request_nearstationList = mainUrl + "/app/nearStationList";
	public static final String request_stationCarList = mainUrl + "/app/stationCarList";
	public static final String request_station = mainUrl + "/app/station";
	public static final String request_check_station = mainUrl + "/app/checkStation";
	public static final String request_orderMoney = mainUrl + "/app/orderMoney";
	public static final String request_cancle = mainUrl + "/app/cancelOrder";
	public static final String request_check_runOrder = mainUrl + "/app/runOrder";
	public static final String request_yl_101 = mainUrl + "/app/yl101";
	public static final String request_yl_102 = mainUrl + "/app/yl102";
	public static final String request_complete_order = mainUrl + "/app/completeOrder";
	public static final String request_card_pay = mainUrl + "/app/cardPay";
	public static final String request_add_card = mainUrl + "/app/addCard";
	public static final String request_my_order = mainUrl + "/app/myOrder";
	public static final String request_integral = mainUrl + "/app/integral";
	public static final String request_systeminfo = mainUrl + "/app/systemInfo";
	public static final String request_jyq_price = mainUrl + "/app/discountPrice";
	public static final String request_update_price = mainUrl + "/app/agreeMessage";
	public static final String request_my_discount = mainUrl + "/app/myDiscount";
	public static final String request_erweima = mainUrl + "/app/discountQr";
	public static final String request_yaoqing_code = mainUrl + "/app/inviteCode";
	public static final String request_version = mainUrl + "/app/version";

	/** Web pages; those the callers append key=value to end with "?". */
	public static final String request_my_station_card = mainUrl + "/web/card.jsp?";
	public static final String request_huodong = mainUrl + "/web/huodong.jsp";
	public static final String request_stationinfo = mainUrl + "/web/stationInfo.jsp?";
	public static final String request_agreement = mainUrl + "/web/agreement.jsp";
	public static final String request_wj_pwd = mainUrl + "/web/forgetPwd.jsp";
	public static final String request_update_pwd = mainUrl + "/web/updatePwd.jsp?";
	/**
	 * LocationActivity appends orderId= and the id to this address to open the comment page.
	 */
	public static final String request__pl = mainUrl + "/web/comment.jsp?";

	/**
	 * Asks the server for its newest version. A newer one than this app gets a dialog offering its
	 * download; otherwise the handler gets what = type.
	 */
	public static void checkVersion(final Context context, final Handler handler, final int type) {
		// No loading text means no dialog, and the empty map sends an empty form body.
		ApiClient.requestNetHandle(context, request_version, "", new HashMap<String, Object>(), new ResultListener() {
			@Override
			public void onSuccess(String json) {
				// json is the answer's data field as text. It is parsed back into an object read
				// for versionCode, versionName and downloadUrl.
				final JSONObject version = JSON.parseObject(json);
				int versionCode;
				try {
					// If looking up the installed package fails, the code falls back to 0, so any
					// server code above 0 offers an update.
					versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				} catch (Exception e) {
					versionCode = 0;
				}
				// A missing versionCode reads as 0. Example: server 12 against installed 12 is not
				// newer, so the handler gets type; 13 would show the dialog.
				if (version == null || version.getIntValue("versionCode") <= versionCode) {
					handler.sendEmptyMessage(type);
					return;
				}
				// AlertDialog needs a context that has a window, so context must be an Activity
				// here.
				new AlertDialog.Builder(context).setTitle("版本更新")
						.setMessage("发现新版本:" + version.getString("versionName") + ",是否下载?")
						.setPositiveButton("下载", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Hands downloadUrl to whichever app handles VIEW for it; nothing
								// is downloaded in this code.
								context.startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse(version.getString("downloadUrl"))));
							}
						}).setNegativeButton("取消", null).show();
			}

			// A failed check shows no dialog and sends nothing to the handler.
			@Override
			public void onFailure(String msg) {
			}
		});
	}
}

/*
 * Sends each request as a blocking HTTP POST on a new thread and hands the outcome back through a
 * main-looper Handler, so listeners may touch views. requestNetHandle owns the threading and the
 * optional progress dialog. post builds either a URL-encoded form or a multipart body, depending
 * on whether any value is a File, and returns the response text. copy streams bytes for both
 * uploads and responses. The two request_ helpers are fixed calls built on requestNetHandle, and
 * each turns success into a broadcast.
 */
package com.garderio.app_yfb.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garderio.app_yfb.app.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts params to the backend on a background thread. The answer is {"success":true,"data":...}
 * or {"success":false,"message":"..."}; the listener hears it on the main thread.
 */
public class ApiClient {

    /**
     * Marks where each multipart part ends, so it must not appear inside any uploaded file or
     * field value.
     */
    private static final String BOUNDARY = "----app_yfb_boundary";
    /**
     * Bound to the main looper, so Runnables posted from the worker thread run on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A File param makes the request multipart, as an upload. A progress dialog shows loadingText
     * while the request runs, when there is one.
     */
    public static void requestNetHandle(Context context, final String url, String loadingText,
                                        final Map<String, Object> params, final ResultListener listener) {
        // ProgressDialog.show runs on the calling thread, so a non-empty loadingText needs a call
        // from the UI thread. An empty or null text means no dialog.
        final ProgressDialog dialog = StringUtils.isEmpty(loadingText) ? null
                : ProgressDialog.show(context, null, loadingText);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String text;
                try {
                    // Any exception raised here goes to the catch below and is reported as a
                    // failure. That covers a network error, a non-200 status or malformed JSON.
                    JSONObject answer = JSON.parseObject(post(url, params));
                    success = answer.getBooleanValue("success");
                    // A missing "success" reads as false. Example: {"success":true,"data":{"a":1}}
                    // gives the text {"a":1}, and {"success":false,"message":"bad"} gives "bad".
                    Object data = answer.get(success ? "data" : "message");
                    // JSON objects and arrays are serialised back to text, other values use
                    // toString, and a missing key gives null.
                    text = data == null ? null
                            : data instanceof JSON ? JSON.toJSONString(data) : data.toString();
                } catch (Exception e) {
                    // Example: a 404 reaches the listener as 网络请求失败:HTTP 404.
                    text = "网络请求失败:" + e.getMessage();
                }
                // Copied into final locals so the Runnable below can capture them.
                final boolean ok = success;
                final String result = text;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked before dismissing, since the dialog may no longer be showing.
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        if (ok)
                            listener.onSuccess(result);
                        else
                            listener.onFailure(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the body text of a 200 answer. Any other status throws IOException with the code in
     * its message.
     */
    private static String post(String url, Map<String, Object> params) throws IOException {
        boolean multipart = false;
        // A single File anywhere switches the whole request to multipart. Example: {userId,
        // head=File} sends both entries as parts.
        for (Object value : params.values())
            multipart |= value instanceof File;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", multipart
                ? "multipart/form-data; boundary=" + BOUNDARY
                : "application/x-www-form-urlencoded; charset=UTF-8");
        // In form mode nothing goes to the stream inside the loop. The form is built in memory and
        // written once after it.
        OutputStream out = connection.getOutputStream();
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // Null values are left out entirely, in both modes.
            if (value == null)
                continue;
            if (!multipart) {
                if (form.length() > 0)
                    form.append('&');
                // Keys and values are percent-encoded as UTF-8. For example, a Double 25.5 under
                // money is sent as money=25.5.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            } else if (value instanceof File) {
                File file = (File) value;
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                // The file's bytes follow its part header, and the CRLF written next closes the
                // part.
                copy(in, out);
                in.close();
                out.write("\r\n".getBytes("UTF-8"));
            } else {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
            }
        }
        // The closing boundary ends with "--". In form mode this single write is the whole body.
        out.write((multipart ? "--" + BOUNDARY + "--\r\n" : form.toString()).getBytes("UTF-8"));
        out.close();
        // Waits for the server's status before any body is read.
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK)
            throw new IOException("HTTP " + code);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = connection.getInputStream();
        copy(in, body);
        in.close();
        connection.disconnect();
        // The response is decoded as UTF-8 regardless of the charset the server declares.
        return body.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Stops once read returns 0 or -1.
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
    }

    /** Credits a paid recharge to the card, then has the card page reload. */
    public static void request_addCard(final Context context, String money, String cardId) {
        // The empty loading text means no dialog. The user id comes from the stored user.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("cardId", cardId);
        map.put("money", money);
        requestNetHandle(context, AppConfig.request_add_card, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                // Nothing from the success data is used; only the refWeb broadcast follows.
                context.sendBroadcast(new Intent("refWeb"));
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Completes an order that discounts paid in full, then tells the app as a paid order does:
     * the cashier closes and "paySuccess" is broadcast.
     */
    public static void request_wc_order(final Context context, String orderId, double money, String payType,
                                        String tradeNo, String stationId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        // The Double goes through String.valueOf, so 30.0 is sent as "30.0".
        map.put("money", money);
        map.put("payType", payType);
        map.put("tradeNo", tradeNo);
        map.put("stationId", stationId);
        requestNetHandle(context, AppConfig.request_complete_order, "正在支付中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                Toast.makeText(context, "支付成功!", Toast.LENGTH_LONG).show();
                // With an Activity context this closes that screen before broadcasting. Any other
                // context only gets the broadcast.
                if (context instanceof Activity)
                    ((Activity) context).finish();
                context.sendBroadcast(new Intent("paySuccess"));
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

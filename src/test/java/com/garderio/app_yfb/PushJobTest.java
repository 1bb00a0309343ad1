/*
 * Tests how the app reacts to pushes by sending each push-service broadcast with the extras the
 * app reads, then listing the broadcasts the app sends back. push clears Robolectric's record of
 * broadcasts, sends one intent in the app's package category and lets the main looper run through
 * settle. It then turns each recorded app broadcast into its action, followed by the orderId or
 * couponId when one is present. message and notice fix the action and which extra carries the
 * payload. The single test pairs each title or alert with the broadcast it yields, and uses
 * nextStarted for the screens a push opens.
 */
package com.garderio.app_yfb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garderio.app_yfb.activity.LocationActivity;
import com.garderio.app_yfb.activity.MainActivity;
import com.garderio.app_yfb.entity.OrderInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** The push service's broadcasts reach MyReceiver, which turns each into the app's own broadcast. */
public class PushJobTest extends JobTestBase {

    /** Delivers one push as the push service does and answers what the app broadcast for it. */
    private List<String> push(String action, String extraName, String extra, String title, String message) {
        // Clearing first makes the record hold only this push and what it caused, so earlier
        // pushes in the test can't leak into the answer.
        shadowOf(app).clearBroadcastIntents();
        Intent intent = new Intent(action).addCategory(app.getPackageName()).putExtra(extraName, extra);
        // Only message pushes carry a title and body; notice passes a null title, so its intent
        // has just the one extra.
        if (title != null) intent.putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, message);
        app.sendBroadcast(intent);
        settle();
        List<String> sent = new ArrayList<>();
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            // The sent push is recorded as a broadcast too, so every action under the push
            // service's prefix is dropped and only the app's own remain.
            if (!broadcast.getAction().startsWith("cn.jpush")) {
                // orderId is preferred over couponId; for example the extra
                // {"couponId":"3","pan":"0"} ends as "useDisSuccess 3".
                String detail = broadcast.getStringExtra("orderId") != null ? broadcast.getStringExtra("orderId") : broadcast.getStringExtra("couponId");
                sent.add(broadcast.getAction() + (detail == null ? "" : " " + detail));
            }
        }
        return sent;
    }

    private List<String> message(String title, String message, String extra) {
        return push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_EXTRA, extra, title, message);
    }

    private List<String> notice(String extraName, String extra) {
        return push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extraName, extra, null, null);
    }

    @Test
    public void eachPushBecomesItsBroadcast() {
        String order = "{\"orderId\":\"16\",\"orderState\":\"1\"}";
        // "已派送" with an order extra gives "ordered" and also opens LocationActivity carrying order
        // 16; the same title with an empty extra still broadcasts "ordered" but opens nothing.
        assertEquals(Arrays.asList("ordered"), message("已派送", "", order));
        Intent tracking = nextStarted();
        assertEquals(LocationActivity.class.getName(), tracking.getComponent().getClassName());
        assertEquals("16", ((OrderInfo) tracking.getSerializableExtra("orderInfo")).getOrderId());
        assertEquals(Arrays.asList("ordered"), message("已派送", "", ""));
        assertEquals(null, nextStarted());

        assertEquals(Arrays.asList("cancleOrder"), message("取消订单", "", null));
        assertEquals(Arrays.asList("qrOrder 16"), message("司机确认收款", "", order));
        // "qrOrder" needs an orderId in the extra: both "{}" and "" give no broadcast.
        assertEquals(Arrays.asList(), message("司机确认收款", "", "{}"));
        assertEquals(Arrays.asList(), message("司机确认收款", "", ""));
        // For "下单成功" the order id travels in the message body, so body "21" becomes "orderId 21".
        assertEquals(Arrays.asList("orderId 21"), message("下单成功", "21", null));
        // A "设备ID" message with "device-2" gives "exit", while one with "device-1" gives nothing.
        assertEquals(Arrays.asList("exit"), message("设备ID", "device-2", null));
        assertEquals(Arrays.asList(), message("设备ID", "device-1", null));
        // A message with no title gives no broadcast.
        assertEquals(Arrays.asList(), push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "无标题", null, null));

        // The coupon extra's "pan" picks the result: "0" success, "1" failure, "2" nothing.
        assertEquals(Arrays.asList("useDisSuccess 3"), notice(JPushInterface.EXTRA_EXTRA, "{\"couponId\":\"3\",\"pan\":\"0\"}"));
        assertEquals(Arrays.asList("useDisFail 3"), notice(JPushInterface.EXTRA_EXTRA, "{\"couponId\":\"3\",\"pan\":\"1\"}"));
        assertEquals(Arrays.asList(), notice(JPushInterface.EXTRA_EXTRA, "{\"couponId\":\"3\",\"pan\":\"2\"}"));
        assertEquals(Arrays.asList("reOrder"), notice(JPushInterface.EXTRA_ALERT, "没有司机接您的订单!"));
        assertEquals(Arrays.asList(), notice(JPushInterface.EXTRA_ALERT, "其他通知"));

        // Opening a notification is checked only for the screen it starts, which is MainActivity.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "", null, null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

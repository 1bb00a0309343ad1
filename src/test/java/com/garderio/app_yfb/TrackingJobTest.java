/*
 * Follows a running order from its tracking screen to the comment page. Order 16 is read from
 * BackendServer's store and parsed with fastjson into the OrderInfo that LocationActivity takes.
 * The test clicks the timeline's last row to reach the pay dialog and the cashier intent. A
 * "qrOrder" broadcast, as PushJobTest shows the push receiver sends, then opens
 * CommentWebActivity. The comment form is posted straight to the server, because Robolectric's
 * WebView runs no page script. The bridge method named in the answer is then called on the page's
 * "android" interface, and the test checks both screens finish and the stored order is marked
 * commented.
 */
package com.garderio.app_yfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.garderio.app_yfb.activity.CommentWebActivity;
import com.garderio.app_yfb.activity.LocationActivity;
import com.garderio.app_yfb.activity.YLPay;
import com.garderio.app_yfb.dialog.MyAlertDialog;
import com.garderio.app_yfb.entity.OrderInfo;
import com.garderio.app_yfb.http.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

public class TrackingJobTest extends JobTestBase {

    @Test
    public void lastTimelineRowOpensTheCashierThenTheCommentPage() throws Exception {
        loginAs("2");
        // the running order as MainActivity hands it on from the server's record
        OrderInfo order = JSON.parseObject(BackendServer.store().find("orders", "orderId", "16").toJSONString(), OrderInfo.class);
        // The controller is kept rather than only the activity so that the screen can be destroyed
        // when the test ends.
        ActivityController<LocationActivity> screen = Robolectric.buildActivity(LocationActivity.class,
                new Intent(app, LocationActivity.class).putExtra("orderInfo", order)).setup();
        settle();
        RecyclerView timeline = screen.get().findViewById(R.id.rv_timeline);
        // the last row's holder reused for another row no longer asks for the pay dialog
        RecyclerView.ViewHolder last = timeline.getChildViewHolder(timeline.getChildAt(2));
        // Binding the third row's holder to position 1 shows the click follows the bound position,
        // not the holder; binding it back to 2 restores the pay reaction.
        timeline.getAdapter().bindViewHolder(last, 1);
        last.itemView.findViewById(R.id.llContentTL).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        timeline.getAdapter().bindViewHolder(last, 2);
        // After the rebind, the child at index 2 is the same holder's view, now bound as the last
        // row.
        timeline.getChildAt(2).findViewById(R.id.llContentTL).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MyAlertDialog && dialog.isShowing());
        dialog.findViewById(R.id.tv_alert).performClick();
        Intent cashier = nextStarted();
        assertEquals(YLPay.class.getName(), cashier.getComponent().getClassName());
        // The cashier gets tag 2 and the order's id, price and station as extras.
        assertEquals(2, cashier.getIntExtra("tag", -1));
        assertEquals("16", cashier.getStringExtra("sendOrderId"));
        assertEquals(200.0, cashier.getDoubleExtra("price", -1), 0);
        assertEquals("2", cashier.getStringExtra("stationId"));

        app.sendBroadcast(new Intent("qrOrder").putExtra("orderId", "16"));
        settle();
        Intent comment = nextStarted();
        assertEquals(CommentWebActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(AppConfig.request__pl + "orderId=16", comment.getStringExtra("url"));
        CommentWebActivity page = launch(CommentWebActivity.class, comment);
        // the comment is posted as the page's form does; the page's call in the answer reaches the bridge
        String answer = post(comment.getStringExtra("url"), "commentContent=" + URLEncoder.encode("送油很快", "UTF-8"));
        // Group 1 is the bare method name in a call such as android.name() found in the server's
        // answer.
        Matcher call = Pattern.compile("android\\.(\\w+)\\(\\)").matcher(answer);
        assertTrue(call.find());
        Object bridge = shadowOf((WebView) page.findViewById(R.id.my_webview)).getJavascriptInterface("android");
        // The bridge method is invoked reflectively, as the page's script would call it, since no
        // script runs here.
        bridge.getClass().getMethod(call.group(1)).invoke(bridge);
        settle();
        assertTrue(page.isFinishing());
        assertTrue(screen.get().isFinishing());
        // isComment is read back from the server's store, so this checks the post reached the
        // backend.
        assertEquals(1, BackendServer.store().find("orders", "orderId", "16").getIntValue("isComment"));
        screen.destroy();
    }

    /**
     * setDoOutput turns the request into a POST whose body is the URL-encoded form; for an error
     * status, getInputStream throws IOException, so a failed post fails the test.
     */
    private static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

/*
 * Drives MainActivity and the screens it opens under Robolectric against the BackendServer store.
 * It checks map markers, order submission and cancellation, running and finished orders at start,
 * forced logout and the about page. Each test launches a screen and feeds it a location fix,
 * clicks or broadcasts. It then waits until the map, dialogs, tips or store rows reach the
 * expected state. The tests rely on rows the store already holds, such as users 1 to 3 and orders
 * 16 and 17.
 */
package com.garderio.app_yfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.garderio.app_yfb.activity.AboutActivity;
import com.garderio.app_yfb.activity.CommentWebActivity;
import com.garderio.app_yfb.activity.LocationActivity;
import com.garderio.app_yfb.activity.LoginActivity;
import com.garderio.app_yfb.activity.MainActivity;
import com.garderio.app_yfb.activity.NavigationActivity;
import com.garderio.app_yfb.activity.RegisterActivity;
import com.garderio.app_yfb.activity.WebActivity;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.dialog.CommDialog;
import com.garderio.app_yfb.dialog.SelectAddressDialog;
import com.garderio.app_yfb.entity.OrderInfo;
import com.garderio.app_yfb.http.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;

public class MainScreenJobTest extends JobTestBase {

    /**
     * The AMap is reached through the MapView registered as R.id.map, so marker checks see what
     * the screen itself placed.
     */
    private static AMap map(MainActivity main) {
        return ((MapView) main.findViewById(R.id.map)).getMap();
    }

    /**
     * Returns null both when no alert was ever built and when the latest one is dismissed, so a
     * wait on a non-null result waits for a visible alert rather than any past one.
     */
    private static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert != null && alert.isShowing() ? shadowOf(alert).getMessage().toString() : null;
    }

    /** The station tab after a fix: its markers, nearest first. */
    private List<Marker> stationMarkers(MainActivity main) {
        // Switching tabs happens before the fix, so the markers that follow belong to the station
        // tab.
        main.findViewById(R.id.tv_02).performClick();
        deliverLocation(39.9087, 116.3975);
        // Markers arrive asynchronously after the fix. The four expected here are all the stations
        // the tab draws for this position.
        waitFor(() -> map(main).getMapScreenMarkers().size() == 4);
        return map(main).getMapScreenMarkers();
    }

    @Test
    public void deliveryTabTrucksAppearAndMove() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        // The delivery tab is the one shown at launch, so no tab click is needed before the fix.
        deliverLocation(39.9087, 116.3975);
        waitFor(() -> map(main).getMapScreenMarkers().size() == 2);
        Marker truck = map(main).getMapScreenMarkers().get(0);
        assertEquals(R.drawable.img_jyc, truck.getIcon().resourceId);
        double before = truck.getPosition().latitude;
        // A real-time sleep, not the looper clock. The truck must then have moved more than 0.0001
        // degrees of latitude, or the assertion fails.
        Thread.sleep(1000);
        assertNotEquals(before, truck.getPosition().latitude, 0.0001);
    }

    @Test
    public void stationTabMarksEachStationAndATapOpensItsPage() {
        MainActivity main = launch(MainActivity.class, new Intent());
        List<Marker> markers = stationMarkers(main);
        int partners = 0;
        // Exactly two of the four stations use the img_jyz icon. The farthest one, index 3, uses
        // img_other_jyz.
        for (Marker m : markers) partners += m.getIcon().resourceId == R.drawable.img_jyz ? 1 : 0;
        assertEquals(2, partners);
        assertEquals(R.drawable.img_other_jyz, markers.get(3).getIcon().resourceId);
        // Tapping the nearest marker opens the station page. Its URL ends in stationId=2, so
        // station 2 is nearest to the fix at 39.9087,116.3975.
        map(main).clickMarker(markers.get(0));
        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppConfig.request_stationinfo + "stationId=2", page.getStringExtra("url"));
        // The info window is attached under the map view, and its text must match the tapped
        // marker's title.
        TextView window = main.findViewById(R.id.map).findViewById(R.id.inforwindow_text);
        assertEquals(markers.get(0).getTitle(), window.getText().toString());
    }

    @Test
    public void navigationHandsTheStationToAMapApp() {
        MainActivity main = launch(MainActivity.class, new Intent());
        map(main).clickMarker(stationMarkers(main).get(0));
        // Discards the station page opened by the marker tap, so the next intent read is the
        // navigation one.
        nextStarted();
        main.findViewById(R.id.map).findViewById(R.id.inforwindow_btn).performClick();
        Intent intent = nextStarted();
        assertEquals(NavigationActivity.class.getName(), intent.getComponent().getClassName());
        launch(NavigationActivity.class, intent);
        ((SelectAddressDialog) ShadowDialog.getLatestDialog()).tvConfirm.performClick();
        // Confirming the address dialog hands off through a plain ACTION_VIEW geo URI. The
        // station's coordinates appear both as the point and as the query, so any map app can
        // resolve it.
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("geo:39.911,116.418?q=39.911,116.418", view.getDataString());
    }

    @Test
    public void submitOrderChecksWaitsAndCancels() {
        MainActivity main = launch(MainActivity.class, new Intent());
        EditText amount = main.findViewById(R.id.et_phone);
        View submit = main.findViewById(R.id.ll_submit_order);
        // The checks run in a fixed order: an empty amount is refused first, then a logged-out
        // user is sent to login, then user 3 is sent to registration, and only user 1 gets a
        // waiting dialog.
        submit.performClick();
        assertEquals("请输入金额", latestTip());
        amount.setText("100");
        submit.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        loginAs("3");
        submit.performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());

        loginAs("1");
        submit.performClick();
        CommDialog waiting = (CommDialog) ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // The submission is asynchronous. The new order gets id 18 and is owned by user 1.
        waitFor(() -> BackendServer.store().find("orders", "orderId", "18") != null);
        assertEquals("1", BackendServer.store().find("orders", "orderId", "18").getString("userId"));
        // The "orderId" broadcast carrying the id is what reveals the cancel button. Cancelling
        // sets orderState to "3" and closes the dialog.
        main.sendBroadcast(new Intent("orderId").putExtra("orderId", "18"));
        waitFor(() -> waiting.findViewById(R.id.tv_cancle).getVisibility() == View.VISIBLE);
        waiting.findViewById(R.id.tv_cancle).performClick();
        waitFor(() -> "3".equals(BackendServer.store().find("orders", "orderId", "18").getString("orderState")));
        waitFor(() -> !waiting.isShowing());
        assertEquals("已取消", latestTip());

        // The amount is entered again, so the empty-amount check passes whether or not the cancel
        // cleared the field.
        amount.setText("100");
        submit.performClick();
        CommDialog again = (CommDialog) ShadowDialog.getLatestDialog();
        // A "reOrder" broadcast closes the waiting dialog and raises an alert asking the user to
        // order again. A later "cancleOrder" broadcast shows a tip and hides the running-order
        // bar.
        main.sendBroadcast(new Intent("reOrder"));
        waitFor(() -> alertMessage() != null);
        assertFalse(again.isShowing());
        assertEquals("没有司机接单，请重新下单!", alertMessage());
        main.sendBroadcast(new Intent("cancleOrder"));
        waitFor(() -> "订单已被司机取消,请重新下单!".equals(latestTip()));
        assertEquals(View.GONE, main.findViewById(R.id.ll_ps_order).getVisibility());
    }

    @Test
    public void runningOrderAtStartOpensTrackingAndDoneOneTheCommentPage() {
        // User 2 has order 16 still in delivery. Launching the main screen then shows the
        // running-order bar and opens tracking for that order by itself.
        loginAs("2");
        MainActivity main = launch(MainActivity.class, new Intent());
        waitFor(() -> main.findViewById(R.id.ll_ps_order).getVisibility() == View.VISIBLE);
        Intent tracking = nextStarted();
        assertEquals(LocationActivity.class.getName(), tracking.getComponent().getClassName());
        assertEquals("16", ((OrderInfo) tracking.getSerializableExtra("orderInfo")).getOrderId());
        // Built through a controller so that it can be destroyed before the main screen is used
        // again.
        ActivityController<LocationActivity> opened = Robolectric.buildActivity(LocationActivity.class, tracking).setup();
        LocationActivity screen = opened.get();
        assertEquals("油站:东单加油站\n金额:￥200.00", ((TextView) screen.findViewById(R.id.tv_order_loc)).getText().toString());
        RecyclerView timeline = screen.findViewById(R.id.rv_timeline);
        // Timeline rows must not render missing fields as the text "null".
        for (int i = 0; i < timeline.getChildCount(); i++) {
            assertFalse(((TextView) timeline.getChildAt(i).findViewById(R.id.tvTimeTL)).getText().toString().contains("null"));
            assertFalse(((TextView) timeline.getChildAt(i).findViewById(R.id.tvRodeTL)).getText().toString().contains("null"));
        }
        opened.destroy();
        ((EditText) main.findViewById(R.id.et_phone)).setText("100");
        // While an order is in delivery, submitting is refused with a tip. The bar reopens
        // tracking instead.
        main.findViewById(R.id.ll_submit_order).performClick();
        assertEquals("您有订单正在配送中,不能下单!", latestTip());
        main.findViewById(R.id.ll_ps_order).performClick();
        assertEquals(LocationActivity.class.getName(), nextStarted().getComponent().getClassName());

        loginAs("3");
        launch(MainActivity.class, new Intent());
        // User 3 has finished order 17. The comment page opens after a server reply, so the test
        // peeks without consuming until it appears.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent comment = nextStarted();
        assertEquals(AppConfig.request__pl + "orderId=17", comment.getStringExtra("url"));
        CommentWebActivity page = launch(CommentWebActivity.class, comment);
        // Back is refused on the comment page until a comment is given. The page stays open and a
        // tip is shown.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isFinishing());
        assertEquals("请先评论!", latestTip());
    }

    @Test
    public void anotherDeviceOrExitLogsOut() {
        // User 1's device id in the store is set before login, so the first check after setup
        // passes.
        BackendServer.store().find("users", "userId", "1").put("deviceId", "device-1");
        loginAs("1");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        settle();
        assertTrue(AppContext.getInstance().checkUser());
        // Changing the stored device id and cycling pause and resume makes the screen check again.
        // The mismatch raises the alert and logs the user out.
        BackendServer.store().find("users", "userId", "1").put("deviceId", "device-2");
        screen.pause().resume();
        waitFor(() -> alertMessage() != null);
        assertEquals("您的帐号已在别处登陆！", alertMessage());
        assertFalse(AppContext.getInstance().checkUser());

        loginAs("1");
        // The earlier alert is dismissed, so the wait below can only be satisfied by the alert the
        // "exit" broadcast raises.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        screen.get().sendBroadcast(new Intent("exit"));
        waitFor(() -> alertMessage() != null);
        assertFalse(AppContext.getInstance().checkUser());
    }

    @Test
    public void aboutShowsTheVersion() {
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.rl_about).performClick();
        AboutActivity about = launch(AboutActivity.class, nextStarted());
        assertEquals("当前版本号:1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}

/*
 * Opens the account lists as the user would and checks paging, refresh and item actions against
 * the backend's data. Orders and points page by ten with load-more, a refresh first clears the
 * list, and a failed load-more can be retried. A pending message can be agreed, coupons show a QR
 * code until a JPush notification reports them used, and sharing passes the invitation code on.
 * Helpers hold the server back during a refresh, fail one load-more by hiding a table, and read
 * rows once the layout has settled.
 */
package com.garderio.app_yfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garderio.app_yfb.activity.DiscountActivity;
import com.garderio.app_yfb.activity.IntegralActivity;
import com.garderio.app_yfb.activity.MainActivity;
import com.garderio.app_yfb.activity.OrderActivity;
import com.garderio.app_yfb.activity.OrderDetailActivity;
import com.garderio.app_yfb.activity.ShareActivity;
import com.garderio.app_yfb.activity.SystemMessageActivity;
import com.garderio.app_yfb.entity.OrderInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import backend.BackendServer;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.jpush.android.api.JPushInterface;

/** The account's lists (orders, points, messages, coupons) and sharing, each opened as the user opens it. */
public class ListsJobTest extends JobTestBase {

    /**
     * settle first so the adapter has laid the row out; a row that is not on screen has no view
     * holder and this fails.
     */
    private static View row(RecyclerView list, int position) {
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns a pull-to-refresh action for the given layout id, to be run later inside
     * refreshHeld.
     */
    private static Runnable pullDown(Activity screen, int layout) {
        return ((BGARefreshLayout) screen.findViewById(layout))::beginRefreshing;
    }

    /** Starts a refresh while the server holds its answer back: the rows go with the cleared list. */
    private static void refreshHeld(RecyclerView list, Runnable refresh) {
        // This thread holds the store's lock for the whole step, which per the javadoc keeps the
        // server's answer back. An empty list after a second of looper time therefore shows the
        // refresh cleared the rows on its own.
        synchronized (BackendServer.store()) {
            refresh.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(0, list.getChildCount());
        }
    }

    /** A load-more fails at the server, as with the network down; the next one gets that page. */
    private static void loadMoreAfterAFailure(RecyclerView list, String table, int all) {
        // Removing the table makes the server fail the request; the rows are put back before the
        // retry.
        Object rows = BackendServer.store().data.remove(table);
        list.scrollBy(0, 100000);
        waitFor(() -> String.valueOf(latestTip()).startsWith("服务器错误"));
        BackendServer.store().data.put(table, rows);
        // Scrolling up a little and back to the end triggers load-more again, which must now bring
        // the list up to all rows.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == all);
    }

    @Test
    public void ordersPageByTenThenNoticeTheLastAndOpenTheirDetail() {
        loginAs("1");
        // a waiting and a cancelled order, which the list leaves out
        BackendServer.store().table("orders").add(new JSONObject().fluentPut("orderId", "18").fluentPut("userId", "1").fluentPut("orderState", "0"));
        BackendServer.store().table("orders").add(new JSONObject().fluentPut("orderId", "19").fluentPut("userId", "1").fluentPut("orderState", "3"));
        OrderActivity orders = launch(OrderActivity.class, new Intent());
        RecyclerView list = orders.findViewById(R.id.recycler_view1);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        refreshHeld(list, pullDown(orders, R.id.mRefreshLayout));
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Load-more brings five more rows, for fifteen in all; the next load-more finds nothing
        // and only shows the all-loaded tip.
        loadMoreAfterAFailure(list, "orders", 15);
        list.scrollBy(0, 100000);
        settle();
        assertEquals("已加载全部！", latestTip());
        assertEquals(15, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        // The first row is order 15, and its detail screen shows that order's address.
        row(list, 0).performClick();
        Intent detail = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("15", ((OrderInfo) detail.getSerializableExtra("orderInfo")).getOrderId());
        assertEquals("建国门内大街15号", text(launch(OrderDetailActivity.class, detail), R.id.tv_address_detail));
    }

    /**
     * User 1 has three point rows totalling 170, each labelled by how it was earned. Ten more rows
     * make thirteen, paged as ten and three.
     */
    @Test
    public void pointsShowTheirTotalAndHowEachWasEarned() {
        loginAs("1");
        IntegralActivity points = launch(IntegralActivity.class, new Intent());
        RecyclerView list = points.findViewById(R.id.recycler_integral);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("您的积分为：170", text(points, R.id.tv_integral));
        assertEquals("获取途径:订单油卡支付", text(row(list, 0), R.id.tv_type_i));
        assertEquals("获取途径:油卡加油", text(row(list, 1), R.id.tv_type_i));
        assertEquals("获取途径:新用户赠送积分", text(row(list, 2), R.id.tv_type_i));

        for (int i = 0; i < 10; i++)
            BackendServer.store().table("points").add(new JSONObject().fluentPut("userId", "1").fluentPut("integral", "1").fluentPut("getWay", "1"));
        refreshHeld(list, pullDown(points, R.id.mRefreshLayout));
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        loadMoreAfterAFailure(list, "points", 13);
    }

    /**
     * After the refresh, row 0 is the pending message 3. Agreeing sets its msgFlag to "1" on the
     * server, and the redrawn row shows it agreed with the button disabled.
     */
    @Test
    public void agreeingAPendingMessageChangesItOnTheServer() {
        loginAs("1");
        SystemMessageActivity messages = launch(SystemMessageActivity.class, new Intent());
        RecyclerView list = messages.findViewById(R.id.recycler_system);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // the refresh broadcast starts the list again rather than adding the page twice
        refreshHeld(list, () -> app.sendBroadcast(new Intent("refSysytemInfo")));
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        View pending = row(list, 0);
        assertEquals("朝阳门加油站申请将汽油卡额度调整为200.00元", text(pending, R.id.tv_sysinfo_content));
        pending.findViewById(R.id.btn_tongyi).performClick();
        waitFor(() -> "1".equals(BackendServer.store().find("messages", "msgId", "3").getString("msgFlag")));
        settle();
        TextView agree = row(list, 0).findViewById(R.id.btn_tongyi);
        assertEquals("已同意", agree.getText().toString());
        assertFalse(agree.isEnabled());
    }

    private void pushCoupon(String couponId, String pan) {
        // A JPush notification broadcast aimed at this package, whose extra JSON names the coupon
        // and the pan value; settle lets the receiver act on it.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"couponId\":\"" + couponId + "\",\"pan\":\"" + pan + "\"}"));
        settle();
    }

    /**
     * Row 0 is coupon 3: tapping it makes the server write its QR image and shows that image in a
     * dialog. A push with pan 0 closes the dialog and greys the row, which loses its click
     * listener. For coupon 1 in row 2, pan 1 closes the dialog but the row stays clickable. User
     * 2, with no coupons, gets only the empty tip.
     */
    @Test
    public void aUsableCouponShowsItsQrUntilThePushSaysHowItWasUsed() {
        loginAs("1");
        DiscountActivity coupons = launch(DiscountActivity.class, new Intent());
        RecyclerView list = coupons.findViewById(R.id.recycler_discount);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        refreshHeld(list, pullDown(coupons, R.id.mdRefreshLayout));
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        row(list, 0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(new File(BackendServer.store().files, "QRPATH/coupon_3.png").isFile());
        waitFor(() -> ((ImageView) qr.findViewById(R.id.ivQr)).getDrawable() != null);

        pushCoupon("3", "0");
        assertFalse(qr.isShowing());
        View used = row(list, 0);
        assertEquals(Color.rgb(102, 102, 102), ((TextView) used.findViewById(R.id.tv_money_d)).getCurrentTextColor());
        assertFalse(used.hasOnClickListeners());

        row(list, 2).performClick();
        waitFor(qr::isShowing);
        pushCoupon("1", "1");
        assertFalse(qr.isShowing());
        assertTrue(row(list, 2).hasOnClickListeners());

        loginAs("2");
        launch(DiscountActivity.class, new Intent());
        waitFor(() -> "您还没有优惠券!".equals(latestTip()));
    }

    @Test
    public void theInvitationCodeReachesTheShareScreenWhoseShareSucceeds() {
        loginAs("1");
        MainActivity main = launch(MainActivity.class, new Intent());
        // Whatever MainActivity started while launching is cleared, so nextStarted below returns
        // the share screen.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.rl_share).performClick();
        // The click makes the server store an invitation code for user 1, which then reaches
        // ShareActivity as the code extra.
        waitFor(() -> BackendServer.store().find("users", "userId", "1").getString("inviteCode") != null);
        settle();
        Intent share = nextStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(BackendServer.store().find("users", "userId", "1").getString("inviteCode"), share.getStringExtra("code"));

        ShareActivity screen = launch(ShareActivity.class, share);
        screen.findViewById(R.id.ll_wx).performClick();
        settle();
        // The tip starts with a space, and a successful share also finishes the screen.
        assertEquals(" 分享成功啦", latestTip());
        assertTrue(screen.isFinishing());
    }
}

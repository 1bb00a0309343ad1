/*
 * Exercises QR scanning and payment screens against the BackendServer store. Scans route to YLPay,
 * and the web page's JavaScript bridge drives card recharge and card payments. Station and cashier
 * payments apply coupons. PayTask's outcome is set through setTestResult. With no result set,
 * payment is reported as failed and the payment row keeps payState "0". The @After method clears
 * the result so a success does not carry over. Amounts are checked by reading card balances,
 * payments, coupons and orders back from the store.
 */
package com.garderio.app_yfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.garderio.app_yfb.activity.ScannerActivity;
import com.garderio.app_yfb.activity.WebActivity;
import com.garderio.app_yfb.activity.YLPay;
import com.garderio.app_yfb.http.AppConfig;
import com.garderio.app_yfb.js.JavaScriptInterface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import backend.BackendServer;

public class PaymentJobTest extends JobTestBase {

    @After
    public void unpaid() {
        PayTask.setTestResult(null);
    }

    /** The camera shows a 640x480 frame holding the text's QR code; returns what the scanner opened. */
    private Intent scan(String text) throws Exception {
        ScannerActivity scanner = launch(ScannerActivity.class, new Intent());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Callbacks are invoked by hand because Robolectric creates no real surface. The scanner
        // opens its camera only once the surface exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // The scanner's camera is held in a private field, so it is read by reflection to set the
        // preview size and push a frame.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(640, 480);
        camera.setParameters(parameters);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 size: a 640x480 luminance plane plus half as many chroma bytes, 460800 in all. Only
        // the luminance plane is filled, and the chroma bytes stay zero.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++)
            for (int x = 0; x < 640; x++)
                frame[y * 640 + x] = (byte) (x >= 170 && x < 470 && y >= 90 && y < 390 && code.get(x - 170, y - 90) ? 0 : 255);
        shadowOf(camera).invokePreviewCallback(frame);
        // The scanner finishes after decoding. For a code it refuses, nothing is started and the
        // helper returns null.
        waitFor(scanner::isFinishing);
        return nextStarted();
    }

    private static void pay(YLPay pay, String amount) {
        ((EditText) pay.findViewById(R.id.et_price)).setText(amount);
        pay.findViewById(R.id.tvPay).performClick();
    }

    private static String cardMoney(String cardId) {
        return BackendServer.store().find("cards", "cardId", cardId).getString("cardMoney");
    }

    @Test
    public void scannedStationCodeOpensItsPaymentAndUnknownCodesAreRefused() throws Exception {
        Intent payment = scan("2");
        assertEquals(YLPay.class.getName(), payment.getComponent().getClassName());
        // Tag 1 marks a station payment opened from a scan of station id "2".
        assertEquals(1, payment.getIntExtra("tag", -1));
        assertEquals("2", payment.getStringExtra("stationId"));
        assertNull(scan("99"));
        assertEquals("此二维码无效", latestTip());
    }

    @Test
    public void cardPageRechargesAndPaysWithItsCards() {
        loginAs("1");
        WebActivity page = launch(WebActivity.class, new Intent().putExtra("url", AppConfig.request_my_station_card + "type=0&userId=1"));
        // The bridge object the page registers under the name "android".
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.my_webview)).getJavascriptInterface("android");
        bridge.recharge("1");
        YLPay recharge = launch(YLPay.class, nextStarted());
        // a decimal point alone, as typed on the way to an amount, is no amount yet
        pay(recharge, ".");
        assertEquals("支付金额不能小于0", latestTip());
        pay(recharge, "");
        assertEquals("请输入充值金额!", latestTip());
        pay(recharge, "0");
        assertEquals("支付金额不能小于0", latestTip());
        pay(recharge, "100");
        // With no test result the payment fails. The card stays at 500.00 and the payment row
        // stays unpaid.
        waitFor(() -> "支付失败".equals(latestTip()));
        assertEquals("500.00", cardMoney("1"));
        assertEquals("0", BackendServer.store().table("payments").getJSONObject(0).getString("payState"));
        PayTask.setTestResult(Collections.singletonMap("resultStatus", "9000"));
        pay(recharge, "100");
        // A "9000" resultStatus counts as success, and card 1 rises from 500.00 to 600.00.
        waitFor(() -> "600.00".equals(cardMoney("1")));

        bridge.cardPay("2", "1");
        YLPay cardPay = launch(YLPay.class, nextStarted());
        TextView discount = cardPay.findViewById(R.id.tv_discount_price);
        waitFor(() -> "50.0".equals(discount.getText().toString()));
        pay(cardPay, "");
        assertEquals("请输入支付金额!", latestTip());
        // Card 2 holds 20.00, so a 100 payment is refused, the screen finishes and the balance is
        // unchanged.
        pay(cardPay, "100");
        waitFor(cardPay::isFinishing);
        assertEquals("汽油卡余额不足,当前余额20.00元", latestTip());
        assertEquals("20.00", cardMoney("2"));
        // each card payment uses up the coupon it was discounted by: 50, then 20, then none
        String[] discounts = {"50.0", "20.0", "0.0"};
        // Each step charges 100 less the shown discount: 600-50 = 550, 550-80 = 470 and 470-100 =
        // 370.
        String[] left = {"550.00", "470.00", "370.00"};
        for (int i = 0; i < 3; i++) {
            bridge.cardPay("1", "1");
            YLPay cardOne = launch(YLPay.class, nextStarted());
            String expected = discounts[i];
            waitFor(() -> expected.equals(((TextView) cardOne.findViewById(R.id.tv_discount_price)).getText().toString()));
            pay(cardOne, "100");
            String money = left[i];
            waitFor(() -> money.equals(cardMoney("1")));
        }
        // Coupon 3 ends in state "1", the used state.
        assertEquals("1", BackendServer.store().find("coupons", "couponId", "3").getString("couponState"));
    }

    @Test
    public void stationPayAndCashierLeaveUnpaidOrdersOpenAndZeroTotalsComplete() throws Exception {
        loginAs("1");
        YLPay station = launch(YLPay.class, scan("2"));
        TextView name = station.findViewById(R.id.tv_name_oil);
        TextView discount = station.findViewById(R.id.tv_discount_price);
        waitFor(() -> "东单加油站".equals(name.getText().toString()) && "50.0".equals(discount.getText().toString()));
        // Paying 80 with the 50 discount records 30.00. The failed pay leaves that row unpaid.
        pay(station, "80");
        waitFor(() -> "支付失败".equals(latestTip()));
        assertEquals("30.00", BackendServer.store().table("payments").getJSONObject(0).getString("money"));
        assertEquals("0", BackendServer.store().table("payments").getJSONObject(0).getString("payState"));

        // the cashier pays by itself once it knows the discount: the price less the coupon
        loginAs("2");
        BackendServer.store().table("coupons").add(JSON.parseObject("{couponId:'8',userId:'2',couponMoney:'50',couponState:'0'}"));
        // Tag 2 opens the screen for order 16, priced 200.0 at station 2. It pays on its own once
        // the discount is known, so no tap is needed.
        Intent order = new Intent().putExtra("tag", 2).putExtra("sendOrderId", "16").putExtra("price", 200.0).putExtra("stationId", "2");
        YLPay cashier = launch(YLPay.class, order);
        waitFor(() -> BackendServer.store().table("payments").size() == 2);
        waitFor(() -> "支付失败".equals(latestTip()));
        // 200 less coupon 8's 50 gives 150.00, shown as the total. The failed pay leaves order 16
        // in state "1".
        assertEquals("150.00", BackendServer.store().table("payments").getJSONObject(1).getString("money"));
        assertEquals("150.00", ((TextView) cashier.findViewById(R.id.tv_count_price)).getText().toString());
        assertEquals("1", BackendServer.store().find("orders", "orderId", "16").getString("orderState"));

        BackendServer.store().table("coupons").add(JSON.parseObject("{couponId:'9',userId:'2',couponMoney:'200',couponState:'0'}"));
        // With coupon 9 worth 200 the total is zero. The order completes to state "2" with no new
        // payment row, and coupon 9 is marked used.
        YLPay zero = launch(YLPay.class, order);
        waitFor(zero::isFinishing);
        assertEquals("支付成功!", latestTip());
        assertEquals("2", BackendServer.store().find("orders", "orderId", "16").getString("orderState"));
        assertEquals(2, BackendServer.store().table("payments").size());
        assertEquals("1", BackendServer.store().find("coupons", "couponId", "9").getString("couponState"));
    }
}

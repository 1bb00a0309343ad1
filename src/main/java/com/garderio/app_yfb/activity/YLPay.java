/*
 * Takes an amount, subtracts a server-supplied discount and pays the result in one of three ways:
 * a server-created order settled through the Alipay SDK, a direct card charge, or, when the
 * discount covers everything, an order completion call with no gateway. The "tag" extra picks the
 * mode and endpoint in initUI, while a non-negative "price" extra locks the amount and makes the
 * discount callback start payment without a tap. The Alipay call runs on a worker thread and hands
 * its result map to mHandler on the main thread. sumPirce, YHPrice and payMoney are shared between
 * the text watcher, the network callbacks and that handler.
 */
package com.garderio.app_yfb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.garderio.app_yfb.R;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.entity.MyStationInfo;
import com.garderio.app_yfb.entity.YLInfo;
import com.garderio.app_yfb.http.ApiClient;
import com.garderio.app_yfb.http.AppConfig;
import com.garderio.app_yfb.http.L;
import com.garderio.app_yfb.http.ResultListener;
import com.garderio.app_yfb.http.StringUtils;
import com.garderio.app_yfb.pay.OrderInfoUtil2_0;
import com.garderio.app_yfb.pay.PayResult;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：支付界面
 */

public class YLPay extends Activity implements View.OnClickListener {
    private final String mMode = "00";
    private TextView tvPay;
    private LinearLayout ll_back;
    private TextView tv_title;
    private String stationId;
    private EditText et_price;
    private String sendOrderId;
    /**
     * Mode from the caller: 0 is recharge, 2 is cashier, 3 is card payment and any other value is
     * order payment; it stays 0 when the intent has no extras.
     */
    private int tag = 0;
    private String url;//请求地址
    /**
     * -1 means no preset amount; any value of 0 or more locks the amount field and triggers
     * automatic payment once the discount lookup returns.
     */
    private double price = -1; //支付金额  充值金额
    private Context mContext;
    /**
     * Amount before discount, kept in step with the amount field by the text watcher or set
     * directly from a preset price.
     */
    private double sumPirce = 0;//订单总金额
    private LinearLayout ll_mian;
    private AlertDialog.Builder payDialog;
    /**
     * Built as a field of the activity, so it is bound to the main looper and may show toasts and
     * touch views when the payment thread posts its result.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // msg.obj is the result map returned by payV2 in pay(String, String).
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // payMoney is written on the payment thread just before the message is
                        // sent, so it is set for every message coming from pay(); when it is null
                        // a success only restores the button.
                        if (payMoney != null) {
                            Toast.makeText(YLPay.this,"支付" + payMoney + "元成功!", Toast.LENGTH_LONG).show();
                            if (tag==0){
                                // Only recharge mode reports the top-up amount and card to the
                                // server.
                                ApiClient.request_addCard(YLPay.this, payMoney, cardId);
                            }
                            // finish only schedules the activity's destruction, so the broadcast
                            // after it is still sent.
                            finish();
                            //发送支付成功广播
                            sendBroadcast(new Intent("paySuccess"));
                        }

                        tvPay.setClickable(true);
                        tvPay.setBackgroundResource(R.drawable.border_btn);
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        tvPay.setClickable(true);
                        tvPay.setBackgroundResource(R.drawable.border_btn);
                    }
                    //通知刷新
                    sendBroadcast(new Intent("refWeb"));
                    break;
                }
            }
        }
    };
    private String orderId;
    private String payMoney = null;
    private LinearLayout ll_mian_02;
    private TextView tv_name_oil;
    private TextView tv_address_oil;
    private LinearLayout ll_oilmsg;
    private String cardId;
    private TextView tv_discount_price;
    private TextView tv_count_price;
    boolean paySucess = false;//支付结果是否成功
    /**
     * Discount subtracted from sumPirce, with totals clamped at zero; filled by
     * request_discount_price and left at 0 if the lookup fails or is never made, as in recharge
     * mode.
     */
    public double YHPrice = 0;//优惠价格
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ylpay);
        Log.d("TAG", "YLPay语言是:"+getResources().getConfiguration().locale.getCountry());
        // Extras must be read before initUI, which branches on tag and passes stationId to the
        // station request.
        if (getIntent().getExtras() != null) {
            tag = getIntent().getExtras().getInt("tag");
            stationId = getIntent().getExtras().getString("stationId");
            sendOrderId = getIntent().getExtras().getString("sendOrderId");
            price = getIntent().getExtras().getDouble("price", -1);
            cardId = getIntent().getExtras().getString("cardId");
        }
        mContext = this;
        initUI();
        initData();
        initClick();
        // setText fires the text watcher, which already parses the text into sumPirce; for example
        // a preset 50.0 shows "50.0" and sets sumPirce to 50.0.
        if (price >= 0) {
            et_price.setText(price + "");
            et_price.setEnabled(false);
            sumPirce = price;
        } else {
            // Without a preset amount the form is shown at once; otherwise it is made visible by
            // the discount callback when the response is non-empty.
            ll_mian.setVisibility(View.VISIBLE);
        }

    }

    public void initUI() {
        ll_mian_02 = (LinearLayout) findViewById(R.id.ll_mian_02);
        ll_oilmsg = (LinearLayout) findViewById(R.id.ll_oilmsg);
        ll_mian = (LinearLayout) findViewById(R.id.ll_mian);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tvPay = (TextView) findViewById(R.id.tvPay);
        tv_name_oil = (TextView) findViewById(R.id.tv_name_oil);
        tv_address_oil = (TextView) findViewById(R.id.tv_address_oil);
        tv_discount_price = (TextView) findViewById(R.id.tv_discount_price);
        tv_count_price = (TextView) findViewById(R.id.tv_count_price);
        // Recharge uses its own endpoint, hides the discount and station sections and never asks
        // for a discount.
        if (tag == 0) {
            tv_title.setText("请输入充值金额");
            url = AppConfig.request_yl_101;
            ll_mian_02.setVisibility(View.GONE);
            ll_oilmsg.setVisibility(View.GONE);
        } else if (tag == 2){
            tv_title.setText("油付宝收银台");
            url = AppConfig.request_yl_102;
            request_discount_price();

        }else {
            tv_title.setText("请输入支付金额");
            url = AppConfig.request_yl_102;
            ll_oilmsg.setVisibility(View.VISIBLE);
            requestStation(stationId);
            request_discount_price();
        }

        et_price = (EditText) findViewById(R.id.et_price);
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the displayed total as max(0, sumPirce - YHPrice); with text "30" and
                // a discount of 5 it shows "25.00", with text "3" it shows "0.00".
                if (!StringUtils.isEmpty(s.toString())) {
                    try {
                        sumPirce = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                        sumPirce = 0;//only "." typed so far
                    }
                    //设置总计金额
                    tv_count_price.setText(String.format("%.2f", Math.max(0, sumPirce - YHPrice)));
                } else {
                    sumPirce = 0;
                    //设置总计金额
                    tv_count_price.setText(String.format("%.2f", Math.max(0, sumPirce - YHPrice)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void initData() {

    }

    public void initClick() {
        ll_back.setOnClickListener(this);
    }


    /**
     * description:支付提示
     */
    private void showPayDialog() {
        // The builder is reused across calls; title, message and both buttons are set again each
        // time before a new dialog is created.
        if (payDialog == null) {
            payDialog = new AlertDialog.Builder(mContext);
        }
        payDialog.setTitle("支付提醒").setMessage("确定支付吗?");
        payDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                payOil();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling re-enables the pay button so the user can try again.
                tvPay.setClickable(true);
            }
        });
        payDialog.create().show();
    }

    /**
     * The view is ignored, which lets the discount callbacks start payment with pay(null).
     */
    public void pay(View v) {
        payOil();
    }


    private void payOil() {
        // The button is disabled and greyed before anything else to stop repeated taps; each
        // branch that ends without a pending request or payment turns it back on.
        tvPay.setClickable(false);
        tvPay.setBackgroundResource(R.drawable.shape_gray_5);
        if (StringUtils.isEmpty(et_price.getText().toString())) {
            if (tag == 0) {
                Toast.makeText(this, "请输入充值金额!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "请输入支付金额!", Toast.LENGTH_SHORT).show();
            }
            tvPay.setClickable(true);
            tvPay.setBackgroundResource(R.drawable.border_btn);
        } else {
            double p;
            try {
                // Text that is not a number counts as 0 and is then rejected by the check below.
                p = Double.parseDouble(et_price.getText().toString());
            } catch (NumberFormatException e) {
                p = 0;
            }
            // The check applies to the amount typed, not to the discounted total, which can still
            // come out as 0.
            if (p <= 0) {
                Toast.makeText(this, "支付金额不能小于0", Toast.LENGTH_SHORT).show();
                tvPay.setClickable(true);
                tvPay.setBackgroundResource(R.drawable.border_btn);
            } else {
                if (tag == 0) {//充值
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Locale.US keeps a dot as decimal separator; sumPirce 30 and YHPrice 5 give
                    // "25.00".
                    map.put("money", String.format(Locale.US, "%.2f", Math.max(0, sumPirce - YHPrice)));
                    map.put("sendOrderId", sendOrderId);
                    map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
                    map.put("stationId", stationId);
                    map.put("cardId", cardId+"");
                    map.put("type", "1");
                    // When the discount covers the whole amount, the order is completed through
                    // request_wc_order with the preset price instead of going through the gateway.
                    if (Math.max(0, sumPirce - YHPrice)==0){
                        ApiClient.request_wc_order(YLPay.this, sendOrderId, price, "2", "", stationId);
                    }else {
                        // The server creates the order; its orderId and the discounted total are
                        // passed to pay() to start the SDK payment.
                        ApiClient.requestNetHandle(YLPay.this, url, "正在充值中,请稍候...", map, new ResultListener() {
                            @Override
                            public void onSuccess(String json) {
                                YLInfo ylInfo = JSON.parseObject(json, YLInfo.class);
                                L.d("TAG", "ylInfo:"+ylInfo);
                                if (ylInfo != null) {
                                    double price = Math.max(0, sumPirce - YHPrice);
                                    // price + "" uses Double's string form, so 25.0 becomes "25.0"
                                    // rather than the two-decimal "25.00" sent to the server.
                                    pay(ylInfo.getOrderId(), price+"");
                                    L.d("TAG", AppConfig.CallBackUrl+"getCallBackUrl");
                                } else {
                                    // A null parse result means no order id came back, so payment
                                    // stops and the button is restored.
                                    Toast.makeText(YLPay.this, "没有订单号请联系管理员", Toast.LENGTH_SHORT).show();
                                    tvPay.setClickable(true);
                                    tvPay.setBackgroundResource(R.drawable.border_btn);
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                Toast.makeText(YLPay.this, msg, Toast.LENGTH_SHORT).show();
                                tvPay.setClickable(true);
                                tvPay.setBackgroundResource(R.drawable.border_btn);
                            }
                        });
                    }

                } else {
                    // Card payment skips order creation and charges the card directly with the
                    // two-decimal discounted total.
                    if (tag==3){//卡支付
                        request_cart_pay(this,cardId,String.format(Locale.US, "%.2f", Math.max(0, sumPirce - YHPrice)),stationId  );

                    }else {
                        // Same parameters as recharge, but posted to request_yl_102, which initUI
                        // selects for every tag other than 0.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("money", String.format(Locale.US, "%.2f", Math.max(0, sumPirce - YHPrice)));
                        map.put("sendOrderId", sendOrderId);
                        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
                        map.put("stationId", stationId);
                        map.put("cardId", cardId + "");
                        map.put("type", "1");
                        if (Math.max(0, sumPirce - YHPrice) == 0) {
                            // A zero total completes the order directly, passing 0 as the amount.
                            ApiClient.request_wc_order(YLPay.this, sendOrderId, 0, "2", "", stationId);
                        } else {
                            ApiClient.requestNetHandle(YLPay.this, url, "正在支付中,请稍候...", map, new ResultListener() {
                                @Override
                                public void onSuccess(String json) {
                                    YLInfo ylInfo = JSON.parseObject(json, YLInfo.class);
                                    if (ylInfo != null) {
                                        double price = Math.max(0, sumPirce - YHPrice);
                                        pay(ylInfo.getOrderId(), price + "");
                                    } else {
                                        Toast.makeText(YLPay.this, "没有订单号请联系管理员", Toast.LENGTH_SHORT).show();
                                        tvPay.setClickable(true);
                                        tvPay.setBackgroundResource(R.drawable.border_btn);
                                    }
                                }

                                @Override
                                public void onFailure(String msg) {
                                    Toast.makeText(YLPay.this, msg, Toast.LENGTH_SHORT).show();
                                    tvPay.setClickable(true);
                                    tvPay.setBackgroundResource(R.drawable.border_btn);
                                }
                            });

                        }
                    }

                }

            }
        }
    }

    private void pay(String orderCode, String money) {


        // Builds the order parameters from the app id, the server order code, the amount and the
        // callback URL, then serializes them.
        Map<String, String> params = OrderInfoUtil2_0
                .buildOrderParamMap("YOUR_ALIPAY_APP_ID",
                        orderCode, money, AppConfig.CallBackUrl);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String privateKey = "YOUR_RSA_PRIVATE_KEY";

        // The signature computed over the same parameter map with the private key is appended to
        // form the string handed to the SDK.
        String orderInfo = orderParam + "&" + OrderInfoUtil2_0.getSign(params, privateKey);

        final String payInfo = orderInfo;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment UI returns, so it must not run on the main
                // thread; mContext is this activity, which makes the cast hold.
                PayTask alipay = new PayTask((Activity) YLPay.this.mContext);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // Set before sendMessage so the handler sees the amount when it processes the
                // result.
                payMoney = money + "";
                YLPay.this.mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener in initClick; it closes the screen.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the "pay_result" extra into paySucess; a value other than success, fail or cancel
        // leaves the flag as it was.
        if (data != null) {
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                //成功
                paySucess = true;
            } else if (str.equalsIgnoreCase("fail")) {
                //失败
                paySucess = false;
            } else if (str.equalsIgnoreCase("cancel")) {
                //cancel为用户取消操作
                paySucess = false;
            }
        }

    }

    /**
     * 充值金额优惠金额
     */
    public void request_discount_price() {
        // Posts the user id; the response body is read as a bare number giving the discount.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(this, AppConfig.request_jyq_price, "正在加载中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    if (!StringUtils.isEmpty(json)) {
                        // The form becomes visible only when the response is non-empty.
                        ll_mian.setVisibility(View.VISIBLE);//显示界面
                        YHPrice = Double.parseDouble(json);
                        tv_discount_price.setText(YHPrice + "");
                    }
                } catch (Exception e) {
                    // A response that is not a number resets the discount to 0 instead of failing
                    // the screen.
                    YHPrice = 0;
                }
                // With a preset amount the total is shown and payOil runs through pay(null) with
                // no user tap, so the discount is already known when the amount is sent.
                if (price >= 0) {//收银台:优惠后自动支付
                    tv_count_price.setText(String.format("%.2f", Math.max(0, sumPirce - YHPrice)));
                    pay(null);
                }


            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(YLPay.this, msg, Toast.LENGTH_SHORT).show();
                // Payment still starts automatically on failure, using whatever discount YHPrice
                // already holds, 0 by default.
                if (price >= 0) pay(null);
            }
        });
    }

    /**
     * description 获取油站信息
     */
    public void requestStation(String stationId) {
        // Fills the station name and address; null fields keep the layout's text and a failed
        // request changes nothing.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("stationId", stationId);
        ApiClient.requestNetHandle(this, AppConfig.request_station, "获取油站信息中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    L.d("TAG", "油站信息:" + json);
                    MyStationInfo info = JSON.parseObject(json, MyStationInfo.class);
                    if (info.getStationAddress() != null) {
                        tv_address_oil.setText(info.getStationAddress());
                    }
                    if (info.getStationName() != null) {
                        tv_name_oil.setText(info.getStationName());
                    }
                }

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * description 卡支付
     * cartId 卡id
     * price 金额
     */
    public void request_cart_pay(final Context context, String cartId, final String price, String stationId) {
        // Sends card id, amount, user id and getWay 1 to the card payment endpoint.
        Map<String, Object> map = new HashMap<>();
        map.put("cardId", cartId);
        map.put("money", price);
        map.put("getWay", 1);
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(context, AppConfig.request_card_pay, "正在支付中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                // Listeners always get the charged amount in "cardPaySuccess"; the response body
                // is attached as "data" only when it is not null.
                if (json!=null){
                    context.sendBroadcast(new Intent("cardPaySuccess").putExtra("price", price).putExtra("data", json));
                }else {
                    context.sendBroadcast(new Intent("cardPaySuccess").putExtra("price", price));
                }
                context.sendBroadcast(new Intent("paySuccess"));//发送广播
                tvPay.setClickable(true);
                tvPay.setBackgroundResource(R.drawable.border_btn);
                // After a card payment succeeds the screen closes, following the broadcasts.
                finish();
            }

            @Override
            public void onFailure(String msg) {
                // 含 "type" 时按 {"type":...,"message":...} 格式解析
                if (msg!=null){
                    // A message containing "type" is read as JSON and its "message" field is shown
                    // and broadcast as "payFailure"; other messages are only shown and the screen
                    // stays open.
                    if (msg.contains("type")){
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            String message = jsonObject.getString("message");
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            sendBroadcast(new Intent("payFailure").putExtra("msg", message));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even when the JSON cannot be parsed, so a "type" failure always
                        // closes the screen.
                        finish();

                    }else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }
                // The button is restored for every failure, including null messages.
                tvPay.setClickable(true);
                tvPay.setBackgroundResource(R.drawable.border_btn);
            }
        });
    }

}

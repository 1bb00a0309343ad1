/*
 * Runs the phone registration screen, and also serves as the phone-binding screen when a "title"
 * extra is passed. Tapping the code label requests an SMS code for the entered phone. On success
 * the label is disabled and a 60-second countdown runs, after which clickCode makes it tappable
 * again. While the activity lives, an SMS receiver watches messages from two fixed senders and
 * copies the first 4–10 digit run into the code field. The register button validates the inputs
 * and posts them; on success it opens LoginActivity with the phone and password prefilled.
 */
package com.garderio.app_yfb.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garderio.app_yfb.R;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.http.ApiClient;
import com.garderio.app_yfb.http.AppConfig;
import com.garderio.app_yfb.http.L;
import com.garderio.app_yfb.http.ResultListener;
import com.garderio.app_yfb.http.StringUtils;
import com.garderio.app_yfb.view.Toasts;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity implements View.OnClickListener {
    private EditText et_phone_r, et_code_r, et_pwd_r,et_invite_r;
    private TextView tv_register, tv_title, tv_code_r;
    private CheckBox ck_confirm;
    private CountDownTimer timer;
    private BroadcastReceiver smsReceiver;
    private IntentFilter smsFilter;
    /**
     * Matches a run of 4 to 10 digits with no digit right before or after it, so the whole digit
     * run must fit the length. For example, "code 123456, valid 5 min" yields "123456", while an
     * 11-digit run yields no match at all.
     */
    private String patternCoder = "(?<!\\d)\\d{4,10}(?!\\d)";
    /**
     * Null means plain registration. When non-null it is both the heading text and the flag that
     * makes back just close the screen instead of opening login.
     */
    private String title = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        if (getIntent().getExtras() != null)
            title = getIntent().getStringExtra("title");
        initView();
        smsFilter = new IntentFilter();
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Highest priority, so this receiver is placed ahead of lower-priority receivers for the
        // ordered SMS broadcast.
        smsFilter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                // "pdus" holds one raw PDU per message part, and each part is parsed and checked
                // on its own.
                Object[] objs = (Object[]) bundle.get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    String message = sms.getMessageBody();// 短信内容
                    L.d("NEW", "message     " + message);
                    String from = sms.getOriginatingAddress();// 短信来源
                    L.d("NEW", "from     " + from);
                    if (!StringUtils.isEmpty(from)) {
                        // Only these two sender addresses are trusted to carry the code; messages
                        // from any other sender leave the field untouched.
                        if ("106900000000001".equals(from)
                                || "106900000000000002".equals(from)) {
                            String code = patternCode(message);
                            L.d("NEW", "code    " + code);
                            et_code_r.setText(code);
                        }
                    }
                }
            }
        };
        // Registered for the whole activity lifetime and paired with unregisterReceiver in
        // onDestroy.
        registerReceiver(smsReceiver, smsFilter);

    }

    private void initView() {
        et_phone_r =  findViewById(R.id.et_phone_r);
        et_code_r =  findViewById(R.id.et_code_r);
        et_pwd_r =  findViewById(R.id.et_pwd_r);
        et_invite_r =  findViewById(R.id.et_invite_r);
        tv_register =  findViewById(R.id.tv_register);
        tv_title =  findViewById(R.id.tv_title);
        tv_code_r =  findViewById(R.id.tv_code_r);
        if (title != null)
            tv_title.setText(title);
        else
            tv_title.setText("注册");
        ck_confirm =  findViewById(R.id.ck_confirm);
        tv_register.setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        ck_confirm.setOnClickListener(this);
        tv_code_r.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code_r:
                // The phone is only checked for being non-blank after trimming; its format is left
                // to the server.
                if (TextUtils.isEmpty(et_phone_r.getText().toString().trim()))
                    Toasts.showTips(this, R.drawable.tips_error, "请输入手机号!");
                else
                    getCode();
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(this, WebActivity.class).putExtra("title", "用户协议").putExtra("url",
                        AppConfig.request_agreement));
                break;
            case R.id.tv_register:
                // The checks run in order: empty password, password under 6 characters, empty
                // code, then the agreement box. Only the first failing check shows a tip. The
                // phone field is not checked here.
                if (et_pwd_r.getText().toString().length() == 0)
                    Toasts.showTips(this, R.drawable.tips_error, "请输入密码!");
                else if (et_pwd_r.getText().toString().length() < 6)
                    Toasts.showTips(this, R.drawable.tips_error, "请输入六位以上密码");
                else if (TextUtils.isEmpty(et_code_r.getText().toString()))
                    Toasts.showTips(this, R.drawable.tips_error, "请输入验证码");
                else {
                    if (!ck_confirm.isChecked())
                        Toasts.showTips(this, R.drawable.tips_error, "请阅读并勾选《用户协议》");
                    else
                        registerPhone();
                }
                break;
            case R.id.ll_back:
                // In bind mode (title set) the caller is still on the stack, so finishing is
                // enough. Plain registration goes to login first.
                if (title != null)
                    finish();
                else {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void registerPhone() {
        Map<String, Object> map = new HashMap<>();
        // When AppContext reports a current user but checkUserByPhone is false, that user's qqid
        // is sent along with the phone data.
        if (AppContext.getInstance().checkUser()
                && !AppContext.getInstance().checkUserByPhone())
            map.put("qqid", AppContext.getInstance().getUserInfo().getQqid());
        map.put("phone", et_phone_r.getText().toString());
        map.put("flag", 3);
        map.put("password", et_pwd_r.getText().toString());
        map.put("code", et_code_r.getText().toString());
        ApiClient.requestNetHandle(this, AppConfig.request_register, "注册中", map,
                new ResultListener() {
                    @Override
                    public void onSuccess(String json) {
                        // The entered phone and password are handed to LoginActivity as "username"
                        // and "password" extras before this screen closes.
                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                        intent.putExtra("username", et_phone_r.getText().toString());
                        intent.putExtra("password", et_pwd_r.getText().toString());
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        Toasts.showTips(RegisterActivity.this, R.drawable.tips_error, msg);
                    }
                });
    }

    private void getCode() {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", et_phone_r.getText().toString());
        map.put("type", "0");
        ApiClient.requestNetHandle(this, AppConfig.request_code, "获取中...", map,
                new ResultListener() {
                    @Override
                    public void onSuccess(String json) {
                        // The click listener is removed so repeated taps cannot request more codes
                        // while the countdown runs.
                        tv_code_r.setTextColor(Color.rgb(136, 201, 71));
                        tv_code_r.setBackgroundResource(R.drawable.border_pay_kuang);
                        tv_code_r.setOnClickListener(null);
                        countDown();
                    }

                    @Override
                    public void onFailure(String msg) {
                        Toasts.showTips(RegisterActivity.this, R.drawable.tips_error, msg);
                        // The listener is reattached so the user can retry after a failed request.
                        tv_code_r.setOnClickListener(RegisterActivity.this);
                    }
                });
    }

    /**
     * 倒计时
     */
    private void countDown() {
        // The timer runs 60000 ms with 1000 ms ticks. The remaining time is shown in whole seconds
        // by integer division, so 59500 ms shows as "59s".
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_code_r.setText(millisUntilFinished / 1000 + "s" + "后重新获取");
            }

            @Override
            public void onFinish() {
                // Restores the label's color, background, text and click listener.
                clickCode();
            }
        };
        timer.start();
    }

    /**
     * 获取验证码
     */
    private void clickCode() {
        tv_code_r.setTextColor(Color.WHITE);
        tv_code_r.setBackgroundResource(R.drawable.border_listener);
        tv_code_r.setText("获取验证码");
        tv_code_r.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
        // Cancelling stops a pending onFinish from touching the views of a destroyed activity.
        if (timer != null)
            timer.cancel();
    }

    /**
     * 解析短信内容
     */
    private String patternCode(String patternContent) {
        // Returns null for null or empty text, or when no digit run of the allowed length is
        // found.
        String patternCode = null;
        if (!TextUtils.isEmpty(patternContent)) {
            Pattern p = Pattern.compile(patternCoder);
            Matcher matcher = p.matcher(patternContent);
            if (matcher.find())
                patternCode = matcher.group();
        }
        return patternCode;
    }

}

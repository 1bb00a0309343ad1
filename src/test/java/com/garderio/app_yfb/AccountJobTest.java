/*
 * Drives the account screens as a user would, against the replacement backend: login with its
 * field checks, third-party login, registration with the SMS code read from an incoming message,
 * and the forgot and change password pages. Each step checks the tip the screen shows, the user
 * AppContext now holds or the activity it starts. waitFor covers the steps that wait on the
 * server.
 */
package com.garderio.app_yfb;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garderio.app_yfb.activity.LoginActivity;
import com.garderio.app_yfb.activity.RegisterActivity;
import com.garderio.app_yfb.activity.SettingActivity;
import com.garderio.app_yfb.activity.WebActivity;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.http.AppConfig;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

public class AccountJobTest extends JobTestBase {

    /**
     * Read from AppContext, which holds the user saved after a login; the tests expect this id to
     * be null while no one is logged in.
     */
    private static String userId() {
        return AppContext.getInstance().getUserInfo().getUserId();
    }

    /**
     * The checks run in order: phone first, then password, then the server. A wrong password shows
     * the server's refusal and stores no user. The right one finishes the screen, stores user 1
     * and sets the JPush alias to that id.
     */
    @Test
    public void loginRefusesEmptyFieldsShowsTheServersRefusalAndStoresTheUser() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        EditText phone = login.findViewById(R.id.edit_username), password = login.findViewById(R.id.edit_password);
        login.onClickByLogin(null);
        assertEquals("请输入手机号!", latestTip());
        phone.setText("13800000001");
        login.onClickByLogin(null);
        assertEquals("请输入密码!", latestTip());
        password.setText("654321");
        login.onClickByLogin(null);
        waitFor(() -> "密码错误".equals(latestTip()));
        assertEquals(null, userId());
        password.setText("123456");
        login.onClickByLogin(null);
        waitFor(login::isFinishing);
        assertEquals("1", userId());
        assertEquals("1", app.getSharedPreferences("jpush", 0).getString("alias", null));
    }

    /**
     * Without a test account the iv_qq login fails authorisation; with one set, the iv_wx button
     * logs in and the backend's user 3 is stored. The account is cleared in finally so later tests
     * start without it.
     */
    @Test
    public void thirdPartyLoginStoresThatUserOrTellsTheFailure() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.iv_qq).performClick();
        waitFor(() -> "授权失败".equals(latestTip()));
        Map<String, String> account = new HashMap<>();
        account.put("openid", "qq1001");
        account.put("screen_name", "QQ用户");
        account.put("profile_image_url", "");
        UMShareAPI.setTestAccount(account);
        try {
            login.findViewById(R.id.iv_wx).performClick();
            waitFor(login::isFinishing);
        } finally {
            UMShareAPI.setTestAccount(null);
        }
        assertEquals("3", userId());
    }

    /** An SMS-DELIVER PDU (GSM, UCS-2 text) as the radio hands it over. */
    private void deliverSms(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(4);
        pdu.write(from.length());
        pdu.write(0x81);
        // Address digits go in swapped pairs, padded with F when the count is odd: 10086 becomes
        // 10086F, written as 0x01, 0x80, 0xF6.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2)
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        // UTF-16BE gives two bytes per Chinese character, and the length byte below counts these
        // bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(0);
        pdu.write(8);
        pdu.write(new byte[] {0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0}, 0, 7);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        // The PDU goes out the way the platform's SMS broadcast carries it, in a pdus array, and
        // settle gives the app's receiver time to fill the field.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu.toByteArray()}));
        settle();
    }

    /**
     * The register screen checks, in this order, phone, password, a length of at least six, code
     * and the agreement box. The expected code is read from the backend's store after the request.
     */
    @Test
    public void registerGetsTheCodeBySmsChecksInOrderAndLogsTheNewUserIn() {
        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        TextView getCode = register.findViewById(R.id.tv_code_r), submit = register.findViewById(R.id.tv_register);
        EditText phone = register.findViewById(R.id.et_phone_r), code = register.findViewById(R.id.et_code_r),
                password = register.findViewById(R.id.et_pwd_r);
        getCode.performClick();
        assertEquals("请输入手机号!", latestTip());
        phone.setText("13900000009");
        getCode.performClick();
        waitFor(() -> getCode.getText().toString().endsWith("s后重新获取"));
        String sent = BackendServer.store().code("13900000009");

        submit.performClick();
        assertEquals("请输入密码!", latestTip());
        password.setText("12345");
        submit.performClick();
        assertEquals("请输入六位以上密码", latestTip());
        password.setText("abcdef");
        submit.performClick();
        assertEquals("请输入验证码", latestTip());

        // The first message leaves the code field empty and the second fills it with the code, so
        // only the second message is taken up.
        deliverSms("10086", "验证码" + sent);
        assertEquals("", code.getText().toString());
        deliverSms("106900000000001", "您的验证码为" + sent + "，5分钟内有效");
        assertEquals(sent, code.getText().toString());
        submit.performClick();
        assertEquals("请阅读并勾选《用户协议》", latestTip());
        ((CheckBox) register.findViewById(R.id.ck_confirm)).setChecked(true);
        submit.performClick();
        waitFor(register::isFinishing);

        // Registration starts LoginActivity, which logs the new user in by itself and finishes;
        // the stored user's id must match the backend's new row.
        LoginActivity login = launch(LoginActivity.class, nextStarted());
        waitFor(login::isFinishing);
        assertEquals("13900000009", AppContext.getInstance().getUserInfo().getUserPhone());
        assertEquals(userId(), BackendServer.store().find("users", "userPhone", "13900000009").getString("userId"));
    }

    /**
     * Forgot password opens WebActivity on AppConfig.request_wj_pwd. Change password, opened from
     * settings, needs a logged-in user and puts that user's id in the page's URL.
     */
    @Test
    public void forgotAndChangePasswordOpenTheirPages() {
        launch(LoginActivity.class, new Intent()).findViewById(R.id.tv_wj_pwd).performClick();
        Intent forgot = nextStarted();
        assertEquals(WebActivity.class.getName(), forgot.getComponent().getClassName());
        assertEquals(AppConfig.request_wj_pwd, forgot.getStringExtra("url"));
        assertEquals("忘记密码", forgot.getStringExtra("title"));
        loginAs("1");
        launch(SettingActivity.class, new Intent()).findViewById(R.id.tv_pwd_set).performClick();
        Intent change = nextStarted();
        assertEquals(WebActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(AppConfig.mainUrl + "/web/updatePwd.jsp?userId=1", change.getStringExtra("url"));
        assertEquals("修改密码", change.getStringExtra("title"));
    }
}

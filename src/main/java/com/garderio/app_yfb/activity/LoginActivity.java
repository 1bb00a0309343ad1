/*
 * Signs a user in with a phone number and password, or through WeChat or QQ authorization. On a
 * successful server reply it stores the parsed UserInfo, sets the push alias to its user id,
 * resumes push and closes the screen. Credentials reach sumit in three ways: as launching-intent
 * extras (read in onCreate and submitted by initUI), as a "regLogin" broadcast while the screen is
 * alive, or typed in and submitted through onClickByLogin. Social login runs from onClickAuth
 * through umAuthListener to threeLogin, and onActivityResult forwards results to UMShareAPI so
 * those callbacks fire. The receiver is registered in onCreate and unregistered in onDestroy, so
 * the two calls must stay paired.
 */
package com.garderio.app_yfb.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.garderio.app_yfb.R;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.entity.UserInfo;
import com.garderio.app_yfb.http.ApiClient;
import com.garderio.app_yfb.http.AppConfig;
import com.garderio.app_yfb.http.L;
import com.garderio.app_yfb.http.ResultListener;
import com.garderio.app_yfb.http.StringUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends Activity implements View.OnClickListener {
    private TextView tv_reg;
    private TextView tv_wj_pwd;
    private EditText edit_username;
    private EditText edit_password;
    private Context mContext;
    /**
     * Holds credentials from the launching intent or a broadcast; initUI auto-submits only when
     * both are non-null.
     */
    private String username;
    private String passwrod;
    private IWXAPI wxApi;
    private static final String APP_WX_ID = "YOUR_WX_APP_ID";
    //广播接收器
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("regLogin")) {
                if (intent.getExtras() != null) {
                    username = intent.getExtras().getString("username");
                    passwrod = intent.getExtras().getString("password");
                    // Both fields are overwritten before this check, but the form is filled and
                    // submitted only when both values are non-empty.
                    if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(passwrod)) {
                        // The username must be set before the password, because the TextWatcher on
                        // edit_username clears the password on every change; in the reverse order
                        // sumit would see an empty password and show the "请输入密码" toast.
                        edit_username.setText(username);
                        edit_password.setText(passwrod);
                        sumit();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_login );
        mContext = this;
        // Obtained here because onClickAuth and onActivityResult dereference it, and its
        // declaration initializes it to null.
        mShareAPI = UMShareAPI.get(this);
        // Extras are only stored here; initUI must run afterwards because it reads username and
        // passwrod to decide on an automatic login.
        if (getIntent().getExtras() != null) {
            username = getIntent().getExtras().getString("username");
            passwrod = getIntent().getExtras().getString("password");

        }
        initUI();
        registerBoradcastReceiver();
    }

    //注册广播
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("regLogin");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter, AppContext.BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(mBroadcastReceiver);
    }

    public void initUI() {
        edit_username= (EditText) findViewById( R.id.edit_username );
        edit_password= (EditText) findViewById( R.id.edit_password );
        tv_wj_pwd= (TextView) findViewById( R.id.tv_wj_pwd );
        tv_reg= (TextView) findViewById( R.id.tv_reg );
        tv_reg.setOnClickListener(this);
        tv_wj_pwd.setOnClickListener( this );
        // Any change to the phone number, including programmatic setText calls, empties the
        // password, which is why callers set the username first.
        edit_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                edit_password.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // This checks only for null, so empty extras still reach sumit, which then shows the
        // missing-field toast instead of sending a request.
        if(username!=null&&passwrod!=null){
            edit_username.setText(username);
            edit_password.setText(passwrod);
            sumit();
        }
    }

    public void onClickByLogin(View v) {
        sumit();
    }


    public void sumit(){
        // The device id is read on every submit and sent as "deviceId"; getDeviceId needs the
        // READ_PHONE_STATE permission.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String DEVICE_ID = tm.getDeviceId();
        // These locals shadow the fields, so the request always uses what the EditTexts show at
        // this moment.
        String username = edit_username.getText().toString();
        String password = edit_password.getText().toString();
        // The phone number is checked before the password, so at most one toast appears per
        // attempt, and nothing is sent unless both are non-empty.
        if (StringUtils.isEmpty(username)) {
            Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show();
        } else {

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("phone", username);
            map.put("password", password);
            map.put("flag", "3");
            map.put("deviceId", DEVICE_ID);
            // "登录中..." is the progress text; onSuccess receives the raw JSON body, and onFailure
            // receives a message that is shown unchanged.
            ApiClient.requestNetHandle(this, AppConfig.request_login, "登录中...", map, new ResultListener() {
                @Override
                public void onSuccess(String json) {
                    UserInfo userInfo = JSON.parseObject(json, UserInfo.class);
                    // A null parse result shows "用户信息不存在" and leaves the screen open instead of
                    // storing anything.
                    if (userInfo != null) {
                        L.d("TAG", userInfo.toString());
                        AppContext.getInstance().saveUserInfo(userInfo);
                        // The alias is the user id, so later pushes can target this user; the
                        // callback leaves the result code unchecked.
                        JPushInterface.setAlias(getApplicationContext(), userInfo.getUserId(), new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {

                            }
                        });
                        JPushInterface.resumePush(getApplicationContext());
                        // Closing the screen returns to whichever screen started the login.
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, "用户信息不存在", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
    /**
     * Follows the same success and failure path as sumit, but identifies the user by the platform
     * usid plus display name and avatar URL instead of phone and password. It is called from
     * umAuthListener once profile data is available.
     */
    public void threeLogin(String usid,String userName,String iconUrl) {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String DEVICE_ID = tm.getDeviceId();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("usid", usid);
        map.put("userName", userName);
        map.put("iconUrl", iconUrl);
        map.put("deviceId", DEVICE_ID);
        ApiClient.requestNetHandle(this, AppConfig.request_threeLogin, "登录中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                UserInfo userInfo = JSON.parseObject(json, UserInfo.class);
                if (userInfo != null) {
                    L.d("TAG", userInfo.toString());
                    AppContext.getInstance().saveUserInfo(userInfo);
                    JPushInterface.setAlias(getApplicationContext(), userInfo.getUserId(), new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {

                        }
                    });
                    JPushInterface.resumePush(getApplicationContext());
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, "用户信息不存在", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reg:
                // Registration replaces this screen, so backing out of registration does not
                // return here.
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
                break;
            case R.id.tv_wj_pwd:
                // Forgot-password opens WebActivity with the request_wj_pwd URL and a title, and
                // keeps this screen on the back stack.
                startActivity(new Intent(this, WebActivity.class).putExtra("url",AppConfig.request_wj_pwd).putExtra("title","忘记密码"));
                break;
            default:
                break;
        }
    }

    private UMShareAPI mShareAPI = null;
    /**
     * Set to 1 for WeChat and 2 for QQ by onClickAuth, and read by umAuthListener to decide
     * whether a second profile fetch is needed; it stays 0 until the first click.
     */
    private int platformType=0;
    /**
     * Any existing authorization for the platform is deleted first. WeChat then goes through
     * doOauthVerify, while QQ calls getPlatformInfo directly and gets profile data in one step. A
     * view id matching neither case leaves platform null and platformType at its previous value.
     */
    public void onClickAuth(View view) {

        SHARE_MEDIA platform = null;
        switch (view.getId()){
            case R.id.iv_wx:
                platform = SHARE_MEDIA.WEIXIN;
                platformType=1;
                break;
            case R.id.iv_qq:
                platform = SHARE_MEDIA.QQ;
                platformType=2;
                break;
        }

        mShareAPI.deleteOauth(this, platform, umdelAuthListener);
        if(platformType==1){
            mShareAPI.doOauthVerify(this, platform, umAuthListener);
        }else{
            mShareAPI.getPlatformInfo(this, platform, umAuthListener);
        }

    }

    /**
     * All callbacks are empty, and onClickAuth starts the new authorization right away without
     * waiting for deletion to finish.
     */
    private UMAuthListener umdelAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // 微信授权后若未带用户资料，再拉取一次用户信息
            if(platformType==1&&data.get("screen_name")==null){
                // The same listener receives this profile result, so the second onComplete takes
                // the else branch once screen_name is present.
                mShareAPI.getPlatformInfo(LoginActivity.this, platform, umAuthListener);
            }else{
                // screen_name, profile_image_url and openid become threeLogin's userName, iconUrl
                // and usid; for example, an openid of "abc" logs in with usid "abc".
                String screenname = data.get("screen_name");
                String iconUrl =  data.get("profile_image_url");
                String usid = data.get("openid");
                threeLogin(usid,screenname,iconUrl);
                // The success toast appears as soon as the server request starts, before the
                // server has answered.
                Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
            }
            Log.d("auth callbacl","getting data");
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            L.d("TAG", "FAIL:"+action);
            Toast.makeText( getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText( getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The platform's authorization screen returns here, and UMShareAPI needs this result
        // forwarded before umAuthListener can be called.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}

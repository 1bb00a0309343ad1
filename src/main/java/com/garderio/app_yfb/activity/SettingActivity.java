/*
 * Shows the settings screen: the current version, the password-change entry, a version check and
 * logout. The logout row is hidden when the stored user has no user id. The password entry steps
 * through login, phone binding (RegisterActivity with a title) or the web password page, depending
 * on the user's state. The version check passes the handler to AppConfig.checkVersion, and the
 * handler replaces the version label when it gets message 1 or 2. Logout asks for confirmation,
 * clears stored user data, resets the push alias and closes the screen.
 */
package com.garderio.app_yfb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.garderio.app_yfb.R;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.http.AppConfig;
import com.garderio.app_yfb.http.StringUtils;
import com.garderio.app_yfb.storage.Storage;

import java.util.LinkedHashMap;
import java.util.Set;

import self.androidbase.views.SelfAlertView;

public class SettingActivity extends Activity implements View.OnClickListener {
    TextView tv_title, tv_exit_set, tv_version;
    /**
     * Messages 1 and 2 both produce the "already the latest version" text; any other what value is
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                case 2:
                    tv_version.setText("当前已是最新版本:"
                            + AppContext.getInstance().getVersionName());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_pwd_set).setOnClickListener(this);
        findViewById(R.id.ll_version).setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_exit_set =  findViewById(R.id.tv_exit_set);
        tv_version =  findViewById(R.id.tv_version);
        tv_exit_set.setOnClickListener(this);
        tv_title.setText("设置");
        tv_version.setText("当前版本号:"
                + AppContext.getInstance().getVersionName());
        // An empty user id is taken to mean nobody is logged in, so there is nothing to log out
        // of.
        if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo().getUserId()))
            tv_exit_set.setVisibility(View.GONE);
        else
            tv_exit_set.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pwd_set:
                if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo()
                        .getUserId())) {
                    startActivity(new Intent(this, LoginActivity.class));
                    Toast.makeText(this, "请您先登录", Toast.LENGTH_SHORT).show();
                } else {
                    // A logged-in user without a bound phone is sent to RegisterActivity in bind
                    // mode, because passing a title switches that screen's heading and back
                    // behaviour.
                    if (!AppContext.getInstance().checkUserByPhone()) {
                        startActivity(new Intent(this, RegisterActivity.class)
                                .putExtra("title", "绑定手机号"));
                        Toast.makeText(this, "请您先绑定手机号!", Toast.LENGTH_SHORT)
                                .show();
                    } else
                        startActivity(new Intent(this, WebActivity.class)
                                .putExtra("url", AppConfig.request_update_pwd + "userId="
                                        + AppContext.getInstance().getUserInfo()
                                        .getUserId()).putExtra("title", "修改密码"));
                }
                break;
            case R.id.ll_version:
                // The request code 1 given here is one of the two what values the handler reacts
                // to.
                AppConfig.checkVersion(this, handler, 1);
                break;
            case R.id.tv_exit_set:
                // LinkedHashMap keeps the entries in insertion order, so confirm is iterated
                // before cancel.
                LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
                menus.put("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exit();
                    }
                });
                // The null listener gives the cancel entry no action of its own.
                menus.put("取消", null);
                SelfAlertView.showAlertView(this, "系统提醒", "确定要退出吗？",
                        menus);
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    // 退出登录
    private void exit() {
        // The stored user info is cleared before the push alias is replaced with an empty string.
        // The alias callback ignores its result.
        Storage.ClearUserInfo();
        JPushInterface.setAlias(this, "", new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
            }
        });
        finish();
    }

}

/*
 * Lets the user pick a gender on a small screen. Each choice sends an "updateUserInfoSex"
 * broadcast whose "sex" extra is "0" for tv_nan or "1" for tv_nv, then closes. Whoever registered
 * for that action applies the change. Back closes the screen without sending anything.
 */
package com.garderio.app_yfb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garderio.app_yfb.R;

public class SexActivity extends Activity implements View.OnClickListener {
    private TextView tv_nan, tv_nv, tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex);
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_nan =  findViewById(R.id.tv_nan);
        tv_title =  findViewById(R.id.tv_title);
        tv_title.setText("设置性别");
        tv_nan.setOnClickListener(this);
        tv_nv =  findViewById(R.id.tv_nv);
        tv_nv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nan:
                sendBroadcast(new Intent("updateUserInfoSex").putExtra("sex", "0"));
                finish();
                break;
            case R.id.tv_nv:
                sendBroadcast(new Intent("updateUserInfoSex").putExtra("sex", "1"));
                finish();
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

}

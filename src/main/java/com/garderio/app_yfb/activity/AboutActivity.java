/*
 * Shows the installed app's version under a fixed title. The back row is the only view given this
 * activity as click listener.
 */
package com.garderio.app_yfb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garderio.app_yfb.R;
import com.garderio.app_yfb.app.AppContext;

/**
 * The app's name and version.
 */
public class AboutActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("关于我们");
        ((TextView) findViewById(R.id.tv_version)).setText("当前版本号:"
                + AppContext.getInstance().getVersionName());
    }

    @Override
    public void onClick(View v) {
        // Any click closes the screen, because the back row is the only view this listener is
        // attached to.
        finish();
    }
}

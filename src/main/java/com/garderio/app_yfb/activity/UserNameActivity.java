/*
 * Prefills the field from the "name" extra. On submit it sends the trimmed text out as a broadcast
 * and closes the screen; it does not call the server itself.
 */
package com.garderio.app_yfb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garderio.app_yfb.R;
import com.garderio.app_yfb.http.StringUtils;

/**
 * Edits the user's name (extra "name"). tv_submit broadcasts "updateUserInfoName" with the new
 * name and closes; an empty name gets a tip and no broadcast.
 */
public class UserNameActivity extends Activity implements View.OnClickListener {
    private EditText et_name;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_name);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("修改昵称");
        et_name = findViewById(R.id.et_name);
        et_name.setText(getIntent().getStringExtra("name"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // The text is trimmed first, so a name made only of spaces counts as empty and the
                // screen stays open.
                String name = et_name.getText().toString().trim();
                if (StringUtils.isEmpty(name)) {
                    Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Receivers get the trimmed text, so " Tom " arrives as "Tom". The broadcast is
                // sent before the screen finishes.
                sendBroadcast(new Intent("updateUserInfoName").putExtra("name", name));
                finish();
                break;
            case R.id.ll_back:
                // Back discards any edit without broadcasting.
                finish();
                break;
        }
    }
}

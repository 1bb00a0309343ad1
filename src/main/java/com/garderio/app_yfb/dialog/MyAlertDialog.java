/*
 * Centred dialog whose single tappable view forwards its click, with which = 0, to a listener set
 * through setButton. The dialog does nothing else on that tap, so dismissing it is left to the
 * listener.
 */
package com.garderio.app_yfb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garderio.app_yfb.R;

public class MyAlertDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private DialogInterface.OnClickListener mOnClickListener1;

    public MyAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.layout_myalert);
        this.context = context;
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();

        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        initView();
    }

    private void initView() {
    	findViewById(R.id.tv_alert).setOnClickListener(this);
    }
    
    /**
     * Replaces any earlier listener; with null, taps on tv_alert are ignored.
     */
    public void setButton(DialogInterface.OnClickListener clickListener1) {
        this.mOnClickListener1 = clickListener1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_alert:
            if (this.mOnClickListener1 != null)
                mOnClickListener1.onClick(this, 0);
			break;
		default:
			break;
		}
    }
}

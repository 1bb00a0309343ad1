/*
 * Centred, full-width dialog with an entry animation style, holding start and end address fields,
 * a confirm button and a swap icon. It installs no listeners of its own. Callers use the public
 * view fields directly to set text and attach click handlers, and those fields are non-null once
 * the constructor's initView has run.
 */
package com.garderio.app_yfb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garderio.app_yfb.R;

public class SelectAddressDialog extends Dialog {
    private Context mContext;
    
    public TextView tvStart;
    public TextView tvEnd;
    public TextView tvConfirm;
    public ImageView ivChange;
    
    public SelectAddressDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.dialog_selectaddress);

        Window window = getWindow();
        window.setWindowAnimations(R.style.myDialogAnim); //动画

        WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height must be set on lp before setAttributes applies them. The dialog spans
        // the screen's width and sizes its height to its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        mContext = context;
        
        initView();
    }

    private void initView() {
        tvStart = (TextView) findViewById(R.id.tvStartDS);
        tvEnd = (TextView) findViewById(R.id.tvEndDS);
        tvConfirm = (TextView) findViewById(R.id.tvConfirmDS);
        ivChange = (ImageView) findViewById(R.id.ivChangeDS);
    }
}

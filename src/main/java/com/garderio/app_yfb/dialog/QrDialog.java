/*
 * Full-screen dialog that loads a QR image into its ImageView through Universal Image Loader and
 * reports a tap on the image to a listener. ivQr is bound in the constructor, so setRes and
 * setButton can be called any time after construction. The image URL is the configured base plus
 * the given path. A tap calls the listener with which = 0 and does not dismiss the dialog.
 */
package com.garderio.app_yfb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.garderio.app_yfb.R;
import com.garderio.app_yfb.http.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QrDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private DialogInterface.OnClickListener mOnClickListener1;
    private ImageView ivQr;
	/**
	 * setRes appends the path to this base with no separator; AppConfig.qrUrl keeps its trailing
	 * slash.
	 */
	private String photoUrl = AppConfig.qrUrl;
    
    public QrDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.dialog_erweima);
        this.context = context;
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();

        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        initView();
    }

    private void initView() {
        ivQr = (ImageView) findViewById(R.id.ivQr);
        ivQr.setOnClickListener(this);
    }
    
    public void setRes(String path){
    	// For a base ending in qr/ and the path a.png, the request goes to …qr/a.png. ImageLoader
    	// must already be initialised with a configuration, or displayImage throws.
    	ImageLoader.getInstance().displayImage(photoUrl+path, ivQr);
    }
    
    public void setButton(DialogInterface.OnClickListener clickListener1) {
    	this.mOnClickListener1 = clickListener1;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivQr:
        	if(this.mOnClickListener1!=null){
        		this.mOnClickListener1.onClick(this, 0);
        	}
			break;
		default:
			break;
		}
    }
}

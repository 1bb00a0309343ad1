/*
 * Full-screen, top-anchored dialog showing an endlessly spinning progress image and two text
 * buttons whose taps go to listeners supplied through setButton. The constructor inflates the
 * layout before initView looks up views, and initView must run before initEvent because the
 * animation is attached to the image it finds. Cancel reports which = 0 and wait reports which =
 * 1, and neither tap dismisses the dialog.
 */
package com.garderio.app_yfb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.garderio.app_yfb.R;

public class CommDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private DialogInterface.OnClickListener mOnClickListener1;
    private DialogInterface.OnClickListener mOnClickListener2;
    private TextView tv_cancle;
    private ImageView iv;

    public CommDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.layout_fragment_03);
        this.context = context;
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();

        window.setGravity(Gravity.TOP);
        window.setAttributes(lp);
        initView();
        initEvent();
    }
    
    /**
     * Usable any time after construction, since tv_cancle is bound in the constructor; pass
     * View.VISIBLE, INVISIBLE or GONE.
     */
    public void setCancleV(int visibility){
    	tv_cancle.setVisibility(visibility);
    }

    private void initView() {
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
    	findViewById(R.id.tv_cancle).setOnClickListener(this);
    	findViewById(R.id.tv_wait).setOnClickListener(this);
        iv = (ImageView) findViewById(R.id.iv_progress);
    }
    
    private void initEvent() {
		//旋转动画
		RotateAnimation ra = new RotateAnimation(0, 1080, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Three turns (1080 degrees) about the image centre every 10 s, one turn per about 3.3 s,
		// repeated forever at a constant speed by the linear interpolator.
		ra.setDuration(10000);
		ra.setRepeatCount(Animation.INFINITE);
		LinearInterpolator lin = new LinearInterpolator();
		ra.setInterpolator(lin);
		// setAnimation attaches rather than starts the animation; it begins when the image is next
		// drawn, which is when the dialog shows.
		iv.setAnimation(ra);
	}

    /**
     * Either listener may be null, in which case a tap on that button does nothing. Later calls
     * replace both listeners.
     */
    public void setButton(DialogInterface.OnClickListener clickListener1, DialogInterface.OnClickListener clickListener2) {
        this.mOnClickListener1 = clickListener1;
        this.mOnClickListener2 = clickListener2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_cancle:
            if (this.mOnClickListener1 != null)
                mOnClickListener1.onClick(this, 0);
			break;
        case R.id.tv_wait:
            if (this.mOnClickListener2 != null)
                mOnClickListener2.onClick(this, 1);
			break;
		default:
			break;
		}
    }
}

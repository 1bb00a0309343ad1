/*
 * Shows a share panel that posts a fixed text, title, app icon image and target URL to QQ, WeChat
 * or WeChat Moments. Tapping a platform row stores the platform and calls share. Two other rows
 * simply close the panel. umShareListener closes the activity on success, error or cancel, showing
 * a toast for success and failure. onActivityResult passes results to UMShareAPI so the sharing
 * library can finish flows that return through another app.
 */
package com.garderio.app_yfb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garderio.app_yfb.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

public class ShareActivity extends Activity implements View.OnClickListener {
    public LinearLayout ll_yincang, ll_cancel, ll_qq, ll_wx, ll_wxq;
    public String url = "http://www.share.example:8080/YFB/jsp/mobile/sys/share.jsp";
    /**
     * 分享页code
     */
    public String code;
    private UMImage image;
    /**
     * A single ShareAction is created with this activity at construction time and reused for every
     * tap. Each share call sets all of its content and the platform again before sharing.
     */
    ShareAction shareAction = new ShareAction(this);
    private SHARE_MEDIA share_media;
    /**
     * Every outcome finishes the activity, so the panel closes after one share attempt.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ShareActivity.this.finish();
            Toast.makeText(ShareActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ShareActivity.this.finish();
            Toast.makeText(ShareActivity.this, " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ShareActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share);
        if (getIntent().getExtras() != null)
            code = getIntent().getExtras().getString("code");
        // The image is built once from the app icon and reused for every platform.
        image = new UMImage(getApplicationContext(), R.drawable.icon);
        initUI();
        initClick();

    }

    public void initUI() {
        ll_yincang =  findViewById(R.id.ll_yincang);
        ll_cancel =  findViewById(R.id.ll_cancel);
        ll_qq =  findViewById(R.id.ll_qq);
        ll_wx =  findViewById(R.id.ll_wx);
        ll_wxq =  findViewById(R.id.ll_wxq);
    }

    public void initClick() {
        ll_yincang.setOnClickListener(this);
        ll_cancel.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        ll_wxq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_qq:
                // share_media records the last chosen platform, and the same value is passed
                // straight into share.
                share_media = SHARE_MEDIA.QQ;
                share(share_media);
                break;
            case R.id.ll_yincang:
                finish();
                break;
            case R.id.ll_wxq:
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                share(share_media);
                break;
            case R.id.ll_wx:
                share_media = SHARE_MEDIA.WEIXIN;
                share(share_media);
                break;
            case R.id.ll_cancel:
                finish();
                break;
        }
    }

    private void share(SHARE_MEDIA share_media) {
        shareAction.withText("油付宝，是一种加油方式\nOilPay,Another payment&Another living")
                .setCallback(umShareListener)
                .withTitle("油付宝")
                .withMedia(image)
                .withTargetUrl(url)
                .setPlatform(share_media)
                .share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, platforms that report back through an activity result would
        // never reach umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
    }
}

/*
 * Shows the page named by the "url" extra in a WebView under a pull-to-refresh spinner, titled by
 * the "title" extra or, when that is empty, by the loaded page's own title. Pulling down and a
 * "refWeb" broadcast both reload the starting url, not whichever page is on screen. Links the page
 * tries to follow open in WebActivity, and a load error swaps in the bundled asset index.html.
 * Pressing back shows a tip asking for a comment first, and finish sends a "finishL" broadcast.
 */
package com.garderio.app_yfb.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garderio.app_yfb.R;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.http.L;
import com.garderio.app_yfb.http.StringUtils;
import com.garderio.app_yfb.js.JavaScriptInterface;
import com.garderio.app_yfb.view.Toasts;

public class CommentWebActivity extends Activity implements View.OnClickListener {

    //wenView
    private WebView my_webview;
    //js接口
    private JavaScriptInterface js;
    //更多
    private LinearLayout ll_right;
    private LinearLayout ll_back;
    private TextView tvTitle;
    //标题
    private String title;
    //链接
    private String url;

    //评论
    private EditText et_content;
    private TextView tv_send;

    private TextView tv_submit;
    private LinearLayout ll_bottom;
    private SwipeRefreshLayout mSwipeRefreshWidget;

    /**
     * 广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            // The filter registered below holds only "refWeb", so this reloads the url from the
            // starting intent, dropping any page the fallback put in its place.
            if (action.equals("refWeb")) {
                my_webview.loadUrl(url);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Without extras both title and url stay null; a null title falls through to the
        // placeholder text and later to the page's own title.
        if (getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString("title");
            url = getIntent().getExtras().getString("url");
        }
        initUI();
        initClick();
        registerBoradcastReceiver();
    }


    public void initUI() {
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setColorSchemeColors(getResources().getColor(R.color.navigation_bg));
        // The spinner's end offset is 24dp in pixels; on a screen of density 3, applyDimension
        // gives 72 px.
        mSwipeRefreshWidget.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // The spinner starts on because the first load begins at the end of initUI; onPageFinished
        // or onReceivedError turns it off.
        mSwipeRefreshWidget.setRefreshing(true);
        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                my_webview.loadUrl(url);
            }
        });
        my_webview = (WebView) findViewById(R.id.my_webview);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.INVISIBLE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // The placeholder stays until onPageFinished replaces it with view.getTitle(), which
        // happens only while no title extra was given.
        if (StringUtils.isEmpty(title)) {
            tvTitle.setText("加载中…");
        } else {
            tvTitle.setText(title);
        }
        //启用支持javascript
        my_webview.getSettings().setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE every load, including pull-to-refresh and the broadcast reload,
        // fetches from the network instead of the WebView cache.
        my_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        js = new JavaScriptInterface(my_webview);
        my_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

        });

        my_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                L.d("TAG", "getContentHeight:" + view.getContentHeight() + "Height:" + view.getHeight());
                // The asset page is what onReceivedError loads, so once it is up the history
                // behind it is cleared.
                if (url.contains("file:///android_asset/")) {
                    view.clearHistory();
                }
                if (StringUtils.isEmpty(title)) {
                    tvTitle.setText(view.getTitle());
                }
                // Reached for every finished page, so the spinner set in initUI and on each
                // pull-down stops here on success.
                mSwipeRefreshWidget.setRefreshing(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(CommentWebActivity.this, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The fallback page load then reaches onPageFinished, which clears the history and
                // may set the title from the asset page.
                view.loadUrl("file:///android_asset/index.html");
                mSwipeRefreshWidget.setRefreshing(false);
            }

        });
        my_webview.loadUrl(url);
    }

    /**
     * 广播监听
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("refWeb");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter, AppContext.BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 点击事件
     */
    public void initClick() {
        ll_back.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate; each creation registers once and each
        // destruction unregisters once.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void finish() {
        super.finish();
        // Sent after super.finish, so receivers of "finishL" hear of it on every call to finish,
        // including the back button's click.
        sendBroadcast(new Intent("finishL"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every key code consumes all key-down events here, not just back, and
        // back never reaches the default handling that would close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (my_webview != null) {
                Toasts.showTips(CommentWebActivity.this, R.drawable.tips_error, "请先评论!");
            }
        }
        return true;
    }


}

/*
 * Hosts a WebView that loads the "url" extra, heads it with the "title" extra, and supports
 * pull-to-refresh. JavaScript alert and confirm calls are shown as native dialogs, and every link
 * the page follows opens in a new instance of this activity. A broadcast receiver, registered in
 * onCreate and removed in onDestroy, reloads the page on refresh and payment events. On a card
 * payment it also shows a banner and speaks the result. Depending on the URL, a bottom bar posts
 * forum comments through the page's script bridge and the API, or a header button starts the
 * invitation-code share flow.
 */
package com.garderio.app_yfb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garderio.app_yfb.R;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.http.ApiClient;
import com.garderio.app_yfb.http.AppConfig;
import com.garderio.app_yfb.http.L;
import com.garderio.app_yfb.http.ResultListener;
import com.garderio.app_yfb.http.StringUtils;
import com.garderio.app_yfb.js.JavaScriptInterface;
import com.garderio.app_yfb.util.TTSController_1;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import self.androidbase.extend.SelfBaseJavaScript;
import self.androidbase.utils.FileUtils;
import self.androidbase.utils.SelfMapUtils;
import self.androidbase.views.SelfAlertView;

/**
 * 加载WebView的Activity
 */
public class WebActivity extends Activity implements View.OnClickListener {
	/**
	 * Its spinner is shown from creation until onPageFinished or onReceivedError turns it off.
	 */
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private WebView my_webview;
	private LinearLayout ll_back, ll_right, ll_bottom;
	private TextView tvTitle, tv_submit, tvToast, tv_send;
	private EditText et_content;
	private JavaScriptInterface js;
	/**
	 * Both come from the intent extras. url is reloaded on pull-to-refresh, on broadcasts and
	 * after a comment is posted; an empty title means the header shows the loaded page's own
	 * title.
	 */
	private String url, title;
	private TTSController_1 ttsController_1;
	/**
	 * Set when a payment-success banner is shown, so that the next back press hides the banner
	 * instead of leaving the activity.
	 */
	private boolean isShowToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		if (getIntent().getExtras() != null) {
			title = getIntent().getExtras().getString("title");
			url = getIntent().getExtras().getString("url");
		}
		ttsController_1 = TTSController_1.getInstance(this);
		SelfMapUtils selfMapUtils = SelfMapUtils.getInstance(this);
		// The handler only does the default message handling, so location results are not used
		// here.
		selfMapUtils.startLocation(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		});
		initUI();
		initClick();
		registerBoradcastReceiver();
	}

	public void initUI() {
		tvToast = (TextView) findViewById(R.id.tvToast);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorSchemeColors(getResources().getColor(R.color.navigation_bg));
		mSwipeRefreshWidget.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
		// Starts the spinner for the initial load; onPageFinished or onReceivedError clears it.
		mSwipeRefreshWidget.setRefreshing(true);
		mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Always reloads the starting url, not whatever page the WebView currently shows.
				my_webview.loadUrl(url);
			}
		});
		my_webview = (WebView) findViewById(R.id.my_webview);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

		if (StringUtils.isEmpty(title)) {
			tvTitle.setText("加载中…");
		} else {
			tvTitle.setText(title);
		}
		// The URL picks the extra controls: a forum-detail page shows the comment bar and wires
		// its send button, and a "jdy.jsp" page turns the right header text into a share button.
		// Any other URL gets neither.
		if (url.contains("showForumDetails")) {
			ll_bottom.setVisibility(View.VISIBLE);
			tv_send = (TextView) findViewById(R.id.tv_send);
			et_content = (EditText) findViewById(R.id.et_content);
			tv_send.setOnClickListener(this);
		} else if (url.contains("jdy.jsp")) {
			tv_submit.setText("分享");
			tv_submit.setOnClickListener(this);
		}
		my_webview.getSettings().setJavaScriptEnabled(true);
		// Skips the cache, so every reload fetches fresh content.
		my_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Bridge to the page's scripts; onClick uses it to call "getForumId".
		js = new JavaScriptInterface(my_webview);
		my_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Returning true makes the page wait for the result. The button confirms it, and
				// closing the dialog cancels it.
				super.onJsAlert(view, url, message, result);
				LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<>();
				menus.put("确定", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						result.confirm();
					}
				});
				Dialog dialog = SelfAlertView.showAlertView(WebActivity.this, R.drawable.ic_launcher, "系统提醒", message, menus);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						result.cancel();
					}
				});
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				super.onJsConfirm(view, url, message, result);
				LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<>();
				menus.put("确定", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						result.confirm();
					}
				});
				// A null listener, so this choice only closes the dialog, and the dismiss listener
				// then cancels the result.
				menus.put("取消", null);
				Dialog dialog = SelfAlertView.showAlertView(WebActivity.this, R.drawable.ic_launcher, "系统提醒", message, menus);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						result.cancel();
					}
				});
				return true;
			}

			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
				// When the page's script closes the window, the activity finishes with RESULT_OK.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});


		my_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				L.d("TAG", "getContentHeight:" + view.getContentHeight() + "Height:" + view.getHeight());
				// Pages from the bundled assets, including the error fallback, clear the history
				// so that no earlier entries remain behind them.
				if (url.contains("file:///android_asset/")) {
					view.clearHistory();
				}
				if (StringUtils.isEmpty(title)) {
					tvTitle.setText(view.getTitle());
				}
				// Ends the spinner started in initUI or after a posted comment.
				mSwipeRefreshWidget.setRefreshing(false);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The new activity gets no title extra, so its header falls back to the page
				// title. Returning true keeps this WebView on its current page.
				Intent intent = new Intent(WebActivity.this, WebActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error, shows the bundled index page instead and stops the spinner.
				view.loadUrl("file:///android_asset/index.html");
				mSwipeRefreshWidget.setRefreshing(false);
			}
		});

		my_webview.loadUrl(url);
		my_webview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consuming the long click suppresses the WebView's default long-press handling.
				return true;
			}
		});
	}

	/**
	 * Listens for three actions. The permission argument limits delivery to senders holding
	 * AppContext.BROADCAST_PERMISSION.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refWeb");
		myIntentFilter.addAction("cardPaySuccess");
		myIntentFilter.addAction("payFailure");
		//注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter, AppContext.BROADCAST_PERMISSION, null);
	}


	// 创建广播接受者
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The data extra picks the card type: "1" diesel, "2" petrol, "3" gold. The banner
			// shows price as given, while speech uses it truncated to an int, so "99.80" is spoken
			// as 99. A missing data extra gives a generic banner with no speech.
			if (action.equals("cardPaySuccess")) {
				String price = intent.getStringExtra("price");
				String data = intent.getStringExtra("data");
				if (data != null) {
					if (price != null) {
						int money = (int) Double.parseDouble(price);
						if (data.equals("1")) {
							tvToast.setText("柴油卡" + "支付" + price + "元成功!");
							ttsController_1.startSpeck("柴油卡" + "支付" + money + "元成功!");
						} else if (data.equals("2")) {
							tvToast.setText("汽油卡" + "支付" + price + "元成功!");
							ttsController_1.startSpeck("汽油卡" + "支付" + money + "元成功!");
						} else if (data.equals("3")) {
							tvToast.setText("金卡" + "支付" + price + "元成功!");
							ttsController_1.startSpeck("金卡" + "支付" + money + "元成功!");
						}
					}
				} else {
					tvToast.setText("支付" + price + "元成功!");
				}
				// The banner is shown and the page reloaded in every success case, and isShowToast
				// lets back hide the banner first.
				tvToast.setVisibility(View.VISIBLE);
				my_webview.loadUrl(url);
				isShowToast = true;
			} else if (action.equals("refWeb")) {
				my_webview.loadUrl(url);
			} else if (action.equals("payFailure")) {
				String msg = intent.getStringExtra("msg");
				// Speaks the failure message carried in the "msg" extra.
				ttsController_1.startSpeck(msg);
			}
		}
	};


	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initData() {

	}

	public void initClick() {
		ll_back.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.tv_submit:
				// Saves a snapshot of the WebView's drawing cache to this path, but only if the
				// file does not exist yet, then continues to the login check.
				File file = new File(getFilesDir() + "/zyyy/share/share.jsp");
				if (!file.exists()) {
					my_webview.setDrawingCacheEnabled(true);
					Bitmap bitmap = my_webview.getDrawingCache();
					FileUtils.saveBitmapToPath(bitmap, file.getPath(), false);
					my_webview.setDrawingCacheEnabled(false);
				}
				// Users without an id are sent to login; a logged-in user goes on to fetch an
				// invitation code.
				if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo().getUserId())) {
					startActivity(new Intent(this, LoginActivity.class));
					Toast.makeText(this, "请您先登录", Toast.LENGTH_SHORT).show();
				} else {
					request_code();
				}
				break;
			case R.id.tv_send:
				if (StringUtils.isEmpty(et_content.getText().toString())) {
					Toast.makeText(this,"评论内容不能为空!",Toast.LENGTH_SHORT).show();
				}else {
					// Asks the page for its forum id. An empty result shows a failure toast;
					// otherwise the comment is posted with the user id, the text and that forum
					// id.
					js.execute(new SelfBaseJavaScript.WebResponse() {
						@Override
						public void callBack(boolean success, Object object) {
					if (StringUtils.isEmpty(object.toString())){
						Toast.makeText(WebActivity.this,"评论失败,请联系管理员!",Toast.LENGTH_SHORT).show();
					}else {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
						map.put("commentContent", et_content.getText().toString());
						map.put("forumId", object.toString());
						ApiClient.requestNetHandle(WebActivity.this, AppConfig.request__pl, "评论中...", map, new ResultListener() {
							@Override
							public void onSuccess(String json) {
								// Hides the soft keyboard only when a view has focus, because the
								// window token comes from that view.
								if(WebActivity.this.getCurrentFocus() != null){
									((InputMethodManager) WebActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(WebActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
								}
								Toast.makeText(WebActivity.this, "评论成功!", Toast.LENGTH_SHORT).show();
								et_content.setText("");
								// Shows the spinner again and reloads, so the new comment appears;
								// onPageFinished clears the spinner.
								mSwipeRefreshWidget.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
								mSwipeRefreshWidget.setRefreshing(true);
								my_webview.loadUrl(url);
							}

							@Override
							public void onFailure(String msg) {
								Toast.makeText(WebActivity.this,msg,Toast.LENGTH_SHORT).show();
							}
						});
					}
						}
					},"getForumId");
				}
				break;
		}
	}

	/**
	 * Requests the invitation code for the current user. A non-empty response is passed to
	 * ShareActivity as "code"; an empty one shows a share-failed toast.
	 */
	public void request_code() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
		ApiClient.requestNetHandle(this, AppConfig.request_yaoqing_code, "分享中", map, new ResultListener() {
			@Override
			public void onSuccess(String json) {
				if (!StringUtils.isEmpty(json)) {
					startActivity(new Intent(WebActivity.this, ShareActivity.class).putExtra("code", json));
				} else {
					Toast.makeText(WebActivity.this, "分享失败!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String msg) {
				Toast.makeText(WebActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The first back press after a payment banner only hides it; a later press follows the
		// default back behaviour.
		if (isShowToast) {
			tvToast.setVisibility(View.GONE);
			isShowToast = false;
		} else {
			super.onBackPressed();
		}
	}
}

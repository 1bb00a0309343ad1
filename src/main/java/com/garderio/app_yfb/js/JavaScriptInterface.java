package com.garderio.app_yfb.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garderio.app_yfb.activity.YLPay;

import self.androidbase.extend.SelfBaseJavaScript;

/**
 * The app's JS bridge: the card page calls android.recharge(cardId) and
 * android.cardPay(cardId, stationId); the comment page calls android.finish() once the comment is stored.
 */
public class JavaScriptInterface extends SelfBaseJavaScript {

    public JavaScriptInterface(WebView webView) {
        super(webView);
    }

    /** Recharges the card: YLPay tag 0. */
    @JavascriptInterface
    public void recharge(String cardId) {
        Context context = webView.getContext();
        context.startActivity(new Intent(context, YLPay.class).putExtra("tag", 0).putExtra("cardId", cardId));
    }

    /** Pays the station with the card: YLPay tag 3. */
    @JavascriptInterface
    public void cardPay(String cardId, String stationId) {
        Context context = webView.getContext();
        context.startActivity(new Intent(context, YLPay.class).putExtra("tag", 3)
                .putExtra("cardId", cardId).putExtra("stationId", stationId));
    }

    /** Finishes the screen holding the page. */
    @JavascriptInterface
    public void finish() {
        final Activity activity = (Activity) webView.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}

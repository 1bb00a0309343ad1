/*
 * Drives WebActivity through four web events and checks each one's effect in the app. A JavaScript
 * alert becomes an AlertDialog. A forum link opens a second WebActivity whose comment is saved on
 * the server. A "cardPaySuccess" broadcast is both shown and spoken. A load error swaps in the
 * bundled page. Robolectric's WebView runs no script, so the test calls the chrome and view
 * clients and answers evaluated scripts itself.
 */
package com.garderio.app_yfb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garderio.app_yfb.activity.WebActivity;
import com.garderio.app_yfb.http.AppConfig;
import com.garderio.app_yfb.util.TTSController_1;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

public class WebJobTest extends JobTestBase {

    @Test
    public void alertCommentPaymentNoticeAndLoadErrorShowInTheApp() {
        loginAs("1");
        WebActivity activities = launch(WebActivity.class, new Intent().putExtra("url", AppConfig.request_huodong).putExtra("title", "活动详情"));
        WebView view = activities.findViewById(R.id.my_webview);
        ShadowWebView page = shadowOf(view);
        // The JsResult's listener does nothing; only the dialog's message is checked.
        page.getWebChromeClient().onJsAlert(view, AppConfig.request_huodong, "活动已结束", new JsResult(result -> { }));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("活动已结束", shadowOf(alert).getMessage());

        // A forum detail link is not loaded in place: it starts a new WebActivity, taken from
        // nextStarted.
        page.getWebViewClient().shouldOverrideUrlLoading(view, AppConfig.mainUrl + "/web/showForumDetails.jsp?forumId=1");
        WebActivity forum = launch(WebActivity.class, nextStarted());
        ((EditText) forum.findViewById(R.id.et_content)).setText("好活动");
        forum.findViewById(R.id.tv_send).performClick();
        // The script evaluated on send is answered with the JSON string "1"; after that come the
        // tip "评论成功!" and the stored comment.
        shadowOf((WebView) forum.findViewById(R.id.my_webview)).getLastEvaluatedJavascriptCallback().onReceiveValue("\"1\"");
        waitFor(() -> "评论成功!".equals(latestTip()));
        assertEquals("好活动", BackendServer.store().find("comments", "forumId", "1").getString("commentContent"));

        app.sendBroadcast(new Intent("cardPaySuccess").putExtra("price", "100.00").putExtra("data", "1"));
        settle();
        // The toast shows the price as sent ("100.00"), while the spoken text reads "100", so the
        // two texts differ.
        assertEquals("柴油卡支付100.00元成功!", ((TextView) activities.findViewById(R.id.tvToast)).getText().toString());
        TextToSpeech speech = ReflectionHelpers.getField(TTSController_1.getInstance(app), "textToSpeech");
        assertEquals("柴油卡支付100元成功!", shadowOf(speech).getLastSpokenText());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; on it the page falls back to the bundled
        // index.html asset.
        page.getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", AppConfig.request_huodong);
        assertEquals("file:///android_asset/index.html", page.getLastLoadedUrl());
    }
}

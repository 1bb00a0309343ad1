// Stand-in for the self.androidbase library's JavaScript bridge base: joins the WebView as "android" and runs page functions.
package self.androidbase.extend;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

public class SelfBaseJavaScript {
    protected WebView webView;

    public SelfBaseJavaScript(WebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, "android");
    }

    /** Runs the page's function and hands its value to the response; an empty text when it gives none. */
    public void execute(final WebResponse response, String function) {
        webView.evaluateJavascript(function + "()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Object result = value == null ? null : JSON.parse(value);
                response.callBack(result != null, result == null ? "" : result);
            }
        });
    }

    public interface WebResponse {
        void callBack(boolean success, Object object);
    }
}

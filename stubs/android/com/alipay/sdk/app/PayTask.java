// Stand-in for the Alipay SDK's PayTask (billing): answers unpaid unless a test's own call sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile Map<String, String> testResult;

    /** Test hook: the answer payV2 gives; null restores the unpaid answer. */
    public static void setTestResult(Map<String, String> answer) {
        testResult = answer;
    }

    public PayTask(Activity activity) {
    }

    /** Called off the main thread; returns resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (testResult != null) {
            return new HashMap<String, String>(testResult);
        }
        Map<String, String> unpaid = new HashMap<String, String>();
        unpaid.put("resultStatus", "6001");
        unpaid.put("result", "");
        unpaid.put("memo", "用户取消");
        return unpaid;
    }
}

// Stand-in for the Alipay SDK's PayTask (a payment service, not rebuilt here). payV2 answers
// "6001" (the user cancelled) unless a test's own call to setNextResult sets the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextResult = "6001";

    public static synchronized void setNextResult(String resultStatus) {
        nextResult = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        synchronized (PayTask.class) {
            result.put("resultStatus", nextResult);
            nextResult = "6001";
        }
        result.put("result", orderInfo);
        return result;
    }
}

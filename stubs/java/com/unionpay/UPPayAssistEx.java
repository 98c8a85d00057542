// Stand-in for the UnionPay payment control (a payment service, not rebuilt here). startPay
// opens UPPayActivity, which returns pay_result to the calling activity's onActivityResult:
// "cancel" unless a test's own call to setNextResult sets the next answer.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {
    static String nextResult = "cancel";

    public static synchronized void setNextResult(String payResult) {
        nextResult = payResult;
    }

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        if (!(context instanceof Activity) || tn == null || tn.isEmpty()) {
            return -1;
        }
        Intent intent = new Intent(context, UPPayActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, 10);
        return 0;
    }
}

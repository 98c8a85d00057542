// Stand-in for the UnionPay payment control's screen: it answers at once with pay_result.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        synchronized (UPPayAssistEx.class) {
            result.putExtra("pay_result", UPPayAssistEx.nextResult);
            UPPayAssistEx.nextResult = "cancel";
        }
        setResult(RESULT_OK, result);
        finish();
    }
}

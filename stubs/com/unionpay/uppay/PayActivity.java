// Stand-in for the China UnionPay mobile payment control's activity com.unionpay.uppay.PayActivity.
// No UnionPay service is reachable, so it finishes at once with "pay_result" = "cancel" unless a
// test sets the next result ("success", "fail" or "cancel") with setNextResult.
// It must be declared in the manifest, as the real control's activity is.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static String nextResult;

    public static synchronized void setNextResult(String payResult) {
        nextResult = payResult;
    }

    private static synchronized String takeResult() {
        String result = nextResult != null ? nextResult : "cancel";
        nextResult = null;
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", takeResult());
        setResult(RESULT_OK, data);
        finish();
    }
}

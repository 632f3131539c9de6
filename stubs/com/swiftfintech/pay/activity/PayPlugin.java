// Stand-in for the SwiftPass (WFT) WeChat H5 pay plugin com.swiftfintech.pay.activity.PayPlugin.
// unifiedH5Pay starts this activity for a result, as the real plugin starts its pay page; it
// finishes at once with the extra "resultCode" = "cancel" (or "fail" without a token) unless a
// test sets the next result with setNextResult. It must be declared in the manifest.
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.swiftfintech.pay.bean.RequestMsg;

public class PayPlugin extends Activity {

    public static final int REQUEST_CODE = 100;

    private static String nextResult;

    public static synchronized void setNextResult(String resultCode) {
        nextResult = resultCode;
    }

    private static synchronized String takeResult() {
        String result = nextResult != null ? nextResult : "cancel";
        nextResult = null;
        return result;
    }

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        Intent intent = new Intent(activity, PayPlugin.class);
        intent.putExtra("token_id", msg.getTokenId());
        intent.putExtra("trade_type", msg.getTradeType());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = getIntent().getStringExtra("token_id");
        Intent data = new Intent();
        data.putExtra("resultCode", TextUtils.isEmpty(token) ? "fail" : takeResult());
        setResult(RESULT_OK, data);
        finish();
    }
}

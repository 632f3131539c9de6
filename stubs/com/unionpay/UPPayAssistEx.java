// Stand-in for the China UnionPay mobile payment control class com.unionpay.UPPayAssistEx.
// Like the real control it starts the pay activity for a result; the result comes back to the
// caller's onActivityResult as the extra "pay_result" (see com.unionpay.uppay.PayActivity).
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;

    /** Returns 0 when the pay activity was started, -1 when it could not be. */
    public static int startPayByJAR(Context context, Class<?> payActivityClass, String spId,
            String sysProvider, String tn, String mode) {
        if (!(context instanceof Activity) || tn == null || tn.length() == 0) {
            return -1;
        }
        Intent intent = new Intent(context, payActivityClass);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}

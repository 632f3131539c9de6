// Stand-in for the Alipay mobile payment SDK class com.alipay.sdk.app.PayTask.
// No Alipay app or server is reachable, so a payment answers "cancelled by the user" (6001)
// unless a test sets the next result status with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String STATUS_CANCELLED = "6001";
    private static String nextStatus;

    /**
     * The activity is ignored. The Alipay SDK uses it to show its payment screens.
     */
    public PayTask(Activity activity) {
    }

    /** Status for the next pay call only, e.g. "9000" paid, "8000" pending, "6002" network error. */
    public static synchronized void setNextResult(String resultStatus) {
        nextStatus = resultStatus;
    }

    private static synchronized String takeStatus() {
        String status = nextStatus != null ? nextStatus : STATUS_CANCELLED;
        nextStatus = null;
        return status;
    }

    public String pay(String orderInfo) {
        return pay(orderInfo, true);
    }

    /** Returns the result string synchronously; callers run it on a worker thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (orderInfo == null || orderInfo.length() == 0) {
            return result("4001", "order info missing", "");
        }
        String status = takeStatus();
        return result(status, "", "9000".equals(status) ? orderInfo : "");
    }

    private static String result(String status, String memo, String result) {
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}

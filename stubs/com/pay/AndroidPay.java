// Stand-in for the Tencent Midas payment SDK's setup class com.pay.AndroidPay.
package com.pay;

import android.app.Activity;

public class AndroidPay {

    static Activity activity;
    static String offerId;
    static String env = "release";
    static boolean logEnable;
    static int screenType;
    static String propUnit;

    public static void Initialize(Activity act) {
        activity = act;
    }

    public static void setOfferId(String id) {
        offerId = id;
    }

    public static void setEnv(String environment) {
        env = environment;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void setScreenType(int type) {
        screenType = type;
    }

    public static void setPropUnit(String unit) {
        propUnit = unit;
    }

    public static void Destory() {
        activity = null;
    }

    /** Whether Initialize ran (and Destory did not) with an offer id set. */
    public static boolean isReady() {
        return activity != null && offerId != null && offerId.length() > 0;
    }
}

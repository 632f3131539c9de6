// Stand-in for the PengYouWan platform SDK entry com.pengyouwan.sdk.api.PYWPlatform (sign-in,
// payment, user centre). No PengYouWan service is reachable: openLogin answers event 5 (login
// failed, "cancelled"), charge answers event 6 (pay failed) and the user centre switches nothing,
// each delivered asynchronously on the main thread to the listener given to initSDK, unless a
// test sets the next event with setNextEvent (codes 1 login, 4 switch, 3 paid; bundle keys
// sdk_extra_user, sdk_extra_erro, sdk_extra_orderid, sdk_extra_appdata).
package com.pengyouwan.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class PYWPlatform {

    public static final int EVENT_LOGIN_FAIL = 5;
    public static final int EVENT_PAY_FAIL = 6;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static OnSDKEventListener listener;
    private static SDKConfig config;
    private static boolean debug;
    private static Integer nextCode;
    private static Bundle nextData;

    public static void initSDK(Context context, SDKConfig sdkConfig, OnSDKEventListener eventListener) {
        config = sdkConfig;
        listener = eventListener;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /** Event for the next openLogin, openUsercenter or charge call only. */
    public static synchronized void setNextEvent(int code, Bundle data) {
        nextCode = Integer.valueOf(code);
        nextData = data;
    }

    public static void openLogin(Activity activity) {
        Bundle data = new Bundle();
        data.putString("sdk_extra_erro", config == null ? "sdk not initialised" : "login cancelled");
        send(EVENT_LOGIN_FAIL, data);
    }

    public static void openUsercenter(Activity activity) {
        send(-1, null);
    }

    public static void charge(Map<String, Object> optionData, Activity activity) {
        Bundle data = new Bundle();
        Object appData = optionData.get("app_data");
        data.putString("sdk_extra_appdata", appData == null ? null : appData.toString());
        send(EVENT_PAY_FAIL, data);
    }

    public static void release(boolean exit) {
        listener = null;
        config = null;
    }

    private static void send(int defaultCode, Bundle defaultData) {
        int code = defaultCode;
        Bundle data = defaultData;
        synchronized (PYWPlatform.class) {
            if (nextCode != null && config != null) {
                code = nextCode.intValue();
                data = nextData;
            }
            nextCode = null;
            nextData = null;
        }
        final OnSDKEventListener target = listener;
        if (code < 0 || target == null) {
            return;
        }
        if (debug) {
            Log.d("PYWPlatform", "event " + code);
        }
        final int eventCode = code;
        final Bundle eventData = data;
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onEvent(eventCode, eventData);
            }
        });
    }
}

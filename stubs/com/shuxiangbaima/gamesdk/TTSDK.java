// Stand-in for the TTSDK channel SDK entry com.shuxiangbaima.gamesdk.TTSDK (init, sign-in and
// payment of another platform). Init succeeds once the config names a game id and app key;
// login and pay answer "cancelled" asynchronously on the main thread unless a test sets the next
// success with setNextLoginUser / setNextPayOrderId.
package com.shuxiangbaima.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.shuxiangbaima.gamesdk.listener.InitCallbackListener;
import com.shuxiangbaima.gamesdk.listener.LoginCallbackListener;
import com.shuxiangbaima.gamesdk.listener.PayCallbackListener;

import java.util.Map;

public class TTSDK {

    private static final int CODE_FAIL = 1;
    private static final int CODE_CANCEL = 2;

    private static final TTSDK INSTANCE = new TTSDK();

    private static DSUserInfo nextLoginUser;
    private static String nextPayOrderId;

    private final DSConfig config = new DSConfig();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean initialised;

    private TTSDK() {
    }

    public static TTSDK getInstance() {
        return INSTANCE;
    }

    /** Success answer for the next dslogin call only. */
    public static synchronized void setNextLoginUser(DSUserInfo user) {
        nextLoginUser = user;
    }

    /** Success answer (order id) for the next dspay call only. */
    public static synchronized void setNextPayOrderId(String orderId) {
        nextPayOrderId = orderId;
    }

    public DSConfig getConfig(Context context) {
        return config;
    }

    public void dsinit(Context context, final InitCallbackListener listener) {
        initialised = !TextUtils.isEmpty(config.gid) && !TextUtils.isEmpty(config.appKey);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (initialised) {
                    listener.initSuccess();
                } else {
                    listener.initFail(CODE_FAIL, "gid and appKey are required");
                }
            }
        });
    }

    public void dslogin(Activity activity, final LoginCallbackListener listener) {
        final DSUserInfo user;
        synchronized (TTSDK.class) {
            user = initialised ? nextLoginUser : null;
            nextLoginUser = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!initialised) {
                    listener.loginFail(CODE_FAIL, "not initialised");
                } else if (user == null) {
                    listener.loginFail(CODE_CANCEL, "login cancelled");
                } else {
                    listener.loginSuccess(0, user);
                }
            }
        });
    }

    public void dspay(Context context, Map<String, Object> optionData, final PayCallbackListener listener) {
        Object appDataValue = optionData.get("app_data");
        final String appData = appDataValue == null ? null : appDataValue.toString();
        final String orderId;
        synchronized (TTSDK.class) {
            orderId = initialised ? nextPayOrderId : null;
            nextPayOrderId = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (orderId == null) {
                    listener.payFail(initialised ? CODE_CANCEL : CODE_FAIL, null, appData);
                } else {
                    listener.paySuccess(orderId, appData);
                }
            }
        });
    }
}

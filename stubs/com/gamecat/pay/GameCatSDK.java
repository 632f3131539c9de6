// Stand-in for the GameCat channel SDK entry com.gamecat.pay.GameCatSDK (sign-in and payment of
// another platform). No GameCat service is reachable, so Login and Order answer onFail
// ("cancelled") asynchronously on the main thread unless a test sets the next success answer
// with setNextResult (login: openId, token, userName; order: appData, orderId).
package com.gamecat.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GameCatSDK {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static int environment = -1;
    private static JSONObject nextResult;

    public static void setEnvironment(Activity activity, int env) {
        environment = env;
    }

    /** Success answer for the next Login or Order call only. */
    public static synchronized void setNextResult(JSONObject result) {
        nextResult = result;
    }

    public static void Login(Activity activity, String extra, GameCatSDKListener listener) {
        answer(listener, "login cancelled");
    }

    public static void Order(Activity activity, double amount, String productName, String appData,
            String notifyUrl, String extra, GameCatSDKListener listener) {
        if (amount <= 0) {
            fail(listener, "invalid amount");
            return;
        }
        answer(listener, "pay cancelled");
    }

    private static void answer(final GameCatSDKListener listener, String cancelMessage) {
        if (environment < 0) {
            fail(listener, "environment not set");
            return;
        }
        final JSONObject result;
        synchronized (GameCatSDK.class) {
            result = nextResult;
            nextResult = null;
        }
        if (result == null) {
            fail(listener, cancelMessage);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
    }

    private static void fail(final GameCatSDKListener listener, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(message);
            }
        });
    }
}

// Stand-in for the Tenpay quick-pay service client com.tenpay.android.service.TenpayServiceHelper.
// The service app is looked up in the package manager as the real helper does; a payment is
// answered through the caller's Handler with a JSON result that is "cancelled" unless a test sets
// the next one with setNextResult.
package com.tenpay.android.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class TenpayServiceHelper {

    private static final String TAG = "TenpayServiceHelper";
    private static final String SERVICE_PACKAGE = "com.tenpay.android.service";

    private static String nextStatusCode;
    private static String nextInfo;
    private static String nextResult;

    private final Context context;
    private boolean logEnabled;

    public TenpayServiceHelper(Context context) {
        this.context = context;
    }

    /** Answer for the next pay call only; result is the plain query string, e.g. "...&pay_result=0". */
    public static synchronized void setNextResult(String statusCode, String info, String result) {
        nextStatusCode = statusCode;
        nextInfo = info;
        nextResult = result;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public boolean isTenpayServiceInstalled(int minVersion) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            return info.versionCode >= minVersion;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Offers the service installation; with no installer here the user can only cancel. */
    public void installTenpayService(final DialogInterface.OnCancelListener cancelListener, String cacheDir) {
        log("install requested, cache dir " + cacheDir);
        new AlertDialog.Builder(context)
                .setMessage("财付通安全支付服务未安装")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(cancelListener)
                .show();
    }

    public boolean pay(Map<String, String> payInfo, Handler handler, int what) {
        if (payInfo == null || payInfo.isEmpty() || handler == null || !isTenpayServiceInstalled(1)) {
            return false;
        }
        String statusCode;
        String info;
        String result;
        synchronized (TenpayServiceHelper.class) {
            statusCode = nextStatusCode != null ? nextStatusCode : "66200003";
            info = nextInfo != null ? nextInfo : "用户取消支付";
            result = nextResult != null ? nextResult : "";
            nextStatusCode = null;
            nextInfo = null;
            nextResult = null;
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("statusCode", statusCode);
            jo.put("info", info);
            jo.put("result", URLEncoder.encode(result, "UTF-8"));
            log("pay answer " + jo);
            handler.obtainMessage(what, jo.toString()).sendToTarget();
            return true;
        } catch (JSONException e) {
            return false;
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    private void log(String msg) {
        if (logEnabled) {
            Log.d(TAG, msg);
        }
    }
}

/*
 * Singleton that requests the exit ad at start-up and turns ad JSON into Ads objects. checkAds
 * sends an AdExitTranscation whose success, failure and exception paths all lead into one guarded
 * completion step, so the caller's AdsListener hears at most once per checkAds call. parseAds is a
 * separate parser with no shared state.
 */
package com.evrovan.gamecenter.sdk.service;

import android.content.Context;

import com.evrovan.gamecenter.sdk.bean.Ads;
import com.evrovan.gamecenter.sdk.bean.AdsActionData;
import com.evrovan.gamecenter.sdk.http.transcation.v2.AdExitTranscation;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;

import org.json.JSONObject;

/**
 * Ads of the SDK. At init it fetches the exit ad (stored for the exit dialog).
 */
public class AdService {
    private static final String TAG = "AdService";
    private static AdService instance;

    public interface AdsListener {
        void onCompleted();
    }

    private AdService() {
    }

    public static synchronized AdService getInstance() {
        if (instance == null) {
            instance = new AdService();
        }
        return instance;
    }

    /** Fetches the exit ad; the listener is told once, whatever the result. */
    public void checkAds(Context context, final AdsListener listener) {
        // One-element array so the anonymous callback can change the flag; it is local to this
        // call, so each checkAds gets its own once-only guard.
        final boolean[] done = new boolean[1];
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                Logger.d(TAG, "exit ad loaded");
                complete();
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                Logger.w(TAG, "exit ad failed, code:" + code + " msg:" + msg);
                complete();
            }

            private void complete() {
                // Guards against a second report; e.g. if get() reports a failure and then throws,
                // the catch's onFailure finds done set and the listener is not called again.
                if (!done[0]) {
                    done[0] = true;
                    listener.onCompleted();
                }
            }
        };
        try {
            // An exception while building or starting the request becomes a failure with code -1,
            // so the listener is still told.
            new AdExitTranscation(context, callback).get();
        } catch (Exception e) {
            Logger.e(TAG, "check ads failed", e);
            callback.onFailure(-1, e.getMessage(), null);
        }
    }

    /**
     * Missing fields fall back to the opt defaults: 0 for adId, gid and action, null for the
     * strings; actionData stays unset when it is absent or not an object.
     */
    public Ads parseAds(Context context, JSONObject data) {
        Ads ads = new Ads();
        ads.adid = data.optLong("adId");
        ads.img = data.optString("img", null);
        ads.action = data.optInt("action");
        JSONObject action = data.optJSONObject("actionData");
        if (action != null) {
            AdsActionData ad = new AdsActionData();
            ad.url = action.optString("url", null);
            ad.gid = action.optLong("gid");
            ad.appid = action.optString("appid", null);
            ad.packageName = action.optString("packageName", null);
            ad.downloadUrl = action.optString("downloadUrl", null);
            ad.apkSource = action.optString("apkSource", null);
            ads.actionData = ad;
        }
        return ads;
    }
}

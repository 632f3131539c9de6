/*
 * Keeps at most one channel adapter, chosen by the prefix of a source id, and forwards platform
 * calls to it. getSdk is the only place the adapter is created or replaced. It resolves the
 * channel, reading the source id from GameUtil when none is given. When the channel differs from
 * the cached one, it builds a new adapter through the matching factory and calls prepare on it.
 * Every forwarding method except init uses only the cached adapter and does nothing, or returns
 * null, until isOtherSDK or init has selected one.
 */
package com.evrovan.gamecenter.sdk.othersdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.listener.InitCallbackListener;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.listener.SwitchUserListener;
import com.evrovan.gamecenter.sdk.othersdk.qn.QNSdkFactory;
import com.evrovan.gamecenter.sdk.othersdk.yxm.YxmSdkFactory;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;

import java.util.Locale;
import java.util.Map;

/**
 * Hands the platform API to another channel's SDK when the channel (source id) has one:
 * a source id starting with "yxm" uses GameCat, one starting with "qn" uses TTSDK.
 */
public class Proxy {
    private static final String TAG = "Proxy";
    private static Proxy instance;

    private OtherSdk mOtherSdk;
    /**
     * Channel key the cached adapter was built for; null means the platform's own SDK.
     */
    private String mChannel;

    private Proxy() {
    }

    public static synchronized Proxy getInstance() {
        if (instance == null) {
            instance = new Proxy();
        }
        return instance;
    }

    /** Channel key of a source id: "yxm", "qn", or null for the platform's own SDK. */
    private static String channelOf(String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            return null;
        }
        // Trimmed and lower-cased with a fixed locale, so e.g. " YXM_01" maps to yxm whatever the
        // device language.
        String id = sourceId.trim().toLowerCase(Locale.US);
        if (id.startsWith("yxm")) {
            return "yxm";
        }
        if (id.startsWith("qn")) {
            return "qn";
        }
        return null;
    }

    /**
     * Synchronized so two callers can't both build and prepare an adapter for a changed channel.
     */
    private synchronized OtherSdk getSdk(Context context, String sourceId) {
        // Only an empty id is looked up; with a null context an empty id stays empty and resolves
        // to no channel.
        if (TextUtils.isEmpty(sourceId) && context != null) {
            sourceId = GameUtil.getSourceId(context);
        }
        String channel = channelOf(sourceId);
        // Rebuilds when the channel changed, or when a channel is set but no adapter exists; e.g.
        // a cached yxm adapter plus id qn001 gives a new QN adapter, while a later yxm002 after
        // another yxm id reuses it. A switch to a null channel clears the adapter.
        if (!TextUtils.equals(mChannel, channel) || (channel != null && mOtherSdk == null)) {
            OtherSdkFactory factory = null;
            if ("yxm".equals(channel)) {
                factory = new YxmSdkFactory();
            } else if ("qn".equals(channel)) {
                factory = new QNSdkFactory();
            }
            mOtherSdk = factory == null ? null : factory.createOtherSdk();
            mChannel = channel;
            if (mOtherSdk != null) {
                Logger.i(TAG, "source " + sourceId + " uses channel sdk " + channel);
                mOtherSdk.prepare();
            }
        }
        return mOtherSdk;
    }

    /**
     * Reads the cached adapter without resolving the channel again or taking the lock.
     */
    private OtherSdk current() {
        return mOtherSdk;
    }

    public boolean isOtherSDK(Context context, String sourceId) {
        return getSdk(context, sourceId) != null;
    }

    public void init(Context context, InitCallbackListener listener) {
        // Reuses the cached adapter if there is one, else resolves it from the context's source
        // id; with no channel the listener gets initFail and nothing else runs.
        OtherSdk sdk = current() != null ? current() : getSdk(context, null);
        if (sdk == null) {
            listener.initFail(InitCallbackListener.INIT_ERROR, "no channel sdk");
            return;
        }
        sdk.init(context, listener);
    }

    public void login(Activity activity, LoginCallbackListener listener) {
        // With no adapter selected this does nothing and the listener is never called; the other
        // forwarding methods below behave the same way.
        if (current() != null) {
            current().login(activity, listener);
        }
    }

    public void switchUser(Context context, SwitchUserListener listener) {
        if (current() != null) {
            current().switchUser(context, listener);
        }
    }

    public void pay(Activity activity, Map<String, Object> optionData,
            PayCallbackListener listener) {
        if (current() != null) {
            current().pay(activity, optionData, listener);
        }
    }

    public UserInfo getUserInfo(Context context) {
        return current() == null ? null : current().getUserInfo(context);
    }

    public void showFloatViewTool(Context context) {
        if (current() != null) {
            current().showFloatView(context);
        }
    }

    public void hideFloatViewTool(Context context) {
        if (current() != null) {
            current().hideFloatView(context);
        }
    }

    /**
     * release is only forwarded; the cached adapter stays, so later calls still reach it.
     */
    public void onBack() {
        if (current() != null) {
            current().release();
        }
    }
}

/*
 * Abstract contract a channel adapter implements so Proxy can forward init, login, user switching,
 * payment, float-view display, user lookup and release to another SDK. Proxy calls prepare right
 * after a factory creates an instance, before any other call it forwards.
 */
package com.evrovan.gamecenter.sdk.othersdk;

import android.app.Activity;
import android.content.Context;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.listener.InitCallbackListener;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.listener.SwitchUserListener;

import java.util.Map;

/**
 * Adapter to another channel's SDK; Proxy hands the platform API to it.
 */
public abstract class OtherSdk {
    /**
     * Simple class name of the concrete adapter, used as its log tag.
     */
    protected String TAG = getClass().getSimpleName();

    public abstract void prepare();

    public abstract void init(Context context, InitCallbackListener listener);

    public abstract void login(Activity activity, LoginCallbackListener listener);

    public abstract void switchUser(Context context, SwitchUserListener listener);

    public abstract void release();

    public abstract void pay(Context context, Map<String, Object> optionData,
            PayCallbackListener listener);

    public abstract void showFloatView(Context context);

    public abstract void hideFloatView(Context context);

    public abstract UserInfo getUserInfo(Context context);
}

/*
 * Singleton bridge to the PYWPlatform SDK. Each call stores the caller's listener in a public
 * field and then opens the matching SDK screen. SDKEventListener later reads those fields to
 * deliver results. init has to run first, because it registers that event listener and builds the
 * SDKConfig from the game config captured at construction. login, switchUser and pay replace the
 * stored listener on each call, so only the most recent caller receives events.
 */
package com.evrovan.gamecenter.sdk.pyw;

import android.app.Activity;
import android.content.Context;

import com.pengyouwan.sdk.api.PYWPlatform;
import com.pengyouwan.sdk.api.SDKConfig;
import com.pengyouwan.sdk.utils.FloatViewTool;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.SogouGamePlatform.SogouGameConfig;
import com.evrovan.gamecenter.sdk.listener.InitCallbackListener;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.listener.SwitchUserListener;
import com.evrovan.gamecenter.sdk.util.Logger;

import java.util.Map;

public class Proxy {

	private String TAG = Proxy.class.getSimpleName();

	public SogouGameConfig config;
	public InitCallbackListener listener;
	public LoginCallbackListener mLoginListener;
	public SwitchUserListener mSwitchlistener;
	public PayCallbackListener mPayListener;

	/**
	 * The holder class is loaded on the first getInstance call, and JVM class initialization
	 * creates exactly one Proxy.
	 */
	private static class ProxyHolder {
		private static Proxy init = new Proxy();
	}

	public static Proxy getInstance() {
		return ProxyHolder.init;
	}

	private Proxy() {
		// Read once, at the first getInstance call. If it is null, init fails when it reads
		// config.gid.
		config = SogouGamePlatform.getInstance().getGameConfig();
	}

	public void init(Context context, InitCallbackListener listener, boolean isLandscape) {
		this.listener = listener;
		SDKConfig sdkconfig = new SDKConfig();
		// The SDK game key is the game id with a "pyw_" prefix, for example gid 123 gives
		// "pyw_123".
		sdkconfig.setGameKey("pyw_" + config.gid);
		if (isLandscape) {
			sdkconfig.setActivityOrientation(0);// 横屏
		} else {
			sdkconfig.setActivityOrientation(1) ;// 竖屏
		}
		sdkconfig.allowChangeAccount(true);// 是否允许切换账户
		sdkconfig.setRebootOnChangeAccount(false);// 切换账户是否重启应用
		sdkconfig.setAutoTipsBindPhone(false);// 是否自动提示绑定手机

		PYWPlatform.initSDK(context, sdkconfig, new SDKEventListener(context));
		PYWPlatform.setDebug(config.devMode);
		// Success is reported as soon as initSDK returns, without waiting for any SDK event.
		listener.initSuccess();
		Logger.i(TAG, "pyw 初始化成功!");
	}

	public void login(Activity context, LoginCallbackListener mLoginListener) {
		this.mLoginListener = mLoginListener;
		PYWPlatform.openLogin(context);
	}

	public void switchUser(Context activity, SwitchUserListener mSwitchlistener) {
		this.mSwitchlistener = mSwitchlistener;
		// The context is cast to Activity; any other Context throws ClassCastException, and the
		// same applies in pay and the float view methods.
		PYWPlatform.openUsercenter((Activity) activity);
	}

	public void onBack() {
		PYWPlatform.release(false);
	}

	public void pay(Context context, Map<String, Object> optionData, PayCallbackListener mPayListener) {
		this.mPayListener = mPayListener;
		PYWPlatform.charge(optionData, ((Activity) context));
	}

	public void showFloatViewTool(Context context) {
		FloatViewTool.instance((Activity) context).showFloatView();
	}

	public void hideFloatViewTool(Context context) {
		FloatViewTool.instance((Activity) context).hideFloatView();
	}
	
}

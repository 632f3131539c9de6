/*
 * Calls the platform's loginout with the AIR activity and forwards the listener results as status
 * events. It sends the same loginSuccess and loginFail event names and payloads as
 * AndroidSougouLoginFun, so the AIR side cannot tell from the event name alone which of the two
 * calls produced an event.
 */
package com.evrovan.gamecenter.sdk.ane;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;

public class AndroidSougouLogoutFun implements FREFunction {

	private static String		TAG				= "AndroidSougouLogoutFun";
	private Activity			myAppActivity;
	/**
	 * Read by the listener when the result arrives; each call replaces it.
	 */
	private  FREContext 	context;

	@Override
	public FREObject call(FREContext context, FREObject[] obj) {
		myAppActivity = context.getActivity();
		this.context = context;

		Log.i(TAG, "login..." + myAppActivity.toString());
		SogouGamePlatform.getInstance().loginout(myAppActivity, new LoginCallbackListener() {

			@Override
			public void loginSuccess(int code, UserInfo user) {
				AndroidSougouLogoutFun.this.context.dispatchStatusEventAsync(
						"loginSuccess",
						user.getUserId() + Constants.COMMA + user.getSessionKey());
				Log.i(TAG, "login success: " + user.getUserId());
			}

			@Override
			public void loginFail(int code, String msg) {
				Log.i(TAG, "login fail code:"+code +" msg:"+ msg);
				AndroidSougouLogoutFun.this.context.dispatchStatusEventAsync(
						"loginFail", code
								+ Constants.COMMA + msg);
			}
		});

		return null;
	}
}

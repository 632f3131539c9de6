/*
 * Starts the platform login from the AIR activity and reports the outcome back asynchronously as
 * status events. loginSuccess carries the user id and session key, and loginFail carries the code
 * and message; each pair is joined by Constants.COMMA.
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

public class AndroidSougouLoginFun implements FREFunction {

	private static String		TAG				= "AndroidSougouLoginFun";
	private Activity			loginActivity;

	private Activity			myAppActivity;
	/**
	 * Saved so the listener can dispatch events later; a second call overwrites it, and a pending
	 * callback then uses the newer context.
	 */
	private  FREContext 	context;

	@Override
	public FREObject call(FREContext context, FREObject[] obj) {
		myAppActivity = context.getActivity();
		this.context = context;

		Log.i(TAG, "login..." + myAppActivity.toString());
		SogouGamePlatform.getInstance().login(myAppActivity, new LoginCallbackListener() {

			@Override
			public void loginSuccess(int code, UserInfo user) {
				AndroidSougouLoginFun.this.context.dispatchStatusEventAsync(
						"loginSuccess",
						user.getUserId() + Constants.COMMA
								+ user.getSessionKey());
				Log.i(TAG, "login success: " + user.getUserId());
			}

			@Override
			public void loginFail(int code, String msg) {
				Log.i(TAG, "login fail code:"+code +" msg:"+ msg);
				AndroidSougouLoginFun.this.context.dispatchStatusEventAsync("loginFail", code
						+ Constants.COMMA + msg);
			}
		});

		return null;
	}
}

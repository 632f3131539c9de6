/*
 * Adobe AIR native-extension function that starts a platform account switch and reports the
 * outcome to ActionScript as status events. call saves the FRE context, asks SogouGamePlatform to
 * switch the user on the AIR activity, and returns null at once. The listener later dispatches
 * switchSuccess with the user id and session key, or switchFail with the code and message, each
 * pair joined by Constants.COMMA.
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
import com.evrovan.gamecenter.sdk.listener.SwitchUserListener;

public class AndroidSougouSwitchFun implements FREFunction {

	private Activity myAppActivity;
	/**
	 * Overwritten on each call, and the listeners read this field, so a result from an earlier
	 * switch goes to the context of the latest call.
	 */
	private FREContext context;
	private static String TAG = "AndroidSougouSwitchFun";

	public FREObject call(FREContext fc, FREObject[] args) {
		myAppActivity = fc.getActivity();
		context = fc;
		Log.i(TAG, "Switch..." + myAppActivity.toString());
		SogouGamePlatform.getInstance().switchUser(myAppActivity,
				new SwitchUserListener() {
					@Override
					public void switchSuccess(int code, UserInfo userInfo) {
						Log.i(TAG, "switchSuccess code:" + code + " userInfo:"
								+ userInfo);
						context.dispatchStatusEventAsync("switchSuccess",
								userInfo.getUserId() + Constants.COMMA
										+ userInfo.getSessionKey());
					}

					@Override
					public void switchFail(int code, String errorMsg) {
						Log.e(TAG, "switchFail code:" + code + " msg:"
								+ errorMsg);
						context.dispatchStatusEventAsync("switchFail", code
								+ Constants.COMMA + errorMsg);
					}
				});
		return null;
	}
}

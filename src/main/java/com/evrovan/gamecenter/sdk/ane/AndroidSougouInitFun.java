/*
 * Initializes the game platform from three AIR arguments: the app id, the app key and the game
 * name. The app id is parsed into the integer gid. The platform is then built through
 * SogouGamePlatform.Builder with the current activity and the debug flag held by
 * AndroidSougouSetDebugModeFun, so setDebugMode must be called before init for that flag to take
 * effect.
 */
package com.evrovan.gamecenter.sdk.ane;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.SogouAppInfo;

public class AndroidSougouInitFun implements FREFunction {
	private static String		TAG				= "AndroidSougouInitFun";

	private Activity			myAppActivity;

	private String appId;
	private String appKey;
	private String gameName;

	private int mGid;

	@Override
	public FREObject call(FREContext context, FREObject[] obj) {
		try {
			myAppActivity = context.getActivity();
			appId = obj[0].getAsString();
			appKey = obj[1].getAsString();
			gameName = obj[2].getAsString();
			// A non-numeric app id throws NumberFormatException, which none of the catch blocks
			// below handle, so it leaves call.
			mGid = Integer.parseInt(appId);

			SogouAppInfo info = new SogouAppInfo();
			info.gid = mGid;
			info.appKey = appKey;
			info.gameName = gameName;

			Log.i(TAG, "init sogou sdk begin gid: " + mGid
					+ " gameName:" + gameName);
			SogouGamePlatform.getInstance(new SogouGamePlatform.Builder().attachContext(myAppActivity)
					.gid(mGid).appKey(appKey).appName(gameName)
					.developMode(AndroidSougouSetDebugModeFun.isDebugMode).build());
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return null;
	}
}

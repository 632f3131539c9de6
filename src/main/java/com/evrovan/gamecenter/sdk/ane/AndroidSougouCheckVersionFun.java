/*
 * Stores the calling AIR activity and context in fields and returns null; it starts no SDK call
 * and sends no status event back.
 */
package com.evrovan.gamecenter.sdk.ane;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class AndroidSougouCheckVersionFun implements FREFunction {
	private static String		TAG				= "AndroidSougouCheckVersionFun";
	private Activity			myAppActivity;
	private  FREContext 	context;

	@Override
	public FREObject call(FREContext context, FREObject[] obj) {
		try {
			myAppActivity = context.getActivity();
			this.context = context;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return null;
	}
}

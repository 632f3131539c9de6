package com.evrovan.gamecenter.sdk.ane;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class AndroidSougouSetDebugModeFun implements FREFunction {

	private static String		TAG				= "AndroidSougouSetDebugModeFun";
	private Activity			myAppActivity;
	static boolean 			isDebugMode = false;
	private  FREContext 	context;
	
	@Override
	public FREObject call(FREContext context, FREObject[] obj) {
		this.context  = context;
		myAppActivity = context.getActivity();
		
		// A failed read leaves the previous value, false on first use; init builds the SDK with it.
		try {
			this.isDebugMode = obj[0].getAsBool();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "set debug mode: "+isDebugMode);
		return null;
	}
}

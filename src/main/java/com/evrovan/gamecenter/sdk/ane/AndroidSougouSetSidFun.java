/*
 * Reads one string argument, parses it as an integer sid and passes it with the current activity
 * to the platform's setSid. Any failure, such as a missing or non-numeric argument, is printed and
 * swallowed, and call returns null.
 */
package com.evrovan.gamecenter.sdk.ane;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;

public class AndroidSougouSetSidFun implements FREFunction {

    private static String TAG = "AndroidSougouSetSidFun";
    private String sid;

    @Override
    public FREObject call(FREContext context, FREObject[] obj) {

        try {
            this.sid = obj[0].getAsString();
            SogouGamePlatform.getInstance().setSid(context.getActivity(), Integer.parseInt(sid));
            Log.i(TAG, "SogouSDK set sid success sid is:" + sid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}

/*
 * Handles push service broadcasts while push is enabled on the platform. A bind broadcast reports
 * the new client id to the server, and a plain message broadcast is ignored. A click broadcast
 * either just records a statistic or brings the app to the front. Network work goes through
 * SynClientidTranscation and PvTranscation, whose callbacks here only log or are null.
 */
package com.evrovan.gamecenter.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.SynClientidTranscation;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;

/**
 * 推送服务的广播接收
 */
public class MessageReceiver extends BroadcastReceiver {

    private static final String TAG = "MessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	// When push is disabled every action, bind and click included, is dropped.
    	if(!SogouGamePlatform.getInstance().isPushEnable()){
    		return;
    	}
        String action = intent.getAction();
        if ("com.evrovan.pushservice.action.message.RECEIVE".equals(action)) {
            // 收到的消息在此不做处理

        } else if ("com.evrovan.pushservice.action.bind.RECEIVE".equals(action)) {
            String clientid = intent.getStringExtra("clientid");
            Log.i(TAG, "bind info----clientid:" + clientid);
            // Sends the game id, registered device id, bound client id and source id; success and
            // failure are only logged, with no retry.
            SynClientidTranscation st = new SynClientidTranscation(context, new HttpCallback() {

				@Override
				public void onSuccess(int statusCode, String responseMsg, Object data) {
					Log.i(TAG, "syn clentid onSuccess code " + statusCode + " msg:" + responseMsg);
				}

				@Override
				public void onFailure(int errorCode, String errorMsg, Object data) {
					Log.e(TAG, "syn clentid failure code " + errorCode + " msg:" + errorMsg);
				}
            }, String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid), 
            		GameUtil.getRegistedDeviceInfo(context).getDeviceid(), clientid, GameUtil.getSourceId(context));
            st.post();
		} else if("com.evrovan.pushservice.action.message.CLICK".equals(action)){
			try{
				Logger.i(TAG, "Receive push message click");
				Bundle bundle = intent.getExtras();
				String url = bundle.getString("url");
				// A message carrying a url is only counted under gnx_pushurlclick and nothing is
				// opened.
				if(!TextUtils.isEmpty(url)){
					// push消息是一个url时，sdk不处理点击，只做统计
					PvTranscation pt =  new PvTranscation(null, context, "gnx", "gnx_pushurlclick");
					pt.get();
				}else{
					String msg = intent.getStringExtra("text");
					Logger.i(TAG, "in push message receiver, receive msg is: " + msg);
					Intent intent2 = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
					// getLaunchIntentForPackage returns null when the package has no launcher
					// activity, so the start is skipped but the click is still counted.
					if (intent2 != null) {
						context.startActivity(intent2);
				    }
					PvTranscation pt =  new PvTranscation(null, context, "gnx", "gnx_pushclick");
					pt.get();
				}
				
			}catch(Exception e){
				// Any exception in the click branch, for example a null extras bundle, is recorded
				// as gnx_pushclick_error instead of leaving onReceive.
				PvTranscation pt =  new PvTranscation(null, context, "gnx", "gnx_pushclick_error");
				pt.get();
			}
		}
    }

}

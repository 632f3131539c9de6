/*
 * Sends a page-view or event beacon as query parameters to a GIF endpoint and ignores the reply.
 * The constructors only store which of pcode, module, op, tag, error, extra params and callback
 * apply. prepareRequestOther reads the game config and the user from the platform singleton, or
 * takes the user from FloatMenu when there is no singleton. It then adds fixed product fields,
 * whichever optional fields were set, and device identifiers read from Android system services.
 * The device id is computed once into a static field shared by all instances.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.views.FloatMenu;
import com.evrovan.wan.common.net.BaseStringTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class PvTranscation extends BaseStringTransaction {

	private static final String TAG = "PvTranscation";
	/**
	 * These fields are set by some constructors and left null by others. prepareRequestOther skips
	 * op, tag, error and adParams when they are null or empty, but passes pcode and module to
	 * setParam as they are.
	 */
	private String pcode;
	private String module;
	private String op;
	private String tag;
	private Context ctx;
	/**
	 * Overwritten from the singleton in prepareRequestOther when one exists; otherwise the value
	 * given to the constructor is what gets read.
	 */
	private SogouGamePlatform.SogouGameConfig gameConfig;
	private UserInfo userInfo;
	private Map<String,String> adParams;
	private String error;
	
	/**
	 * This is the only constructor that sets tag. Both op and tag are sent only when they are
	 * non-empty.
	 */
	public PvTranscation(Context ctx, String pcode, String module, String op,
			String tag) {
		super(null);
		this.ctx = ctx;
		this.pcode = pcode;
		this.module = module;
		this.op = op;
		this.tag = tag;
	}
	public PvTranscation(HttpCallback callback,Context ctx, String pcode, String module) {
		super(callback);
		this.ctx = ctx;
		this.module = module;
		this.pcode = pcode;
		Logger.d(TAG, "DAS:" + pcode+" "+module);
	}
	
	/**
	 * This is the only constructor that stores a game config. prepareRequestOther keeps that
	 * config only when the platform singleton is null.
	 */
	public PvTranscation(HttpCallback callback, Context ctx, String pcode, String module, SogouGamePlatform.SogouGameConfig gameConfig) {
		super(callback);
		this.ctx = ctx;
		this.module = module;
		this.pcode = pcode;
		this.gameConfig = gameConfig;
		Logger.d(TAG, "DAS:" + pcode+" "+module);
	}

	public PvTranscation(Context ctx, String pcode, String module) {
		super(null);
		this.ctx = ctx;
		this.module = module;
		this.pcode = pcode;
		Logger.d(TAG, "DAS:" + pcode+" "+module);
	}
	/****
	 * 逻辑采集接口
	 * @param ctx
	 * @param pcode
	 * @param module
	 * @param error 具体错误
	 */
	public PvTranscation(Context ctx, String pcode, String module,String error) {
		super(null);
		this.ctx = ctx;
		this.module = module;
		this.pcode = pcode;
		this.error=error;
		Logger.d(TAG, "DAS:" + pcode+" "+module);
	}
	/***
	 * 逻辑采集接口
	 * @param ctx
	 * @param pcode
	 * @param module
	 * @param error
	 * @param params
	 */
	public PvTranscation(Context ctx, String pcode, String module,String error,Map<String,String> params) {
		super(null);
		this.ctx = ctx;
		this.module = module;
		this.pcode = pcode;
		this.error = error;
		this.adParams=params;
		Logger.d(TAG, "DAS:" + pcode+" "+module);
	}
	
	/***
	 * 逻辑采集接口
	 * @param ctx
	 * @param pcode
	 * @param module
	 * @param op
	 * @param error
	 * @param params
	 */
	public PvTranscation(Context ctx, String pcode, String module,String op,String error,Map<String,String> params) {
		super(null);
		this.ctx = ctx;
		this.module = module;
		this.pcode = pcode;
		this.op=op;
		this.error = error;
		this.adParams=params;
		Logger.d(TAG, "DAS:" + pcode+" "+module);
	}
	
	
	public PvTranscation(HttpCallback callback,Context ctx, String pcode, String module,
			String error) {
		super(callback);
		this.ctx = ctx;
		this.module = module;
		this.pcode = pcode;
		this.error = error;
		Logger.d(TAG, "DAS:" + pcode+" "+module+"error:"+error);
	}
	public PvTranscation(HttpCallback callback,Context ctx, String pcode, String module,Map<String,String> adParams) {
		super(callback);
		this.ctx = ctx;
		this.module = module;
		this.pcode = pcode;
		this.adParams=adParams;
		Logger.d(TAG, "DAS:" + pcode+" "+module+"params:"+adParams);
	}


	@Override
	public String getDevelopUrl() {
		return "http://pb.evrovan.com/pv.gif";
	}

	@Override
	public String getBasicUrl() {
		return "http://pb.evrovan.com/pv.gif";
	}

	@Override
	public void prepareRequestOther() {
		setShouldCache(false);
		// Config and user come from the singleton when it exists. Otherwise the user comes from
		// FloatMenu.userInfo, and gameConfig keeps whatever the constructor stored.
		if (SogouGamePlatform.getInstance() != null) {
			gameConfig = SogouGamePlatform.getInstance().getGameConfig();
			userInfo = SogouGamePlatform.getInstance().getUserInfo();
		}else {
			userInfo = FloatMenu.userInfo;
		}
		setParam("gid", String.valueOf(gameConfig.gid));
		setParam("uigs_productid", "shouyou");
		setParam("productid", "mobilewan_sdk");
		setParam("ptype", "mobilewan_sdk");
		setParam("pcode", pcode);
		setParam("module",module);
		String appId = gameConfig.appId;
		// Skips both an empty appId and the literal string "null".
		if (!TextUtils.isEmpty(appId) && !appId.equals("null")) {
			setParam("appid", appId);
		}
		setParam("img","gif");
		
		if(!TextUtils.isEmpty(op)){
			setParam("op", op);
		}
		if(!TextUtils.isEmpty(tag)){
			setParam("tag", tag);
		}
		// Unlike op and tag, error is sent whenever it is non-null, so an empty string still
		// produces an empty error_info.
		if(error != null){
			setParam("error_info", error);
		}
		// Extra values are URL-encoded before setParam, but their keys are not. All other
		// parameters are passed as they are.
		if(adParams !=null){
			Iterator iter=adParams.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry entry=(Map.Entry)iter.next();
				String key=(String)entry.getKey();
				String val = (String)entry.getValue();
				try {
					setParam(key,URLEncoder.encode(val, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		try {
				setParam("sdk_version", "v2.34");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// hostid is the user id only when a user name is present; otherwise it is sent empty.
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getUser())) {
			setParam("hostid", userInfo.getUserId()+"");
		} else {
			setParam("hostid", "");
		}
		setParam("cpu", GameUtil.getCpuInfo());
		setParam("androidid", Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.ANDROID_ID));
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		setParam("imei", imei);
		String macAddress = "";
		WifiManager wifiMgr = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = null;
		
		// Without a Wi-Fi service or connection info, mac stays empty. Colons are stripped, so
		// "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
		if(wifiMgr!= null){
			wifiInfo = wifiMgr.getConnectionInfo();
		}
		if (null != wifiInfo) {
			macAddress = wifiInfo.getMacAddress();
			if (!TextUtils.isEmpty(macAddress)) {
				macAddress = macAddress.replace(":", "");
			}
		}
		

		setParam("mac", macAddress);

		String sourceId = gameConfig.sourceId;
		setParam("source", sourceId);


		// Milliseconds since the epoch, sent as text.
		setParam("time", System.currentTimeMillis() + "");

		// Double-checked under the class lock, so GameUtil.getDeviceId runs at most once even when
		// beacons are prepared concurrently.
		if(deviceId == null){
			synchronized (PvTranscation.class) {
				if(deviceId == null){
					deviceId = GameUtil.getDeviceId(ctx);
				}
			}
		}
		setParam("deviceid", deviceId);

		// uid is added whenever a user exists, even if the user name is empty. This differs from
		// hostid.
		if (userInfo != null) {
			setParam("uid", userInfo.getUserId().toString());
		}
	}
	
	/**
	 * Once set, this value is shared by every instance and never reset.
	 */
	private static String deviceId = null;

	@Override
	public ResponseEntity parseData(String content) {
		//不管返回结果是什么都对pv没影响
		return null;
	}

	@Override
	public String getTag() {
		return TAG;
	}

}

/*
 * Builds a pingback request that reports an event to an analytics image URL. The constructors
 * store the context, pcode, module and, depending on the overload, extra ad parameters, a callback
 * or an error text. prepareRequestOther then fills the query with fixed tags, those values, app
 * and SDK version, game id, current user id, device ids, source and a timestamp. parseData ignores
 * the reply and returns an empty ResponseEntity.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.wan.common.net.BaseObjectTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class PingbackTranscation extends BaseObjectTransaction {

	private Context context;
	/**
	 * Extra query parameters; null unless the five-argument constructor was used, in which case
	 * none are added.
	 */
	private Map<String, String> adParams;
	private String pcode;
	private String module;
	/**
	 * Sent as error_info only when the constructor taking an error string was used; otherwise
	 * null.
	 */
	private String error;
	
	public PingbackTranscation(Context context, String pcode, String module, HttpCallback callback, Map<String, String> adParams){
		super(callback);
		this.adParams = adParams;
		this.context = context;
		this.pcode = pcode;
		this.module = module;
	}

	public PingbackTranscation(Context context, String pcode, String module, HttpCallback callback){
		super(callback);
		this.context = context;
		this.module = module;
		this.pcode = pcode;
	}
	
	public PingbackTranscation(Context context, String pcode, String module){
		super(null);
		this.context = context;
		this.module = module;
		this.pcode = pcode;
	}
	
	public PingbackTranscation(Context context, String pcode, String module, String error){
		super(null);
		this.context = context;
		this.module = module;
		this.pcode = pcode;
		this.error = error;
	}

	public void prepareRequestOther() {
		
		setShouldCache(false);
		
		setParam("gid", SogouGamePlatform.getInstance().getGameConfig().gid+"");
		setParam("uigs_productid", "ufo");
		setParam("ufoid", "mobilewan");
		setParam("ptype", "mobilewan");
		setParam("pcode", pcode);
		setParam("module", module);
		setParam("img", "ct.gif");
		if(error != null) {
			setParam("error_info", error);
		}
		
		if(adParams != null) {
		    Iterator iter = adParams.entrySet().iterator(); 
		    while (iter.hasNext()) { 
		         
		        Map.Entry entry = (Map.Entry) iter.next(); 
		        String key = (String) entry.getKey();  //键 
		        String val = (String) entry.getValue();  //值 
		        try {
		        	
					// Only these ad values are URL-encoded here; every other parameter is passed
					// as given. An encoding failure prints the stack trace and drops just that
					// entry.
					setParam(key, URLEncoder.encode(val, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		    } 
		}
		try {
			
			setParam("version", GameUtil.getVersionName(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			setParam("sdk_version", "v1.4_7.2_21");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// gid is set a second time from the app info; if getting it throws, the exception is
			// printed and the value from the game config above stays.
			setParam("gid", SogouGamePlatform.getInstance().getAppInfo().getGid()+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		UserInfo uinfo = SogouGamePlatform.getInstance().getUserInfo();
		// With no logged-in user, hostid is still sent, as an empty string.
		if(uinfo != null) {
			setParam("hostid", uinfo.getUserId() + "");
		} else {
			setParam("hostid", "");
		}
		setParam("deviceid", GameUtil.getDeviceId(context));
		setParam("source", GameUtil.getSourceId(context));
		// Milliseconds since the epoch, as text.
		setParam("time", System.currentTimeMillis()+"");
		setParam("sdk4_registed_deviceid", GameUtil.getRegistedDeviceInfo(context).getDevice_id());
		
	}
	public String getDevelopUrl() {

		return "http://pb.pingback.example/pv.gif";
	}

	public String getBasicUrl() {
		return "http://pb.pingback.example/pv.gif";
	}

	public ResponseEntity parseData(String content) {
		return new ResponseEntity();
	}

}

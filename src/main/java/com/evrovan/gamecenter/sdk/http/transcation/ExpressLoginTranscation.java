/*
 * Performs an express login from device identifiers and turns the reply into a UserInfo session.
 * prepareRequestOther sends gid, source, udid, deviceId and seq, plus an apiToken signed over
 * their URL-encoded forms. parseData takes the error code and message, and builds a UserInfo from
 * the result's userId, sessionKey, refreshToken and expiredTime, stamping it with user type 0 and
 * the local login time.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.BaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.HttpErrorUtil;
import com.evrovan.wan.common.net.ResponseEntity;

import java.net.URLEncoder;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressLoginTranscation extends BaseJsonTransaction {

	private String mGid;

	private String mSource;

	private String mUdid;

	private String mDeviceId;

	private String mSeq;

	public ExpressLoginTranscation(HttpCallback callback, String gid, String source,
                                   String udid, String deviceId, String seq) {
		super(callback);

		mGid = gid;
		mSource = source;
		mUdid = udid;
		mDeviceId = deviceId;
		mSeq = seq;
	}

	@Override
	public String getDevelopUrl() {
		return "https://dev.games.example/api/v1/login/express_v2";
	}

	@Override
	public String getBasicUrl() {
		return "https://games.example/api/v1/login/express_v2";
	}

	@Override
	public void prepareRequestOther() {
		setShouldCache(false);
		setParam("gid", mGid);
		setParam("source", mSource);
		setParam("udid", mUdid);
		setParam("deviceId", mDeviceId);
		setParam("seq", mSeq);


		// Sorted order here is deviceId, gid, seq, source, udid ("seq" sorts before "source" since
		// 'e' < 'o'), and getSig signs that sequence.
		SortedSet<String> allParams = new TreeSet<String>();
		try {
			allParams.add("gid=" + URLEncoder.encode(mGid, "utf-8"));
			allParams.add("source=" + URLEncoder.encode(mSource, "utf-8"));
			allParams.add("udid=" + URLEncoder.encode(mUdid, "utf-8"));
			allParams.add("deviceId=" + URLEncoder.encode(mDeviceId, "utf-8"));
			allParams.add("seq=" + URLEncoder.encode(mSeq, "utf-8"));
		} catch (Exception e) {
			// A null argument makes encode throw. The token is then computed from only the entries
			// added before it.
			e.printStackTrace();
		}

		setParam("apiToken", GameUtil.getSig(allParams));
	}

	@Override
	public ResponseEntity parseData(JSONObject jsonObject) {
		if (Logger.isLog) {
			Logger.d(TAG, "ExpressLogin content received");
		}
		ResponseEntity xEntity = new ResponseEntity();
		try {
			int code = 0;
			String msg = "";
			// userId is a boxed Long, so a result without it leaves UserInfo with a null id rather
			// than 0.
			Long userId = null;
			String sessionKey = null;
			JSONObject jsonObj = jsonObject; 
			
			if(!jsonObj.isNull("error")){
				JSONObject jerror = jsonObj.getJSONObject("error");
				if(!jerror.isNull("code")){
					code = jerror.getInt("code");
				}
				if(!jerror.isNull("msg")){
					msg = jerror.getString("msg");
				}
			}
			
			if(!jsonObj.isNull("result")){
				JSONObject result = jsonObj.getJSONObject("result");
				
				if(!result.isNull("userId")){
	        		userId = result.getLong("userId");
	        	}
	        	if(!result.isNull("sessionKey")){
	        		sessionKey = result.getString("sessionKey");
	        	}
	        	// UserInfo is built only when a result exists. refreshToken and expiry are set
	        	// only when present, otherwise they keep UserInfo's defaults.
	        	UserInfo userInfo = new UserInfo();
	        	if(!result.isNull("refreshToken")){
	        		userInfo.setRefreshToken(result.getString("refreshToken"));
	        	}
	        	if(!result.isNull("expiredTime")){
	        		userInfo.setExpired(result.getLong("expiredTime"));
	        	}
	        	userInfo.setUserId(userId);
	        	userInfo.setSessionKey(sessionKey);
	        	// This login path always records user type 0. Login time is the device clock in
	        	// milliseconds when the reply is parsed.
	        	userInfo.setUserType(0);
	        	userInfo.setLoginTime(System.currentTimeMillis());
	        	xEntity.setData(userInfo);
			}
			
			xEntity.setCode(code);
			xEntity.setMsg(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON shape mismatch turns the entity into code -3, while data set before the
			// failure stays.
			xEntity.setCode(-3);
			xEntity.setMsg(HttpErrorUtil.getErrorMsg(-3));
		}
		return xEntity;
	}

	@Override
	public String getTag() {
		return "ExpressLoginTranscation";
	}

}

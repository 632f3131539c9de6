/*
 * Asks the server which accounts are tied to this device, sending the device id and the seq from
 * the stored registered-device info, and turns the reply into a list of UserInfo beans.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckLoginTranscation extends SDKBaseJsonTransaction {

	/**
	 * Needed only to read the registered device info when the params are built.
	 */
	private Context mContext;
	private String deviceid;

	public CheckLoginTranscation(Context context, HttpCallback callback,
			String deviceid) {
		super(callback);
		this.mContext = context;
		this.deviceid = deviceid;
	}

	@Override
	public String getDevelopUrl() {
		return "http://dev-sdk.example/api/v2/device/userInfo";
	}

	@Override
	public String getBasicUrl() {
		return "http://sdk.example/api/v2/device/userInfo";
	}

	@Override
	public void prepareRequestOther() {
		setShouldCache(false);
		setParam("deviceId", deviceid);
		setParam("seq", GameUtil.getRegistedDeviceInfo(mContext).getSeq());
		setTokenParam();
	}

	@Override
	public ResponseEntity parseData(ResponseEntity entity) throws JSONException {
		JSONObject jsonObj = entity.getResultJson();
		// The object from getResultJson must itself hold a "result" array; without it no data is
		// set at all, which differs from an empty list.
		if (!jsonObj.isNull("result")) {
			List<UserInfo> users = new ArrayList<UserInfo>();
			JSONArray result = jsonObj.getJSONArray("result");
			// Every array element yields one UserInfo, even one with none of the keys, so an empty
			// array gives an empty list. The "email" value goes to setUser, and "lastLoginTime" is
			// read as a long.
			for (int i = 0; i < result.length(); i++) {
				UserInfo user = new UserInfo();
				JSONObject jo = result.getJSONObject(i);
				if (!jo.isNull("type")) {
					user.setUserType(jo.getInt("type"));
				}
				if (!jo.isNull("email")) {
					user.setUser(jo.getString("email"));
				}
				if (!jo.isNull("lastLoginTime")) {
					user.setLoginTime(jo.getLong("lastLoginTime"));
				}
				users.add(user);
			}
			entity.setData(users);
		}
		return entity;
	}

	@Override
	public String getTag() {
		return "CheckLoginTranscation";
	}

}

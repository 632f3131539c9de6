/*
 * Sends SMS content to the server to learn the outcome of a registration and returns a UserInfo
 * built from the email and password in the result.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckRegisterResultTranscation extends SDKBaseJsonTransaction {

	private String TAG = CheckRegisterResultTranscation.class.getSimpleName();
	private String gid;
	private String smscontent;
	public CheckRegisterResultTranscation(HttpCallback callback, String gid, String smscontent) {
		super(callback);
		this.gid = gid;
		this.smscontent = smscontent;
	}

	@Override
	public String getDevelopUrl() {
		return "http://dev-sdk.example/api/v2/register/checkresult";
	}

	@Override
	public String getBasicUrl() {
		return "http://sdk.example/api/v2/register/checkresult";
	}

	@Override
	public void prepareRequestOther() {
		setShouldCache(false);
		setParam("content", smscontent);
		setTokenParam();
	}

	@Override
	public ResponseEntity parseData(ResponseEntity entity)
			throws JSONException {
		JSONObject json = entity.getResultJson();
		UserInfo userInfo = new UserInfo();
		// A null result still yields a UserInfo with no fields set, so the data is never null.
		if (json != null) {
			// has is true even for a key whose value is JSON null, unlike the isNull checks used
			// by the other parsers here.
			if(json.has("email")){
				userInfo.setUser(json.getString("email"));
			}
			if(json.has("password")){
				userInfo.setPassword(json.getString("password"));
			}
		}
		entity.setData(userInfo);
		return entity;
	}

	@Override
	public String getTag() {
		return TAG;
	}

}

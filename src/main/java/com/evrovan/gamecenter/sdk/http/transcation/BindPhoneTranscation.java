/*
 * Sends a request that binds a mobile number, captcha and password to the logged-in user, who is
 * identified by the user id, session key and sgid taken from UserInfo. All values are captured in
 * the constructor, so later changes to the UserInfo do not reach the request. The server reply is
 * returned unchanged.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.util.MD5;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;

public class BindPhoneTranscation extends SDKBaseJsonTransaction {

	private String user_id;
	private String session_key;
	private String mobile;
	private String captcha;
	private String password;
	private String gid;
	private String sgid;

	public BindPhoneTranscation(HttpCallback callback, UserInfo userInfo,
			String mobile, String captcha, String password) {
		super(callback);
		this.gid = String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid);
		this.user_id = userInfo.getUserId() + "";
		this.session_key = userInfo.getSessionKey();
		this.mobile = mobile;
		this.captcha = captcha;
		// The password param carries the output of MD5.crypt, not the text the caller passed in.
		this.password = MD5.crypt(password);
		this.sgid = userInfo.getSgid();
	}

	@Override
	public String getDevelopUrl() {
		return "http://dev-sdk.example/api/v2/register/phone";
	}

	@Override
	public String getBasicUrl() {
		return "http://sdk.example/api/v2/register/phone";
	}

	@Override
	public void prepareRequestOther() {
		setShouldCache(false);
		setParam("userId", user_id);
		setParam("sessionKey", session_key);
		setParam("mobile", mobile);
		setParam("captcha", captcha);
		setParam("password", password);
		setParam("sgid", sgid);
		setTokenParam();
	}

	@Override
	public ResponseEntity parseData(ResponseEntity entity)
			throws JSONException {
		return entity;
	}

	@Override
	public String getTag() {
		return "BindPhoneTranscation";
	}

}

/*
 * Requests a phone captcha for an already logged-in user. The user id, session key and sgid are
 * copied from the UserInfo passed to the constructor, so the request uses the credentials as they
 * were at construction. prepareRequestOther sends them with the mobile number and the token, and
 * parseData returns the entity unchanged.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;

/**
 * 获取手机验证码（已登录用户）
 */
public class SendPhoneCaptchaTranscation extends SDKBaseJsonTransaction {

    private String user_id;
    private String session_key;
    private String mobile;
    private String sgid;

    public SendPhoneCaptchaTranscation(HttpCallback callback, UserInfo userinfo, String mobile) {
    	super(callback);
    	// Concatenating with an empty string turns the user id into its decimal text, so 12345
    	// becomes "12345".
    	this.user_id = userinfo.getUserId() + "";
    	this.session_key = userinfo.getSessionKey();
    	this.mobile = mobile;
    	this.sgid = userinfo.getSgid();
    }

    public String getDevelopUrl() {
    	return "http://dev.api.example/api/v2/register/sendCaptcha";
    }

    public String getBasicUrl() {
    	return "http://api.example/api/v2/register/sendCaptcha";
    }
    @Override
    public void prepareRequestOther() {
    	this.setShouldCache(false);
    	this.setParam("userId", user_id);
    	this.setParam("sessionKey", session_key);
    	this.setParam("mobile", mobile);
    	this.setParam("sgid", sgid);
    	// The token parameter is added after the user and mobile parameters.
    	setTokenParam();
    }

    @Override
    public ResponseEntity parseData(ResponseEntity responseEntity)
            throws JSONException {
    	return responseEntity;
    }

    public String getTag() {
    	return "SendCaptchaTranscation";
    }
}

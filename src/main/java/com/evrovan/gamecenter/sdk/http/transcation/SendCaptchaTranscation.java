/*
 * Requests an SMS captcha for a mobile number without any login state. The only parameters are the
 * mobile number and the token, and the response is returned unchanged with no data extracted.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;

/**
 *  获取验证码
 */
public class SendCaptchaTranscation extends SDKBaseJsonTransaction {

    private String mobile; 
    public SendCaptchaTranscation(HttpCallback callback,String mobile) {
        super(callback);
        this.mobile = mobile;
    }

	public String getDevelopUrl() {
		return "http://dev.api.example/api/v2/register/sms/captcha";
	}

    public String getBasicUrl() {
        return "http://api.example/api/v2/register/sms/captcha";
    }
    @Override
    public void prepareRequestOther() {
        this.setShouldCache(false);
        // The mobile number is sent as given; a null or malformed number is not checked here.
        this.setParam("mobile", mobile);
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

/*
 * Asks the server to send an SMS code to a mobile number. The request sends the platform source id
 * and the number, adds a captcha token and answer only when isNeedCaptcha is set, and then adds
 * the token parameter. parseData returns a Captcha holding a url and its token when the reply
 * includes a url, and null data otherwise.
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.Captcha;
import com.evrovan.gamecenter.sdk.http.transcation.SDKBaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPhoneCaptchaTranscation extends SDKBaseJsonTransaction {

	private String mobile;   
	private String captchaid;      
	private String captcha;  
	private boolean isNeedCaptcha;
    /**
     * The argument order is mobile, flag, token, answer; the token is stored in captchaid and sent
     * as "captchaToken".
     */
    public SendPhoneCaptchaTranscation(HttpCallback httpCallback, String mobile,boolean isNeedCaptcha, String captchaid,String captcha) {
        super(httpCallback);
        this.mobile = mobile;
        this.captchaid = captchaid;
        this.captcha = captcha;
        this.isNeedCaptcha = isNeedCaptcha;
    }

    @Override
    public void prepareRequestOther() {
    	setShouldCache(false);
	    setParam("source", SogouGamePlatform.getInstance().getSourceId());
	    setParam("mobile", mobile);
	    // When isNeedCaptcha is false, captchaid and captcha are not sent at all, so they may be
	    // null in that case.
	    if(isNeedCaptcha)
	    {
	        setParam("captchaToken", captchaid);
	        setParam("captcha", captcha);
	    }
	    setTokenParam();
    }

    @Override
    public ResponseEntity parseData(ResponseEntity entity) throws JSONException {
        String url = null;
        String captchaId = null;
        JSONObject jsonObj = entity.getResultJson();
        Captcha cp = null;
        // A non-null "url" means the reply carries a captcha. The captchaToken key must then also
        // be present, or getString throws JSONException.
        if (!jsonObj.isNull("url")) {
            url = jsonObj.getString("url");
            captchaId = jsonObj.getString("captchaToken");
            cp = new Captcha();
            cp.setUrl(url);
            cp.setCaptchaId(captchaId);
        }

        // Data is null, not an empty Captcha, when no url came back.
        entity.setData(cp);
        return entity;
    }

	public String getDevelopUrl() {
		return "https://dev.gamesdk.example/api/v2.2/login/sms/captcha";
	}
	public String getBasicUrl() {
		return "https://gamesdk.example/api/v2.2/login/sms/captcha";
	}
	public String getTag() {
		return "SendPhoneCaptchaTranscation";
	}

}

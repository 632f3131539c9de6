/*
 * Requests a captcha for registration (type 1, the default constructor) or login (type 2) and
 * turns the reply into a Captcha bean holding its id and url.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.bean.Captcha;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaTranscation extends SDKBaseJsonTransaction {

	public final static int TYPE_REGISTER = 1;
	public final static int TYPE_LOGIN = 2;
	/**
	 * Sent as the "type" param in decimal form, e.g. TYPE_LOGIN becomes "2".
	 */
	private final int mType;
	public CaptchaTranscation(HttpCallback callback) {
		this(callback, TYPE_REGISTER);
	}
	
	public CaptchaTranscation(HttpCallback callback, int type) {
		super(callback);
		this.mType = type;
	}

	@Override
	public String getDevelopUrl() {
		return "http://dev-sdk.example/api/v2/captcha/get";
	}

	@Override
	public String getBasicUrl() {
		return "http://sdk.example/api/v2/captcha/get";
	}

	@Override
	public void prepareRequestOther() {
		setShouldCache(false);
		setParam("type", String.valueOf(mType));
		setTokenParam();
	}

	@Override
	public ResponseEntity parseData(ResponseEntity entity)
			throws JSONException {
		JSONObject jbResult = entity.getResultJson();
		Captcha data = null;
		// Both keys must be present; if either is missing the data is set to null, so callbacks
		// have to handle a null Captcha.
		if (jbResult.has("captchaId") && jbResult.has("url")) {
			String url = jbResult.getString("url");
			String captchaId = jbResult.getString("captchaId");
			data = new Captcha();
			data.setUrl(url);
			data.setCaptchaId(captchaId);
		}
		entity.setData(data);
		return entity;
	}

	@Override
	public String getTag() {
		return "CaptchaTranscation";
	}

}

/*
 * Asks the server for a third-party provider's login URL. The provider name is sent as the 3rd
 * parameter along with the token, and parseData wraps a returned loginUrl in a ThirdLoginInfo.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.bean.ThirdLoginInfo;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdUrlInfoTranscation extends SDKBaseJsonTransaction {

	private String mPriovderName;

	public ThirdUrlInfoTranscation(HttpCallback callback,
			String priovderName) {
		super(callback);

		mPriovderName = priovderName;
	}

	public String getDevelopUrl() {
		return "http://dev.api.example/api/v2/login/3rd/v2";
	}

	public String getBasicUrl() {
		return "http://api.example/api/v2/login/3rd/v2";
	}

	@Override
	public void prepareRequestOther() {
		this.setShouldCache(false);

		// The provider name is sent unchanged; an unknown provider is not rejected here.
		this.setParam("3rd", mPriovderName);

		setTokenParam();
	}

	@Override
	public ResponseEntity parseData(ResponseEntity responseEntity)
			throws JSONException {

		ThirdLoginInfo turl = null;
		String url = null;

		JSONObject jsonObj = responseEntity.getResultJson();

		// Without a loginUrl the data is null rather than an empty ThirdLoginInfo, so callers must
		// null-check it before reading url.
		if (!jsonObj.isNull("loginUrl")) {
			url = jsonObj.getString("loginUrl");
			turl = new ThirdLoginInfo();
			turl.url = url;
		}

		responseEntity.setData(turl);

		return responseEntity;
	}

	public String getTag() {
		return "ThirdUrlInfoTranscation";
	}
}

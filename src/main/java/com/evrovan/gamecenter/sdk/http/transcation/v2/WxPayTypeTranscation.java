/*
 * Fetches an AdBean from the base endpoint with caching off and no extra parameters. parseData
 * reads the reply's "result" as text and decodes it with Gson into that bean. The second
 * constructor passes an HTTP method choice on to the base class.
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.gamecenter.sdk.bean.v2.AdBean;
import com.evrovan.gamecenter.sdk.http.transcation.SDKBaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayTypeTranscation extends SDKBaseJsonTransaction{

	private String TAG = WxPayTypeTranscation.class.getSimpleName() ;

	public WxPayTypeTranscation(HttpCallback callback) {
		super(callback);
	}

	public WxPayTypeTranscation(HttpCallback callback, int method) {
		super(callback, method);
	}


	@Override
	public void prepareRequestOther() {
		this.setShouldCache(false);
	}

	@Override
	public ResponseEntity parseData(ResponseEntity response)
			throws JSONException {
		Gson gson = new Gson();
		// TypeToken supplies the target type that Gson decodes into.
		Type type = new TypeToken<AdBean>(){}.getType();
		JSONObject jsonObject = response.getResultJson();
		// getString throws JSONException when "result" is missing, before any data is set.
		String r = jsonObject.getString("result");
		response.setData(gson.fromJson(r, type));
		return response;
	}

	@Override
	public String getDevelopUrl() {
		return "http://dev-api.example";
	}

	@Override
	public String getBasicUrl() {
		return "http://api.example";
	}


	@Override
	public String getTag() {
		return TAG;
	}
}

/*
 * Requests a gift by ID for the current user. prepareRequestOther fills the request from the
 * platform singleton's user info plus the given gift ID, and parseData keeps only the server's
 * "code" field as the response data. Caching is off, so each call goes out as a new request.
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.http.transcation.SDKBaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class TaoGiftTranscation extends SDKBaseJsonTransaction{

	private String TAG = TaoGiftTranscation.class.getSimpleName();
	private Context mContext;
	private String giftId;

	public TaoGiftTranscation(Context context, HttpCallback callback,String giftId){
		super(callback);
		this.mContext = context;
		this.giftId = giftId;
	}

	@Override
	public void prepareRequestOther() {
		this.setShouldCache(false);
		this.setParam("sgid", SogouGamePlatform.getInstance().getUserInfo().getSgid());
		// Needs a logged-in user with a non-null ID, since toString() is called on the ID
		// directly.
		this.setParam("uid", SogouGamePlatform.getInstance().getUserInfo().getUserId().toString());
		this.setParam("sessionKey", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
		this.setParam("giftId", giftId);
		setTokenParam();

	}

	@Override
	public ResponseEntity parseData(ResponseEntity response) throws JSONException {
		JSONObject jsonObj = response.getResultJson();
		// When the reply has no "code", the response data is left as it was.
		if(jsonObj.has("code"))
		{
			response.setData(jsonObj.getString("code"));
		}
		return response;
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public String getDevelopUrl() {
		return "https://dev-api.example/api/v2/gift/tao/get";
	}

	@Override
	public String getBasicUrl() {
		return "https://api.example/api/v2/gift/tao/get";
	}

}

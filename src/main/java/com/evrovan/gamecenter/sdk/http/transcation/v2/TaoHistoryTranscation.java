/*
 * Fetches one page of the current user's gift history. prepareRequestOther sends the user's
 * identity, the page number and a fixed page size, and parseData turns the reply into a map for
 * the callback. The map holds "giftList", a List of GiftHistoryBean that Gson decodes from
 * "pageList", and "totalPage" as a Long. Each key is present only when the reply has that field.
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.v2.GiftHistoryBean;
import com.evrovan.gamecenter.sdk.http.transcation.SDKBaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaoHistoryTranscation extends SDKBaseJsonTransaction{

	private String TAG = TaoHistoryTranscation.class.getSimpleName();
	private Context mContext;
	private int pageNo;
	/**
	 * Fixed at 10 rows per request; no constructor changes it.
	 */
	private int pageSize = 10;

	public TaoHistoryTranscation(Context context, HttpCallback callback,int pageNo){
		super(callback);
		this.mContext = context;
		this.pageNo = pageNo;
	}

	@Override
	public void prepareRequestOther() {
		this.setShouldCache(false);
		this.setParam("sgid", SogouGamePlatform.getInstance().getUserInfo().getSgid());
		this.setParam("userId", SogouGamePlatform.getInstance().getUserInfo().getUserId().toString());
		this.setParam("sessionKey", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
		// Numbers go out as decimal strings, so page 3 is sent as "3".
		this.setParam("pageNo", pageNo+"");
		this.setParam("pageSize", pageSize+"");
		setTokenParam();

	}

	@Override
	public ResponseEntity parseData(ResponseEntity response) throws JSONException {
		JSONObject jsonObj = response.getResultJson();
		HashMap<String, Object> data = new HashMap<String, Object>();
		if(jsonObj.has("pageList"))
		{
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic List element type, so Gson builds
			// GiftHistoryBean items.
			Type type = new TypeToken<List<GiftHistoryBean>>() {}.getType();
			data.put("giftList", gson.fromJson(jsonObj.getString("pageList"), type));
		}
		if(jsonObj.has("totalPage"))
		{
			data.put("totalPage", jsonObj.getLong("totalPage"));
		}
		// Data is always a map, and it is empty when neither field came back.
		response.setData(data);
		return response;
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public String getDevelopUrl() {
		return "https://dev-api.example/api/v2/gift/tao/history";
	}

	@Override
	public String getBasicUrl() {
		return "https://api.example/api/v2/gift/tao/history";
	}

}

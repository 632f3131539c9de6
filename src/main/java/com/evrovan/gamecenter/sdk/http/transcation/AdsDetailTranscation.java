/*
 * Requests the details of a single ad by its id and turns the response into an Ads bean.
 * prepareRequestOther sends the ad id and SDK version and signs those two pairs into "api_token".
 * parseData reads "code" and "msg" and records the request URL in shared preferences under
 * "ads_index". It then hands the "data" object to AdService for parsing and returns the result as
 * the entity's data.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.bean.Ads;
import com.evrovan.gamecenter.sdk.service.AdService;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.wan.common.net.BaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.HttpErrorUtil;
import com.evrovan.wan.common.net.ResponseEntity;

import java.net.URLEncoder;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsDetailTranscation extends BaseJsonTransaction {

	private Context context;
	private String adid;

	public AdsDetailTranscation(Context context, HttpCallback callBack,
			String adid) {
		super(callBack);
		this.adid = adid;
		this.context = context;
	}

	@Override
	public void prepareRequestOther() {
		// Caching is switched on here, while every other request in these files switches it off.
		setShouldCache(true);
		setParam("adId", adid);
		setParam("sdkVersion", "v2.34");
		SortedSet<String> params = new TreeSet<String>();
		try {
			params.add("adId="+URLEncoder.encode(adid, "utf-8"));
			params.add("sdkVersion="+URLEncoder.encode("v2.34", "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		setParam("api_token",GameUtil.getSig(params));
	}

	@Override
	public String getDevelopUrl() {
		return "http://dev.platform.example/api/v2/ad/exitDetail";
	}

	@Override
	public String getBasicUrl() {
		return "http://platform.example/api/v2/ad/exitDetail";
	}

	@Override
	public ResponseEntity parseData(JSONObject content) {
		ResponseEntity entity = new ResponseEntity();
		int code = 0;
		String msg = "";
		try {
			// A null body yields code 0, an empty message and no data.
			if (content != null) {
				if (!content.isNull("code")) {
					code = content.getInt("code");
				}
				if (!content.isNull("msg")) {
					msg = content.getString("msg");
				}
				// The URL is written before "data" is parsed, so it is kept even when parsing then
				// fails with -3.
				if(getUrl()!=null)
					SharePreferenceUtil.setStringValue(context,
						"ads_index", getUrl());
				// has() is also true for a JSON null value; getJSONObject then throws, and the
				// result is code -3.
				if(content.has("data")){
					Ads ads = AdService.getInstance().parseAds(context,content.getJSONObject("data"));
					entity.setData(ads);
				}
			}
		}  catch (JSONException e) {
			e.printStackTrace();
			entity.setCode(-3);
			entity.setMsg(HttpErrorUtil.getErrorMsg(-3));
			return entity;
		}

		// Code and message are set last, and any Ads set above stays on the entity.
		entity.setCode(code);
		entity.setMsg(msg);
		return entity;
	}

	@Override
	public String getTag() {
		return "AdsDetailTranscation";
	}
}

/*
 * Sends a caller-supplied map of params to the user contact-info endpoint and parses the reply
 * into a ContactInfo holding mobile, qq and email. Like AppConfigTranscation, it extends
 * BaseJsonTransaction directly and signs the request itself: every pair is set as a param and also
 * added, URL-encoded, to a sorted set, and getSig of that set is sent as apiToken. parseData reads
 * the error code and message from the raw JSON.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.bean.ContactInfo;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.BaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.HttpErrorUtil;
import com.evrovan.wan.common.net.ResponseEntity;

import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactinfoTranscation extends BaseJsonTransaction {

	private String TAG = ContactinfoTranscation.class.getSimpleName();
	/**
	 * Keys become param names as they stand, and the map's iteration order does not affect the
	 * token, because the set sorts the pairs.
	 */
	private Map<String, String> mDataMap;
	public ContactinfoTranscation(Map<String, String> dataMap, HttpCallback callback) {
		super(callback);
		mDataMap = dataMap;
	}

	@Override
	public void prepareRequestOther() {
		setShouldCache(false);
		SortedSet<String> allParams = new TreeSet<String>();
		for (String key : mDataMap.keySet()) {
			String value = mDataMap.get(key);
			setParam(key, value);
			Logger.d(TAG, key + "----------" + value);
			try {
				// Only the value is encoded, so {"b":"x y","a":"1"} becomes the ordered set
				// {"a=1","b=x+y"}.
				allParams.add(key + "=" + URLEncoder.encode(value, "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Set after the loop so that the token covers every pair from the map.
		setParam("apiToken", GameUtil.getSig(allParams));
	}

	@Override
	public ResponseEntity parseData(JSONObject jsonObj) {
		ResponseEntity entity = new ResponseEntity();
		int code = 0;
		String msg = "";
		try {
			Logger.d(TAG, jsonObj.toString());
			if (!jsonObj.isNull("error")) {
				JSONObject jerror = jsonObj.getJSONObject("error");
				if (!jerror.isNull("code")) {
					code = jerror.getInt("code");
				}
				if (!jerror.isNull("msg")) {
					msg = jerror.getString("msg");
				}
			}
			
			// Without a "result" object no data is set, and the entity carries only the error code
			// and message.
			if (!jsonObj.isNull("result")) {
				JSONObject resultObj = jsonObj.getJSONObject("result");
				ContactInfo info = new ContactInfo();
				if (!resultObj.isNull("mobile")) {
					String mobile = resultObj.getString("mobile");
					info.mobile = mobile;
				}

				if (!resultObj.isNull("qq")) {
					String qq = resultObj.getString("qq");
					info.qq = qq;
				}
				
				if (!resultObj.isNull("email")) {
					String email = resultObj.getString("email");
					info.email = email;
				}
				
				entity.setData(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error the parsed code and msg are dropped and replaced by -3 with
			// HttpErrorUtil's message.
			entity.setCode(-3);
			entity.setMsg(HttpErrorUtil.getErrorMsg(-3));
			return entity;
		}
		entity.setCode(code);
		entity.setMsg(msg);
		
		return entity;
	}

	@Override
	public String getDevelopUrl() {
		return "http://dev-sdk.example" + getPayUrl();
	}

	@Override
	public String getBasicUrl() {
		return "http://sdk.example" + getPayUrl();
	}

	/**
	 * The shared path is appended to both hosts, so a path change here affects both URLs.
	 */
	private String getPayUrl() {
		return "/api/v1/user/contactinfo";
	}

	@Override
	public String getTag() {
		return "ContactinfoTranscation";
	}
}

/*
 * Asks the getCaptcha endpoint for a verification code, sending the caller's map as parameters
 * plus an apiToken signature computed from the same entries. prepareRequestOther must run after
 * the map is filled, because it reads every entry once to set the parameters and to build the
 * signature. parseData copies the error code and message and stores the raw result string as data.
 * Any JSON type error makes it return code -3 instead.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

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

public class VerifyCodeTranscation extends BaseJsonTransaction {

	private String TAG = VerifyCodeTranscation.class.getSimpleName();
	/**
	 * Request parameters from the caller, used both as sent values and as the input to the
	 * signature.
	 */
	private Map<String, String> mDataMap;

	public VerifyCodeTranscation(Map<String, String> dataMap,
			HttpCallback callback) {
		super(callback);
		mDataMap = dataMap;
	}

	public void prepareRequestOther() {
		setShouldCache(false);
		// sorted, URL-encoded key=value pairs used to compute the apiToken signature
		SortedSet<String> allParams = new TreeSet<String>();
		for (String key : mDataMap.keySet()) {
			String value = mDataMap.get(key);
			// Sent unencoded; the URL-encoded form goes only into the signing set.
			setParam(key, value);
			Logger.d(TAG, key + "----------" + value);
			try {
				// A value whose encoding throws is left out of the signature but stays in the
				// request parameters.
				allParams.add(key + "=" + URLEncoder.encode(value, "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Added last, after every map entry has been processed, and not itself included in the
		// signed set.
		setParam("apiToken", GameUtil.getSig(allParams));
	}

	private final String golds = "gold";
	private final String gifts = "gift";
	private final String coupons = "coupon";
	private final String msgs = "msg";

	public ResponseEntity parseData(JSONObject content) {
		ResponseEntity entity = new ResponseEntity();
		JSONObject jsonObj = content;
		int code = 0;
		String msg = "";
		try {
			Logger.d(TAG, content.toString());
			// A missing or JSON-null error object leaves the defaults in place, code 0 and an
			// empty message.
			if (!jsonObj.isNull("error")) {
				JSONObject jerror = jsonObj.getJSONObject("error");
				if (!jerror.isNull("code")) {
					// getInt throws JSONException for a code that is not numeric, which sends
					// control to the -3 branch.
					code = jerror.getInt("code");
				}
				if (!jerror.isNull("msg")) {
					msg = jerror.getString("msg");
				}
			}

			if (!jsonObj.isNull("result")) {
				String result = jsonObj.getString("result");
				// Data is set only when result is present and not null; otherwise it stays unset.
				entity.setData(result);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// The partial code, message and data from this reply are dropped in favour of code -3
			// and its mapped message.
			entity.setCode(-3);
			entity.setMsg(HttpErrorUtil
					.getErrorMsg(-3));
			return entity;
		}

		// Applied only on the success path, so a reply without errors reports code 0.
		entity.setCode(code);
		entity.setMsg(msg);

		return entity;
	}

	public String getDevelopUrl() {
		return "http://test.playhub.example" + getPayUrl();
	}

	public String getBasicUrl() {
		return "http://api.playhub.example" + getPayUrl();
	}

	private String getPayUrl() {
		return "/api/v1/user/getCaptcha";
	}

	public String getTag() {
		return "AccountMainTranscation";
	}

}

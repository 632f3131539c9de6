/*
 * Queries the wallet's money and count. prepareRequestOther sends each entry of the caller's map
 * as a parameter and signs the sorted key=value pairs into an apiToken parameter. parseData then
 * maps the reply's error object to the entity's code and message, and its result object to a
 * Wallet.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.bean.Wallet;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.BaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.HttpErrorUtil;
import com.evrovan.wan.common.net.ResponseEntity;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletInfoSelectTranscation extends BaseJsonTransaction{
	
	private Map<String, String> mDataMap;
	
	public WalletInfoSelectTranscation(Map<String, String> dataMap, HttpCallback callback) {
		super(callback);
		this.mDataMap = dataMap;
	}

	@Override
	public void prepareRequestOther() {
		setShouldCache(false);
		// The TreeSet orders pairs by their full key=value text, so b=2 and a=1 are always signed
		// as a=1, b=2, whatever the map's iteration order.
		Iterator<String> it = mDataMap.keySet().iterator();
		SortedSet<String> apiTokenStrs = new TreeSet<String>();
		while(it.hasNext()) {
			String key = it.next();
			String value = mDataMap.get(key);
			setParam(key, value);
            Logger.d(TAG, key + "----------" + value);
            try {
                // A null value makes encode throw, and the catch leaves that key sent but
                // unsigned.
                apiTokenStrs.add(key + "=" + URLEncoder.encode(value, "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// apiToken is set after the loop, so it is never part of the text it signs.
		String apiToken = GameUtil.getSig(apiTokenStrs);
		setParam("apiToken", apiToken);
	}

	@Override
	public ResponseEntity parseData(JSONObject content) {
		ResponseEntity result = new ResponseEntity();
		// Code 0 and an empty message stand when the reply has no error object or those fields are
		// null.
		int code = 0;
		String msg = "";
		try {
            Logger.d("pyw:", content.toString());
            if (!content.isNull("error")) {
				JSONObject error = content.getJSONObject("error");
				if (!error.isNull("code")) {
					code = error.getInt("code");
				}
				if (!error.isNull("msg")) {
					msg = error.getString("msg");
				}
			}
			if (!content.isNull("result")) {
				JSONObject resultJs = content.getJSONObject("result");
                // The Wallet is attached even when the error code is non-zero; an absent money or
                // count is simply not set.
                Wallet wallet = new Wallet();
				if (!resultJs.isNull("money")) {
					String money = resultJs.getString("money");
                    wallet.money = money;
                }
                if (!resultJs.isNull("count")) {
                    String count = resultJs.getString("count");
                    wallet.count = count;
                }

                result.setData(wallet);
			}
		} catch (JSONException e) {
			// A malformed field, such as a non-numeric code, replaces the outcome with code -3 and
			// no data.
			e.printStackTrace();
			result.setCode(-3);
			result.setMsg(HttpErrorUtil.getErrorMsg(-3));
			return result;
		}
		result.setCode(code);
		result.setMsg(msg);

		return result;
	}

	@Override
	public String getDevelopUrl() {
        return "http://staging.platform.example" + getPayUrl();
	}

	@Override
	public String getBasicUrl() {
        return "http://platform.example" + getPayUrl();
	}
	
	private String getPayUrl() {
        return "/api/v1/pyw/msg";
	}

	@Override
	public String getTag() {
		return "WalletInfoSelectTranscation";
	}

}

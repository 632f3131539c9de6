/*
 * Sends the caller's parameter map with one added api_token value, a signature computed over all
 * the other parameters. Each key=value pair is URL-encoded into a sorted set, which
 * GameUtil.getSig turns into the token. getDevelopUrl and getBasicUrl join one of two hosts with
 * the path given to the constructor.
 */
package com.evrovan.gamecenter.sdk.example;

import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;

import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class AliPayTranscation1 extends BaseJsonTransaction1 {

	private Map<String, String> mDataMap;
	private String ReqUrl;
	public AliPayTranscation1(Map<String, String> dataMap, HttpCallback callback ,String ReqUrl) {
		super(callback);
		mDataMap = dataMap;
		this.ReqUrl = ReqUrl;
	}
	
	@Override
	public void prepareRequestOther() {
		setShouldCache(false);
		// TreeSet orders the pairs by their text, for example "a=1" before "b=2", so the signature
		// input does not depend on the map's iteration order.
		SortedSet<String> allParams = new TreeSet<String>();
		for (String key : mDataMap.keySet()) {
			String value = mDataMap.get(key);
			// session_key values are masked in the log.
			Logger.d(TAG, key + "----------" + ("session_key".equals(key) ? "***" : value));
			try {
				// A null value makes encode throw; that pair is then left out of the signature but
				// stays in the map.
				allParams.add(key + "=" + URLEncoder.encode(value, "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// api_token is added after the set is built, so it is not part of its own signature input;
		// the caller's map is changed in place.
		mDataMap.put("api_token", GameUtil.getSig(allParams));
		setParam(mDataMap);
	}
	
	public  String getDevelopUrl(){
		return "http://dev.app.games.example"+ReqUrl;
	}
	public String getBasicUrl(){
		return "http://api.app.games.example"+ReqUrl;
	}
	@Override
	public String getTag() {
		return "AliPayTranscation1";
	}
}

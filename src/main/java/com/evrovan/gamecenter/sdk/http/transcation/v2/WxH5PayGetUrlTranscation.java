/*
 * Requests an H5 payment URL from an endpoint the caller supplies, and uses that endpoint for both
 * the development and basic URL. Every entry of the data map is sent as a parameter, and an
 * apiToken signature is built from those entries. It extends BaseJsonTransaction directly and adds
 * no user or token parameters of its own. It shares its tag with QrCodeGetTranscation.
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import com.evrovan.gamecenter.sdk.http.transcation.QrCodeGetTranscation;
import com.evrovan.gamecenter.sdk.pay.PayModels;
import com.evrovan.gamecenter.sdk.pay.PayParser;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.BaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONObject;

public class WxH5PayGetUrlTranscation extends BaseJsonTransaction{

	private final String url;
	private final Map<String, String> mDataMap;

	public WxH5PayGetUrlTranscation(String url, Map<String, String> dataMap, HttpCallback callback) {
		super(callback);
		this.url = url;
		mDataMap = dataMap;
	}

	@Override
	public String getDevelopUrl() {
		return url;
	}

	@Override
	public String getBasicUrl() {
		return url;
	}

	@Override
	public String getTag() {
		return QrCodeGetTranscation.class.getSimpleName();
	}

	@Override
	public void prepareRequestOther() {
		setShouldCache(false);
		// sorted "key=urlencoded(value)" entries used to build the request signature
		SortedSet<String> allParams = new TreeSet<String>();
		StringBuilder buf = new StringBuilder();
		for (String key : mDataMap.keySet()) {
			String value = mDataMap.get(key);
			setParam(key, value);
			Logger.d(TAG, key + "----------" + value);
			try {
				// For example, {b:"x y", a:"1"} yields the entries "a=1" and "b=x+y". The TreeSet
				// orders entries by their text and drops exact duplicates, and buf is cleared
				// after each entry so it can be reused.
				allParams.add(buf.append(key).append("=").append(URLEncoder.encode(value, "utf-8")).toString());
				buf.delete(0, buf.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Set after the loop, so apiToken itself is not part of the signed set.
		setParam("apiToken", GameUtil.getSig(allParams));
	}

	@Override
	public ResponseEntity parseData(JSONObject content) {
		// A null bean gives code -5 with no data, and a parsed bean gives code 0 with the bean as
		// data; the message is empty either way.
		PayModels.WxH5PayUrlBean urlBean = PayParser.parseWxH5PayUrlData(content);
		ResponseEntity responseEntity = new ResponseEntity();
		if (urlBean != null) {
			responseEntity.setData(urlBean);
			responseEntity.setCode(0);
			responseEntity.setMsg("");
		} else {
			responseEntity.setCode(-5);
			responseEntity.setMsg("");
		}

		return responseEntity;
	}

}

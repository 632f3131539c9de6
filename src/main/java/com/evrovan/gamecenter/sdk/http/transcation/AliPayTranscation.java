/*
 * Starts an app payment from a caller-built parameter map and returns the order data needed to
 * continue it. It extends SDKBaseJsonTransaction, which takes over signing through setTokenParam
 * and hands parseData an entity whose result JSON is already extracted. parseData copies
 * "orderId", "params" and "appData" from that result into an Order.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.bean.Order;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayTranscation extends SDKBaseJsonTransaction {

	private Map<String,String> mDataMap;
	
	public AliPayTranscation(Map<String,String> dataMap, HttpCallback callBack) {
		super(callBack);
		mDataMap = dataMap;
	}

	@Override
	public void prepareRequestOther() {
		setShouldCache(false);
		Iterator<String> keyIt = mDataMap.keySet().iterator();
		while(keyIt.hasNext()) {
			String key = keyIt.next();
			String value = mDataMap.get(key);
			setParam(key,value);
		}
		// Called only after every map entry has been set as a param.
		setTokenParam();
		
	}

	@Override
	public ResponseEntity parseData(ResponseEntity entity)
			throws JSONException {
		JSONObject jsonResult = entity.getResultJson();
		//解析orderId, params
		Order order = new Order();
		if (!jsonResult.isNull("orderId")) {
			String orderId = jsonResult.getString("orderId");
			order.setOrderId(orderId);
		}
		// The "params" value is kept as one opaque string in the Order's other-param field.
		if (!jsonResult.isNull("params")) {
			String aliParam = jsonResult.getString("params");
			order.setOtherParam(aliParam);
		}
		if (!jsonResult.isNull("appData")) {
			String appData = jsonResult.getString("appData");
			order.setAppData(appData);
		}
		entity.setData(order);
		return entity;
	}
	
	@Override
	public String getDevelopUrl() {
		return "http://dev.platform.example" + getPayUrl();
	}
	
	@Override
	public String getBasicUrl() {
		return "http://platform.example" + getPayUrl();
	}


	private String getPayUrl() {
		return "/api/v2/payment/alipay";
	}

	@Override
	public String getTag() {
		return "AliPayTranscation";
	}
}

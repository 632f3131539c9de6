/*
 * Starts a WAP bank payment from a caller-built parameter map and returns the order id and payment
 * page URL. prepareRequestOther sends every map entry as a request param and signs all of them
 * into "apiToken". parseData reads its status from a nested "error" object rather than from
 * top-level keys. It builds an Order from the nested "result" object.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.bean.Order;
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

public class AliBankPayTranscation extends BaseJsonTransaction {

	/**
	 * Read only when prepareRequestOther runs, so entries put into the map before that call are
	 * sent and signed.
	 */
	private Map<String,String> mDataMap;
	
	public AliBankPayTranscation(Map<String,String> dataMap, HttpCallback callBack) {
		super(callBack);
		mDataMap = dataMap;
	}

	@Override
	public void prepareRequestOther() {
		setShouldCache(false);
		SortedSet<String> params = new TreeSet<String>();
		// Params are set in the map's iteration order, but the TreeSet sorts the signed pairs, so
		// the token does not depend on that order.
		Iterator<String> keyIt = mDataMap.keySet().iterator();
		while(keyIt.hasNext()) {
			String key = keyIt.next();
			String value = mDataMap.get(key);
			setParam(key,value);
			// With logging on, each key and value goes to standard output.
			if(Logger.isLog)
				System.out.println(key+"-----------"+value);
			// The try sits inside the loop, so an encoding failure drops only that one pair from
			// the signature, and the param is still sent.
			try {
				params.add(key+"="+URLEncoder.encode(value, "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setParam("apiToken",GameUtil.getSig(params));
		
	}

	@Override
	public ResponseEntity parseData(JSONObject content) {
        ResponseEntity entity = new ResponseEntity();
        int code = 0;
        String msg = "";
        try {
        	Logger.i("AliPay:",content.toString());
            // With no "error" object, code stays 0 and msg stays "".
            if (!content.isNull("error")) {
            	JSONObject jsError = content.getJSONObject("error");
	            if (!jsError.isNull("code")) {
	            	code = jsError.getInt("code");
	            }
	            if (!jsError.isNull("msg")) {
	                msg = jsError.getString("msg");
	            }
            }
            // An Order is attached only when "result" exists; orderId or wapUrl stays unset when
            // its key is null or missing.
            if (!content.isNull("result")) {
                JSONObject jsonResult = content.getJSONObject("result");
                //解析orderId, url
                Order order = new Order();
                if (!jsonResult.isNull("orderId")) {
		        	String orderId = jsonResult.getString("orderId");
		        	order.setOrderId(orderId);
		        }
		        if (!jsonResult.isNull("url")) {
		        	String url = jsonResult.getString("url");
		        	order.setWapUrl(url);
		        }
		        entity.setData(order);
            }
        }catch (JSONException e) {
            e.printStackTrace();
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
		return "http://dev.platform.example" + getPayUrl();
	}
	
	@Override
	public String getBasicUrl() {
		return "http://platform.example" + getPayUrl();
	}

	/**
	 * Shared path for both hosts. It is a v1 endpoint, unlike the v2 alipay endpoint.
	 */
	private String getPayUrl() {
		return "/api/v1/payment/alipay_wap";
	}

	@Override
	public String getTag() {
		return "AliBankPayTranscation";
	}
}

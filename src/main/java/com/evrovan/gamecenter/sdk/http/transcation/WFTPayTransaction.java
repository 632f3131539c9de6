/*
 * Submits a payment request to the weixinAWFT endpoint and extracts the resulting order.
 * prepareRequestOther sends every caller-supplied entry unchanged and then adds the base class
 * token. parseData copies orderId and params from the result JSON into a new Order. Each field is
 * copied only when it is present, and the Order is always set as data.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.bean.Order;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WFTPayTransaction extends SDKBaseJsonTransaction {

    private Map<String, String> mDataMap;

    public WFTPayTransaction(Map<String, String> dataMap, HttpCallback callback) {
        super(callback);
        mDataMap = dataMap;
    }

    public String getBasicUrl() {
        return "http://api.playhub.example/api/v2.2/payment/weixinAWFT";
    }

    public String getDevelopUrl() {
        return "http://test.playhub.example/api/v2.2/payment/weixinAWFT";
    }

    @Override
    public ResponseEntity parseData(ResponseEntity entity) throws JSONException {
        Order order = new Order();
        JSONObject jo = entity.getResultJson();
        // A null result JSON is tolerated, and an empty Order is returned as data.
        if (jo != null && !jo.isNull("orderId")) {
            order.setOrderId(jo.getString("orderId"));
        }
        if (jo != null && !jo.isNull("params")) {
            // params is kept as a raw string and is not parsed here.
            order.otherParam = jo.getString("params");
        }
        entity.setData(order);
        return entity;
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);

        for (String key : mDataMap.keySet()) {
            String value = mDataMap.get(key);
            setParam(key, value);
        }

        // Called after the loop so that the token step runs with all caller parameters already
        // set.
        setTokenParam();
    }

    public String getTag() {
        return "WXPayTranscation";
    }
}

/*
 * Creates a UnionPay payment order from a parameter map built by the caller. Every map entry
 * becomes a request parameter, the token parameter follows, and parseData collects the returned
 * orderId and params string into an Order.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.bean.Order;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionpayTranscation extends SDKBaseJsonTransaction {

    private Map<String, String> mDataMap;
    
    public UnionpayTranscation(Map<String, String> dataMap, HttpCallback callback) {
        super(callback);
        // Only the reference is stored, so the map is read when the request is prepared, and later
        // changes the caller makes to it are included.
        mDataMap = dataMap;
    }
    
    public String getBasicUrl() {
        return "http://api.example/api/v2/payment/unionpay";
    }
    
    public String getDevelopUrl() {
        return "http://dev.api.example/api/v2/payment/unionpay";
    }
    
    @Override
    public ResponseEntity parseData(ResponseEntity responseEntity) throws JSONException {
        Order order = new Order();
        JSONObject jo = responseEntity.getResultJson();
        // Each field is filled only when present and non-null; a null result JSON yields an empty
        // Order rather than an error.
        if (jo != null && !jo.isNull("orderId")) {
            order.setOrderId(jo.getString("orderId"));
        }
        if (jo != null && !jo.isNull("params")) {
            // The params value is kept as a raw string in otherParam and is not parsed further
            // here.
            order.otherParam = jo.getString("params");
        }
        responseEntity.setData(order);
        return responseEntity;
    }
    
    @Override
    public void prepareRequestOther() {
        this.setShouldCache(false);
        // Entries are set in the map's own iteration order, and each value is passed exactly as
        // stored, null included.
        Iterator<String> it = mDataMap.keySet().iterator();
        String key = null;
        String value = null;
        while (it.hasNext()) {
            key = it.next();
            value = mDataMap.get(key);
            this.setParam(key, value);
        }
        // The token parameter is added after all map entries have been set.
        this.setTokenParam();
    }
    
    public String getTag() {
        return "UnionpayTranscation";
    }
}

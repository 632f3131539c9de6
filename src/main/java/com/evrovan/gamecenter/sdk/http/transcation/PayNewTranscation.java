/*
 * Creates a recharge-card payment order on the server. Fields from the caller's map are sent as
 * parameters and signed into api_token over their sorted, URL-encoded key=value pairs. parseData
 * maps the error object to code and message and turns the result object into an Order with order
 * id, channel parameter string and app data.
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
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class PayNewTranscation extends BaseJsonTransaction {

    /**
     * Caller's request fields; every entry is both sent and signed.
     */
    private Map<String, String> mDataMap;

    public PayNewTranscation(Map<String, String> dataMap, HttpCallback listener) {
        super(listener);
        mDataMap = dataMap;
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
        SortedSet<String> allParams = new TreeSet<String>();

        // Raw values go out as parameters while the signature uses encoded pairs. TreeSet ordering
        // keeps the token independent of map iteration order, e.g. "amount=5" comes before
        // "user_id=7".
        for (String key : mDataMap.keySet()) {
            String value = mDataMap.get(key);
            setParam(key, value);
            Logger.d(TAG, key + "-----------" + value);
            try {
                // If encode throws, for example on a null value, that pair is left out of the
                // signature but still sent.
                String param = key + "=" + URLEncoder.encode(value, "utf-8");
                allParams.add(param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String sign = GameUtil.getSig(allParams);
        setParam("api_token", sign);
    }

    @Override
    public ResponseEntity parseData(JSONObject content) {
        ResponseEntity entity = new ResponseEntity();
        // Defaults apply when there is no error object; error.code and error.message each override
        // only when present.
        int code = 200;
        String msg = "";

        try {
            JSONObject jsonObj = content;

            if (!jsonObj.isNull("error")) {
                JSONObject jerror = jsonObj.getJSONObject("error");
                if (!jerror.isNull("code")) {
                    code = jerror.getInt("code");
                }
                if (!jerror.isNull("message")) {
                    msg = jerror.getString("message");
                }
            }
            if (!jsonObj.isNull("result")) {
                // The raw result string is set first. When result is a JSON object, the Order set
                // below replaces it; when it is not, getJSONObject throws and the entity returns
                // -3.
                String result =  jsonObj.getString("result");
                entity.setData(result);
            }


            if (!jsonObj.isNull("result")) {

                JSONObject resultObj = jsonObj.getJSONObject("result");

                Order order = new Order();

                if (!resultObj.isNull("order_id")) {
                    String orderId = resultObj.getString("order_id");
                    order.setOrderId(orderId);
                }
                // The channel parameter string is kept on the Order as its other param.
                if (!resultObj.isNull("alipay_param")) {
                    String aliParam = resultObj.getString("alipay_param");
                    order.setOtherParam(aliParam);
                }
                if (!resultObj.isNull("app_data")) {
                    String appData = resultObj.getString("app_data");
                    order.setAppData(appData);
                }

                entity.setData(order);
            }

        } catch (JSONException e) {
            // Any JSON shape mismatch returns -3 with its standard message and discards the code
            // and msg parsed so far.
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
        // Development and production hosts differ only in host; the path is shared.
        return "http://dev.gamepay.example" + getPayUrl();
    }

    @Override
    public String getBasicUrl() {
        return "http://api.gamepay.example" + getPayUrl();
    }

    private String getPayUrl() {
        return "/api/v1/payment/recharge_card";
    }

    @Override
    public String getTag() {
        return "PayNewTranscation";
    }

}

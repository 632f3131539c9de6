/*
 * Creates a payment order from caller-supplied fields. prepareRequestOther sends every entry of
 * the constructor's map as a parameter and also signs all of them, as URL-encoded name=value
 * pairs, into apiToken. parseData turns the reply's result into an Order holding the order id and
 * the url_params string, and copies the error code and message. Both URL methods share one path
 * from getPayUrl.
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

/**
 * Midas支付接口
 * 
 */
public class MidasPayTranscation extends BaseJsonTransaction {
    public MidasPayTranscation(Map<String, String> dataMap, HttpCallback httpCallback) {
        super(httpCallback);

        mDataMap = dataMap;
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
        // The TreeSet sorts the pairs, so the signature doesn't depend on the map's iteration
        // order; for example, keys userId and amount give amount=... before userId=....
        SortedSet<String> allParams = new TreeSet<String>();
        Iterator<String> iter = mDataMap.keySet().iterator();
        while (iter.hasNext()) {
            String name = iter.next();
            String value = mDataMap.get(name);
            // Each value goes out raw through setParam and URL-encoded into the signed set.
            setParam(name, value);
            Logger.d(TAG, name + "----------" + value);
            try {
                allParams.add(name + "=" + URLEncoder.encode(value, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Called after the loop so the token covers every map entry; an empty map signs an empty
        // set.
        setParam("apiToken", GameUtil.getSig(allParams));
    }

    @Override
    public ResponseEntity parseData(JSONObject content) {
        ResponseEntity entity = new ResponseEntity();
        JSONObject jsonObj = content;
        int code = 0;
        String msg = "";
        try {
            Logger.d(TAG, "Midas:" + content);
            if (!jsonObj.isNull("error")) {
                JSONObject jerror = jsonObj.getJSONObject("error");
                if (!jerror.isNull("code")) {
                    code = jerror.getInt("code");
                }
                if (!jerror.isNull("msg")) {
                    msg = jerror.getString("msg");
                }
            }
            // Without a result object no Order is created and data stays unset; inside it, orderId
            // and otherParam are set only when present.
            if (!jsonObj.isNull("result")) {
                JSONObject resultObj = jsonObj.getJSONObject("result");
                Order order = new Order();
                if (!resultObj.isNull("orderId")) {
                    order.setOrderId(resultObj.getString("orderId"));
                }
                if (!resultObj.isNull("url_params")) {
                    order.setOtherParam(resultObj.getString("url_params"));
                }
                entity.setData(order);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A type mismatch replaces the server's code and message with -3 and HttpErrorUtil's
            // text for it.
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
        return "http://dev.sdkhost.example" + getPayUrl();
    }

    @Override
    public String getBasicUrl() {
        return "http://sdkhost.example" + getPayUrl();
    }

    /**
     * Shared by both URL methods so the path is written once.
     */
    private String getPayUrl() {
        return "/api/v1/payment/midaspay";
    }

    @Override
    public String getTag() {
        return "MidasPayTranscation";
    }

    private Map<String, String> mDataMap;
}

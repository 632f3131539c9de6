/*
 * Places a scoin payment order for the current user. The constructor captures the password, amount
 * and app data. prepareRequestOther sends them with the platform sid and the user's id, session
 * key and sgid from the SogouGamePlatform singleton, then adds the token parameter. parseData
 * extracts the server's orderId into an Order.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.Order;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 珍珠支付下单
 */
public class ScoinOrderTranscation extends SDKBaseJsonTransaction {

    private Context mContext;
    /**
     * The amount is kept as the caller's string and sent as-is; it is not parsed or range-checked
     * here.
     */
    private String totalAmount;
    private String appdata;
    private String password;

    public ScoinOrderTranscation(Context context, String password, String totalAmount, String appdata, HttpCallback callback) {
        super(callback);
        this.setShouldCache(false);
        this.mContext = context.getApplicationContext();
        this.totalAmount = totalAmount;
        this.appdata = appdata;
        this.password = password;
    }

    @Override
    public void prepareRequestOther() {
        this.setShouldCache(false);
        this.setParam("sid", String.valueOf(SogouGamePlatform.getInstance().getSid()));

        // The user id and session key are read from the singleton when the request is prepared,
        // not at construction, so the request carries whichever user is current at send time.
        String uid = String.valueOf(SogouGamePlatform
                .getInstance().getUserInfo().getUserId());
        String session = SogouGamePlatform
                .getInstance().getUserInfo().getSessionKey();
        
        this.setParam("userId", uid);
        this.setParam("sessionKey", session);
        this.setParam("amount", totalAmount);
        this.setParam("appData", appdata);
        this.setParam("password", password);
        this.setParam("sgid", SogouGamePlatform.getInstance().getUserInfo().getSgid());
        
        // The token parameter is added after all other parameters are in place.
        setTokenParam();
    }

    public String getBasicUrl() {
        return "http://api.example/api/v2/payment/scoin";
    }
    
    public String getDevelopUrl() {
        return "http://dev.api.example/api/v2/payment/scoin";
    }

    @Override
    public ResponseEntity parseData(ResponseEntity responseEntity) throws JSONException {
        Order order = new Order();
        JSONObject jo = responseEntity.getResultJson();
        // When orderId is absent or null, the Order is still returned without an id, so callers
        // must check it before use.
        if(jo != null && !jo.isNull("orderId")) {
            order.setOrderId(jo.getString("orderId"));
        }
        responseEntity.setData(order);
        return responseEntity;
    }

    public String getTag() {
        return "ScoinOrderTranscation";
    }
}

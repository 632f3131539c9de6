/*
 * Fetches the logged-in user's scoin balance and whether a payment password is set.
 * prepareRequestOther reads the user id, session key and sgid from the SogouGamePlatform singleton
 * and sets them as request parameters before adding the token parameter. parseData then turns the
 * result JSON into a ScoinInfo and stores it as the response data.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.ScoinInfo;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoinInfoTranscation extends SDKBaseJsonTransaction {
    
    @SuppressWarnings("unused")
    private Context mContext;
    
    public ScoinInfoTranscation(Context context, HttpCallback callback) {
        super(callback);
        this.setShouldCache(false);
        // Only the application context is kept, so holding it does not keep the passed-in
        // component reachable.
        this.mContext = context.getApplicationContext();
    }
    
    public String getBasicUrl() {
        return "http://api.example/api/v2/payment/scoin/mygold";
    }
    
    public String getDevelopUrl() {
        return "http://dev.api.example/api/v2/payment/scoin/mygold";
    }
    
    @Override
    public ResponseEntity parseData(ResponseEntity responseEntity) throws JSONException {
        ScoinInfo info = new ScoinInfo();
        JSONObject jo = responseEntity.getResultJson();
        // Each key is read only when it is present and non-null. A missing key leaves the matching
        // ScoinInfo field as the class initialises it, and a null result JSON yields an unfilled
        // ScoinInfo rather than an error.
        if(jo != null && !jo.isNull("scoinCount")) {
            info.count = jo.getLong("scoinCount");
        }
        if(jo != null && !jo.isNull("pwd")) {
            info.pwd = jo.getBoolean("pwd");
        }
        responseEntity.setData(info);
        return responseEntity;
    }
    
    @Override
    public void prepareRequestOther() {
        this.setShouldCache(false);
        SogouGamePlatform sgp = SogouGamePlatform.getInstance();
        // Assumes a user is logged in, because the result of getUserInfo is used without a null
        // check.
        UserInfo user = sgp.getUserInfo();
        String uid = String.valueOf(user.getUserId());
        String session = user.getSessionKey();
        this.setParam("userId", uid);
        this.setParam("sessionKey", session);
        this.setParam("sgid", SogouGamePlatform.getInstance().getUserInfo().getSgid());
        // The token parameter is added last, after every other parameter has been set.
        setTokenParam();
    }
    
    public String getTag() {
        return "ScoinInfoTranscation";
    }
}

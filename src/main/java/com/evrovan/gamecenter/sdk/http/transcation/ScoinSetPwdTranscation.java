/*
 * Sets the scoin payment password for the logged-in user. prepareRequestOther sends the password
 * captured at construction together with the user id, session key and sgid read from
 * SogouGamePlatform, then adds the token parameter. parseData passes the response through
 * untouched because nothing is extracted from it.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;

/**
 * 设置珍珠支付密码
 */
public class ScoinSetPwdTranscation extends SDKBaseJsonTransaction {
    
    private Context mContext ;
    private String password;
    
    public ScoinSetPwdTranscation(Context context,String password , HttpCallback callback) {
        super(callback);
        this.setShouldCache(false);
        this.mContext = context.getApplicationContext();
        this.password = password;
    }
    
    @Override
    public void prepareRequestOther() {
        this.setShouldCache(false);
        String uid = String.valueOf(SogouGamePlatform.getInstance()
                .getUserInfo().getUserId());
        // The session is taken from the current UserInfo at send time, so this requires a
        // logged-in user when the request is prepared.
        String session = SogouGamePlatform.getInstance().getUserInfo().getSessionKey();

        this.setParam("userId", uid);
        this.setParam("sessionKey", session);
        this.setParam("password", password);
        this.setParam("sgid",SogouGamePlatform.getInstance().getUserInfo().getSgid());
        // The token parameter comes last, after the password and user parameters.
        setTokenParam();
    }

    public String getBasicUrl() {
        return "http://api.example/api/v2/payment/scoin/setPassword";
    }
    
    public String getDevelopUrl() {
        return "http://dev.api.example/api/v2/payment/scoin/setPassword";
    }
    
    @Override
    public ResponseEntity parseData(ResponseEntity responseEntity)
            throws JSONException {
        // No data is set, so callers can judge the outcome only from the entity's own fields.
        return responseEntity;
    }
    
    public String getTag() {
        return "ScoinSetPwdTranscation";
    }

}

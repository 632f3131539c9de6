/*
 * Reports a login to the server for a given source id. The request carries the platform's sid, the
 * current user's id, the source id and the registered device id read through the stored Context.
 * The reply needs no further parsing, so parseData hands back the entity it receives.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;

/**
 * 联运登陆记录
 * 
 */
public class LoginRecordTrancation extends SDKBaseJsonTransaction {
    private Context mContext;

    public LoginRecordTrancation(Context context, HttpCallback httpCallback, String sourceId) {
        super(httpCallback);
        this.sourceId = sourceId;
        mContext = context;
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
        // Concatenation with "" turns a null value into the text "null" instead of throwing.
        setParam("sid", "" + SogouGamePlatform.getInstance().getSid());
        setParam("userId", "" + SogouGamePlatform.getInstance().getUserInfo().getUserId());
        setParam("source", sourceId);
        setParam("deviceId", GameUtil.getRegistedDeviceInfo(mContext).getDeviceid());
        // Called only after every other parameter is set, as in the other SDKBaseJsonTransaction
        // subclasses here.
        setTokenParam();
    }

    @Override
    public ResponseEntity parseData(ResponseEntity initEntity) throws JSONException {
        return initEntity;
    }

    @Override
    public String getDevelopUrl() {
        return "http://dev.sdkhost.example/api/v2/login/record";
    }

    @Override
    public String getBasicUrl() {
        return "http://sdkhost.example/api/v2/login/record";
    }

    @Override
    public String getTag() {
        return "LoginRecordTrancation";
    }

    private String sourceId;
}

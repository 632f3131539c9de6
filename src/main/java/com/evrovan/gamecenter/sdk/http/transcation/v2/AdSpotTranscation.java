/*
 * Fetches the fixed-spot advertisement from the ad/advertisement path and parses the reply's
 * result field into an AdBean with Gson. No parameters are added here, and caching is off.
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.gamecenter.sdk.bean.v2.AdBean;
import com.evrovan.gamecenter.sdk.http.transcation.SDKBaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.lang.reflect.Type;

import org.json.JSONException;

/**
 * @Title: 定点广告
 * 
 */
public class AdSpotTranscation extends SDKBaseJsonTransaction {

    /**
     * Instance field returned by getTag.
     */
    private String TAG = AdSpotTranscation.class.getSimpleName();

    public AdSpotTranscation(HttpCallback callback) {
        super(callback);
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
    }

    @Override
    public ResponseEntity parseData(ResponseEntity result) throws JSONException {
        Gson gson = new Gson();
        Type type = new TypeToken<AdBean>(){}.getType();
        // If result is absent, getString throws JSONException and parseData ends without setting
        // data; otherwise the text becomes an AdBean.
        result.setData(gson.fromJson(result.getResultJson().getString("result"), type));
        return result;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String getDevelopUrl() {
        return "http://staging.platform.example/api/v2/ad/advertisement";
    }

    @Override
    public String getBasicUrl() {
        return "http://platform.example/api/v2/ad/advertisement";
    }
}

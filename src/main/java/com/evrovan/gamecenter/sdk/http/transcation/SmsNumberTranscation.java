/*
 * Fetches an SMS number from the server and caches it locally. The request sets no parameters
 * beyond turning off caching and adds no token parameter. parseData reads the num field, stores it
 * as the response data and also writes it to shared preferences under the key smsnumber.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsNumberTranscation extends SDKBaseJsonTransaction {
    
    private final String TAG = SmsNumberTranscation.class.getSimpleName();
    private Context ctx;
    
    public SmsNumberTranscation(Context ctx, HttpCallback callback) {
        super(callback);
        // The context is kept as passed rather than as the application context, because parseData
        // later uses it to write shared preferences.
        this.ctx = ctx;
    }
    
    public String getDevelopUrl() {
        return "http://dev.api.example/api/v2/app/smsnumber";
    }
    
    public String getBasicUrl() {
        return "http://api.example/api/v2/app/smsnumber";
    }

    public String getTag() {
        return TAG;
    }

    @Override
    public void prepareRequestOther() {
        this.setShouldCache(false);
    }

    @Override
    public ResponseEntity parseData(ResponseEntity responseEntity)
            throws JSONException {
        JSONObject result = responseEntity.getResultJson();
        String data = null;
        // When num is missing or null, no data is set and the stored preference keeps its previous
        // value.
        if (!result.isNull("num")) {
            data = result.getString("num");
            responseEntity.setData(data);
            SharePreferenceUtil.setStringValue(ctx, "smsnumber", result.getString("num"));
        }
        return responseEntity;
    }

}

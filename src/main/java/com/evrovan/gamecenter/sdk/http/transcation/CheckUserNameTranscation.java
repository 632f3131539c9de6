/*
 * Checks a candidate user name with the server and passes the result JSON object through as the
 * entity's data, leaving its meaning to the callback.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;

public class CheckUserNameTranscation extends SDKBaseJsonTransaction {

    private String TAG = CheckUserNameTranscation.class.getSimpleName();
    private String userName;
    public CheckUserNameTranscation(HttpCallback callback, String userName) {
        super(callback);
        this.userName=userName;
    }

    @Override
    public String getDevelopUrl() {
        return "http://dev-sdk.example/api/v2/register/checkuname";
    }

    @Override
    public String getBasicUrl() {
        return "http://sdk.example/api/v2/register/checkuname";
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
        setParam("username", userName);
        setTokenParam();
    }

    @Override
    public ResponseEntity parseData(ResponseEntity entity)
            throws JSONException {
        // No keys are read here, so any key a callback reads from the returned object depends
        // directly on the server's reply format.
        entity.setData(entity.getResultJson());
        return entity;
    }

    @Override
    public String getTag() {
        return TAG;
    }

}

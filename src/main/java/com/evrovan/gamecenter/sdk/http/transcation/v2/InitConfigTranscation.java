/*
 * Fetches app start-up configuration for a source id. The only parameter is "source", and caching
 * is off. parseData hands back the raw result JSONObject as the entity's data, so callers read
 * whichever fields they need.
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import com.evrovan.gamecenter.sdk.http.transcation.SDKBaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;

public class InitConfigTranscation extends SDKBaseJsonTransaction
{
    private String TAG = InitConfigTranscation.class.getSimpleName();
    private String sourceId;

    public InitConfigTranscation(HttpCallback httpCallback, String sourceId)
    {
        super(httpCallback);
        this.sourceId = sourceId;
    }

    @Override
    public void prepareRequestOther()
    {
        setShouldCache(false);
        setParam("source", sourceId);
    }

    @Override
    public ResponseEntity parseData(ResponseEntity entity) throws JSONException
    {
        // No parsing is done here; the caller receives the result JSON exactly as getResultJson
        // returns it.
        entity.setData(entity.getResultJson());
        return entity;
    }

    public String getTag()
    {
        return TAG;
    }

    public String getDevelopUrl()
    {
        return "http://dev.gamesdk.example/api/v2/app/initConfig";
    }

    public String getBasicUrl()
    {
        return "http://gamesdk.example/api/v2/app/initConfig";
    }

}

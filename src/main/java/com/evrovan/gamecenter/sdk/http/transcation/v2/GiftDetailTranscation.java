/*
 * Loads the details of one gift. The request sends the given gift id plus the token parameter,
 * with caching off. parseData maps the whole result object onto a GiftDetail with Gson.
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.gamecenter.sdk.bean.GiftDetail;
import com.evrovan.gamecenter.sdk.http.transcation.SDKBaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.lang.reflect.Type;

import org.json.JSONException;

public class GiftDetailTranscation extends SDKBaseJsonTransaction
{
    private String TAG = GiftDetailTranscation.class.getSimpleName();
    private String giftId;
    public GiftDetailTranscation(HttpCallback httpCallback, String giftId)
    {
        super(httpCallback);
        this.giftId = giftId;
    }

    @Override
    public void prepareRequestOther()
    {
        setShouldCache(false);
        // giftId is passed on as given; the constructor does no checking on it.
        setParam("giftId", giftId);
        setTokenParam();
    }

    @Override
    public ResponseEntity parseData(ResponseEntity entity) throws JSONException
    {
        Gson gson = new Gson();
        Type type = new TypeToken<GiftDetail>()
        {
        }.getType();
        // Unlike the list requests, the result is mapped without checking for a key, so data is
        // always replaced. Result fields with no matching GiftDetail field are ignored by Gson.
        entity.setData(gson.fromJson(entity.getResultJson().toString(), type));
        return entity;
    }

    public String getTag()
    {
        return TAG;
    }

    public String getDevelopUrl()
    {
        return "http://dev.gamesdk.example/api/v2/gift/detail";
    }

    public String getBasicUrl()
    {
        return "http://gamesdk.example/api/v2/gift/detail";
    }

}

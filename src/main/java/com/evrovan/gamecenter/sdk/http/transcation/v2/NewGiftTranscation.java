/*
 * Retrieves the newest gift list. The request has no parameters and caching is off. parseData
 * turns the reply's "giftList" array into a List<GiftBean>, stored as the entity's data.
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.gamecenter.sdk.bean.v2.GiftBean;
import com.evrovan.gamecenter.sdk.http.transcation.SDKBaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewGiftTranscation extends SDKBaseJsonTransaction
{
    private String TAG = NewGiftTranscation.class.getSimpleName();
    public NewGiftTranscation(HttpCallback httpCallback)
    {
        super(httpCallback);
    }

    @Override
    public void prepareRequestOther()
    {
        setShouldCache(false);
    }

    @Override
    public ResponseEntity parseData(ResponseEntity entity) throws JSONException
    {
        JSONObject jsonObj = entity.getResultJson();
        if (jsonObj.has("giftList"))
        {
            //解析礼包
            Gson mGson = new Gson();
            // The TypeToken subclass preserves List<GiftBean> at runtime, so Gson creates GiftBean
            // elements.
            Type listType = new TypeToken<List<GiftBean>>()
            {
            }.getType();
            List<GiftBean> mGifts = mGson.fromJson(jsonObj.getString("giftList"), listType);
            // If "giftList" is missing, the data is never set, so callers must allow for it being
            // null or holding an earlier value.
            entity.setData(mGifts);
        }
        return entity;
    }

    public String getTag()
    {
        return TAG;
    }

    public String getDevelopUrl()
    {
        return "http://dev.gamesdk.example/api/v2/gift/newlist";
    }

    public String getBasicUrl()
    {
        return "http://gamesdk.example/api/v2/gift/newlist";
    }

}

/*
 * Fetches a game list for this device. The request sends a device id and a source id, both
 * obtained from the given Context through GameUtil, plus the token parameter, with caching off.
 * parseData turns the reply's "pageList" array into a List<GameBean>, stored as the entity's data.
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.gamecenter.sdk.bean.v2.GameBean;
import com.evrovan.gamecenter.sdk.http.transcation.SDKBaseJsonTransaction;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeDownloadTranscation extends SDKBaseJsonTransaction
{
    private String TAG = SubscribeDownloadTranscation.class.getSimpleName();
    private Context ctx;

    public SubscribeDownloadTranscation(HttpCallback httpCallback, Context ctx)
    {
        super(httpCallback);
        this.ctx = ctx;
    }

    @Override
    public void prepareRequestOther()
    {
        setShouldCache(false);
        // Both values come from the Context rather than the platform singleton, so this request
        // never reads the platform's user info.
        setParam("deviceId", GameUtil.getDeviceId(ctx));
        setParam("source", GameUtil.getSourceId(ctx));
        setTokenParam();
    }

    @Override
    public ResponseEntity parseData(ResponseEntity entity) throws JSONException
    {
        JSONObject jsonObj = entity.getResultJson();
        if (jsonObj.has("pageList"))
        {
            //解析列表
            Gson mGson = new Gson();
            // The TypeToken keeps List<GameBean> at runtime, so Gson builds GameBean elements.
            Type listType = new TypeToken<List<GameBean>>()
            {
            }.getType();
            List<GameBean> mGames = mGson.fromJson(jsonObj.getString("pageList"), listType);
            // Without "pageList" in the reply, the entity's data is not set, so callers must allow
            // for no list.
            entity.setData(mGames);
        }
        return entity;
    }

    public String getTag()
    {
        return TAG;
    }

    public String getDevelopUrl()
    {
        return "http://dev.gamesdk.example/api/v2/preheat/get";
    }

    public String getBasicUrl()
    {
        return "http://gamesdk.example/api/v2/preheat/get";
    }

}

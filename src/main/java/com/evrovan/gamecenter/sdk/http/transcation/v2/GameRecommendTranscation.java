/*
 * Fetches recommended games. The request adds no parameters of its own and turns caching off.
 * parseData converts the reply's "result" array into a List<GameBean> and stores it as the
 * entity's data. The two URL getters return a development host and a basic host for the same
 * endpoint.
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.gamecenter.sdk.bean.v2.GameBean;
import com.evrovan.gamecenter.sdk.http.transcation.SDKBaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameRecommendTranscation extends SDKBaseJsonTransaction
{
    private String TAG = GameRecommendTranscation.class.getSimpleName();
    public GameRecommendTranscation(HttpCallback httpCallback)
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
        if (jsonObj.has("result"))
        {
            //解析推荐游戏
            Gson mGson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<GameBean> type, which
            // erasure would otherwise lose, so Gson builds GameBean elements instead of generic
            // maps.
            Type listType = new TypeToken<List<GameBean>>()
            {
            }.getType();
            List<GameBean> mGamevents = mGson.fromJson(jsonObj.getString("result"), listType);
            // When "result" is absent this step is skipped and the entity's data is left as it
            // was, so callers must handle a missing list.
            entity.setData(mGamevents);
        }
        return entity;
    }

    public String getTag()
    {
        return TAG;
    }

    public String getDevelopUrl()
    {
        return "http://dev.gamesdk.example/api/v2/activity/recommend";
    }

    public String getBasicUrl()
    {
        return "http://gamesdk.example/api/v2/activity/recommend";
    }

}

/*
 * Fetches the game ranking and decodes the reply's result array into a list of GameBean with Gson.
 * No request parameters are added here, and caching is turned off.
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

/**
 * @Title: 游戏排行
 */
public class GameRankingTranscation extends SDKBaseJsonTransaction {

    private String TAG = GameRankingTranscation.class.getSimpleName();

    public GameRankingTranscation(HttpCallback callback) {
        super(callback);
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
    }

    @Override
    public ResponseEntity parseData(ResponseEntity result) throws JSONException {
        JSONObject resultJson = result.getResultJson();
        // A missing result key leaves data unset, and the call still returns normally without a
        // JSONException.
        if (resultJson.has("result")) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures List<GameBean>, so Gson produces GameBean
            // elements rather than maps.
            Type type = new TypeToken<List<GameBean>>(){}.getType();
            result.setData(gson.fromJson(resultJson.getString("result"), type));
        }
        return result;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String getDevelopUrl() {
        return "http://staging.platform.example/api/v2/activity/ranking";
    }

    @Override
    public String getBasicUrl() {
        return "http://platform.example/api/v2/activity/ranking";
    }
}

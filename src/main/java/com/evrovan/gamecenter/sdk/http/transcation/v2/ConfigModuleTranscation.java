/*
 * Fetches the module configuration and decodes its pageList array into a list of ModuleBean with
 * Gson. Unlike the other v2 fetches shown, its preparation also calls setTokenParam, besides
 * turning caching off.
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.gamecenter.sdk.bean.v2.ModuleBean;
import com.evrovan.gamecenter.sdk.http.transcation.SDKBaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: 模块配置
 * 
 */
public class ConfigModuleTranscation extends SDKBaseJsonTransaction {

    private String TAG = ConfigModuleTranscation.class.getSimpleName();

    public ConfigModuleTranscation(HttpCallback callback) {
        super(callback);
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
        setTokenParam();
    }

    @Override
    public ResponseEntity parseData(ResponseEntity result) throws JSONException {
        JSONObject resultJson = result.getResultJson();
        // has guards the optional key, so a reply without pageList finishes with no data set
        // instead of raising JSONException.
        if (resultJson.has("pageList")) {
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the List element type through erasure, so Gson builds
            // ModuleBean objects instead of generic maps.
            Type type = new TypeToken<List<ModuleBean>>(){}.getType();
            result.setData(gson.fromJson(resultJson.getString("pageList"), type));
        }
        return result;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String getDevelopUrl() {
        return "http://staging.platform.example/api/v2/app/configModule";
    }

    @Override
    public String getBasicUrl() {
        return "http://platform.example/api/v2/app/configModule";
    }
}

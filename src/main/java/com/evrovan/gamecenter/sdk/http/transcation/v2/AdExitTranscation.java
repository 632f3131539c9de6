/*
 * Fetches the exit advertisement. It turns the reply's result field into an AdBean with Gson and
 * keeps the raw JSON in shared preferences under ExitAd.
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.gamecenter.sdk.bean.v2.AdBean;
import com.evrovan.gamecenter.sdk.http.transcation.SDKBaseJsonTransaction;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.lang.reflect.Type;

import org.json.JSONException;

/**
 * @Title: 退出广告
 * 
 */
public class AdExitTranscation extends SDKBaseJsonTransaction {

    private String TAG = AdExitTranscation.class.getSimpleName();
    /**
     * The context is used only to reach shared preferences in parseData.
     */
    private Context mContext;

    public AdExitTranscation(Context context, HttpCallback callback) {
        super(callback);
        mContext = context;
    }

    @Override
    public void prepareRequestOther() {
        // Replies to this request are not cached.
        setShouldCache(false);
    }

    @Override
    public ResponseEntity parseData(ResponseEntity result) throws JSONException {
        Gson gson = new Gson();
        Type type = new TypeToken<AdBean>(){}.getType();
        // result is read as a string; getString throws JSONException when it is missing, and that
        // exception propagates out of parseData.
        String adString = result.getResultJson().getString("result");
        // Parsing happens before the preference write, so a string that Gson rejects with an
        // exception is never stored.
        result.setData(gson.fromJson(adString, type));
        //存取json
        SharePreferenceUtil.setStringValue(mContext, "ExitAd", adString);
        return result;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String getDevelopUrl() {
        return "http://staging.platform.example/api/v2/ad/exit";
    }

    @Override
    public String getBasicUrl() {
        return "http://platform.example/api/v2/ad/exit";
    }
}

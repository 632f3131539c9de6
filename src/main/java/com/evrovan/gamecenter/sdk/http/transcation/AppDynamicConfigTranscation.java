/*
 * Fetches the app's payment configuration for the current game id and caches it in shared
 * preferences. prepareRequestOther sends gid together with an api_token signed over the
 * URL-encoded gid pair. parseData copies error.code and error.message onto the entity; when a
 * result object is present it replaces the stored config JSON and push flag.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.wan.common.net.BaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.HttpErrorUtil;
import com.evrovan.wan.common.net.ResponseEntity;

import java.net.URLEncoder;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDynamicConfigTranscation extends BaseJsonTransaction {
    /**
     * Used only in parseData, to reach shared preferences.
     */
    private Context mContext;

    public AppDynamicConfigTranscation(Context context, HttpCallback listener) {
        super(listener);
        mContext = context;
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
        setParam("gid", "" + SogouGamePlatform.getInstance().getGameConfig().gid);
        // The token is signed over the same key=value pairs that are sent, kept sorted by the
        // TreeSet. If encoding fails the set stays empty and the token is signed over an empty
        // set.
        SortedSet<String> allParams = new TreeSet<String>();
        try {
            String gidParam = "gid=" + URLEncoder.encode(SogouGamePlatform.getInstance().getGameConfig().gid + "", "utf-8");
            allParams.add(gidParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParam("api_token", GameUtil.getSig(allParams));
    }

    @Override
    public ResponseEntity parseData(JSONObject content) {
        Logger.d(getTag(), "Get app config info:" + content);
        ResponseEntity entity = new ResponseEntity();
        // With no error object the entity gets 200 and an empty message; code and message are
        // overridden one at a time when present.
        int code = 200;
        String msg = "";
        try {
            JSONObject jsonObj = content;
            if(!jsonObj.isNull("error")) {
                JSONObject jerror = jsonObj.getJSONObject("error");
                if(!jerror.isNull("code")) {
                    code = jerror.getInt("code");
                }
                if(!jerror.isNull("message")) {
                    msg = jerror.getString("message");
                }
            }
            if(!jsonObj.isNull("result")) {
                JSONObject result = jsonObj.getJSONObject("result");
                boolean needPush = result.optBoolean("push", false);
                // Old values are cleared before the new ones are stored. The push flag defaults to
                // false when the result has no push key, and the full result JSON is kept as a
                // string.
                SharePreferenceUtil.removeStringValue(mContext, "APP_DYNAMIC_CONFIG_KEY");
                SharePreferenceUtil.removeStringValue(mContext, "APP_DYNAMIC_PUSH_KEY");
                SharePreferenceUtil.setBooleanValue(mContext, "APP_DYNAMIC_PUSH_KEY", needPush);
                SharePreferenceUtil.setStringValue(mContext, "APP_DYNAMIC_CONFIG_KEY", result.toString());
            }
            
        } catch (JSONException e) {
            // A type mismatch, such as error or result not being an object, returns -3 with its
            // standard message and drops any code or msg already read.
            e.printStackTrace();
            entity.setCode(-3);
            entity.setMsg(HttpErrorUtil.getErrorMsg(-3));
            return entity;
        }
        entity.setCode(code);
        entity.setMsg(msg);
        return entity;
    }

    @Override
    public String getDevelopUrl() {
        // Development and production hosts share the same path.
        return "http://dev.gamepay.example"+getPayUrl() ;
    }

    @Override
    public String getBasicUrl() {
        return "http://api.gamepay.example"+getPayUrl();
    }
    
    private String getPayUrl() {
        return "/api/v1/app/configPayment";
    }
    
    @Override
    public String getTag() {
        return "AppConfigTranscation";
    }
    
}

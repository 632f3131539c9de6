package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.google.gson.Gson;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.Survey;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户信息
 * 
 */
public class AccountMainTranscation extends SDKBaseJsonTransaction {
    private Context mContext;
    private UserInfo mInfo;

    public AccountMainTranscation(Context context, HttpCallback callBack) {
        super(callBack);
        mContext = context;
        mInfo = null;
    }

    public AccountMainTranscation(Context context,UserInfo info, HttpCallback callBack) {
        super(callBack);
        mContext = context;
        mInfo = info;
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
        if (mInfo == null)
            mInfo = SogouGamePlatform.getInstance().getUserInfo();
        setParam("sessionKey", mInfo.getSessionKey());
        setParam("sgid", mInfo.getSgid());
        setParam("userId", mInfo.getUserId().toString());
        setTokenParam();
    }

    @Override
    public ResponseEntity parseData(ResponseEntity entity)
            throws JSONException {
    	JSONObject resultJson = entity.getResultJson();
        Gson gson = new Gson();
        Survey survey = gson.fromJson(resultJson.toString(), Survey.class);
        entity.setData(survey);
        
        SharePreferenceUtil.setStringValue(mContext, "UNREAD_MESSAGE_COUNT_KEY", survey.msgCount);
        return entity;
    }

    @Override
    public String getDevelopUrl() {
        return "http://dev.platform.example" + getPayUrl();
    }

    @Override
    public String getBasicUrl() {
        return "http://platform.example" + getPayUrl();
    }

    private String getPayUrl() {
        return "/api/v2/user/survey";
    }

    @Override
    public String getTag() {
        return "AccountMainTranscation";
    }
}

/*
 * Claims a gift code for one gift on behalf of the current user. prepareRequestOther reads the
 * sgid, user id and session key from the platform singleton, adds the gift id, and then adds the
 * token parameter. parseData exposes the returned "code" string as the entity's data.
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.http.transcation.SDKBaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGiftCodeTranscation extends SDKBaseJsonTransaction
{
    private String TAG = GetGiftCodeTranscation.class.getSimpleName();

    private Context mContext;
    private String giftId;
    public GetGiftCodeTranscation(Context context, HttpCallback httpCallback,String giftId)
    {
        super(httpCallback);
        this.mContext = context;
        this.giftId = giftId;
    }

    @Override
    public void prepareRequestOther()
    {
        setShouldCache(false);
        // The platform must already hold a user, because getUserInfo() and getUserId() are
        // dereferenced directly here. This endpoint names the id "uid", while the history and
        // message requests send "userId".
        setParam("sgid", SogouGamePlatform.getInstance().getUserInfo().getSgid());
        setParam("uid", SogouGamePlatform.getInstance().getUserInfo().getUserId().toString());
        setParam("sessionKey", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
        setParam("giftId", giftId);
        // The token parameter is added last, after every other parameter has been set.
        setTokenParam();
    }

    @Override
    public ResponseEntity parseData(ResponseEntity entity) throws JSONException
    {
        JSONObject jsonObj = entity.getResultJson();
        if (jsonObj.has("code"))
        {
            // Only the "code" string is kept; if the key is missing, data stays unset.
            entity.setData(jsonObj.getString("code"));
        }
        return entity;
    }

    public String getTag()
    {
        return TAG;
    }

    public String getDevelopUrl()
    {
        return "https://dev.gamesdk.example/api/v2/gift/getGiftCode";
    }

    public String getBasicUrl()
    {
        return "https://gamesdk.example/api/v2/gift/getGiftCode";
    }

}

/*
 * Deletes the given messages for the current user. prepareRequestOther sends the sgid, userId and
 * session key taken from the platform singleton, then the message ids string, then the token
 * parameter. parseData adds nothing, so the outcome is read from the entity as returned.
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.http.transcation.SDKBaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;

public class MessageDeleteTranscation extends SDKBaseJsonTransaction
{
    private String TAG = MessageDeleteTranscation.class.getSimpleName();

    private Context mContext;
    private String msgIds;
    public MessageDeleteTranscation(Context context, HttpCallback httpCallback,String msgIds)
    {
        super(httpCallback);
        this.mContext = context;
        this.msgIds = msgIds;
    }

    @Override
    public void prepareRequestOther()
    {
        setShouldCache(false);
        // A logged-in user is required; getUserInfo() and getUserId() are dereferenced without a
        // null check.
        setParam("sgid", SogouGamePlatform.getInstance().getUserInfo().getSgid());
        setParam("userId", SogouGamePlatform.getInstance().getUserInfo().getUserId().toString());
        setParam("sessionKey", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
        // msgIds is one string passed through unchanged; any joining of several ids must be done
        // by the caller.
        setParam("msgIds", msgIds);
        setTokenParam();
    }

    @Override
    public ResponseEntity parseData(ResponseEntity entity) throws JSONException
    {
        // Returns the entity untouched; setData is never called here.
        return entity;
    }

    public String getTag()
    {
        return TAG;
    }

    public String getDevelopUrl()
    {
        return "https://dev.gamesdk.example/api/v2/msg/delete";
    }

    public String getBasicUrl()
    {
        return "https://gamesdk.example/api/v2/msg/delete";
    }

}

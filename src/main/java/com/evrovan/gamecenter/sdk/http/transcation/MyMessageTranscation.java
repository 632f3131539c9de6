/*
 * Loads one page of the current user's messages. prepareRequestOther takes the user id, session
 * key and sgid from the platform's current UserInfo, adds the page number from the constructor,
 * and calls setTokenParam last. parseData builds a map whose "messageList" key holds MyMessage
 * objects and whose "totalPage" key holds a Long, each present only when the reply has it, and
 * stores the map as the entity's data.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.MyMessage;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageTranscation extends SDKBaseJsonTransaction {

    public MyMessageTranscation(Context context, HttpCallback httpCallback, int mPageNum) {
        super(httpCallback);
        this.mContext = context;
        this.pageNum = mPageNum;
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
        // toString is called on the user id directly, so a null id throws here.
        setParam("userId", SogouGamePlatform.getInstance().getUserInfo().getUserId().toString());
        setParam("sessionKey", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
        setParam("pageNo", String.valueOf(pageNum));
        setParam("sgid", SogouGamePlatform.getInstance().getUserInfo().getSgid());

        setTokenParam();
    }

    @Override
    public ResponseEntity parseData(ResponseEntity initEntity) throws JSONException {
        ResponseEntity entity = initEntity;
        JSONObject jsonObj = entity.getResultJson();
        // Callers must handle either key being absent; an empty pageList yields an empty list.
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        if (!jsonObj.isNull("pageList")) {
            JSONArray ja = jsonObj.getJSONArray("pageList");
            ArrayList<MyMessage> messageList = new ArrayList<MyMessage>();

            for (int i = 0; i < ja.length(); i++) {
                JSONObject oItem = ja.getJSONObject(i);

                MyMessage myMessage = new MyMessage();

                // Every field is read with a strict getter, so a message missing any of them
                // throws JSONException out of parseData and no partial page is returned.
                myMessage.mid = oItem.getString("id");
                myMessage.createTime = oItem.getString("createTime");
                myMessage.readFlag = oItem.getInt("readFlag");
                myMessage.title = oItem.getString("title");
                myMessage.content = oItem.getString("content");
                myMessage.action = oItem.getInt("action");

                messageList.add(myMessage);
            }
            resultMap.put("messageList", messageList);
        }

        // Unlike isNull used for pageList, has counts an explicit null as present, and getLong
        // throws on it.
        if (jsonObj.has("totalPage")) {
            resultMap.put("totalPage", jsonObj.getLong("totalPage"));
        }

        entity.setData(resultMap);
        return entity;
    }

    @Override
    public String getDevelopUrl() {
        return "http://dev.sdkhost.example/api/v2/msg/list";
    }

    @Override
    public String getBasicUrl() {
        return "http://sdkhost.example/api/v2/msg/list";
    }

    @Override
    public String getTag() {
        // Uses the runtime class's simple name, so a subclass gets its own tag.
        return this.getClass().getSimpleName();
    }

    private int pageNum;
    private Context mContext;
}

/*
 * Fetches the current user's submitted feedback and each item's first reply. Unlike the gift
 * transactions, the game id, sid, user id and session key come from the SogouGamePlatform
 * singleton at request time, not from constructor arguments. parseData expects "result" to be an
 * array and turns it into a List of FeedBackInfo holding the content and the first reply.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.FeedBackInfo;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.BaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.HttpErrorUtil;
import com.evrovan.wan.common.net.ResponseEntity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackRecordTranscation extends BaseJsonTransaction {

    private Context mContext;

    public FeedBackRecordTranscation(Context context, HttpCallback callback) {
        super(callback);
        mContext = context;

    }

    @Override
    public String getDevelopUrl() {
        return "https://dev.games.example/api/v1/feedback/list";
    }

    @Override
    public String getBasicUrl() {
        return "https://games.example/api/v1/feedback/list";
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
        // All parameter setup shares one try. If getUserInfo or getUserId yields null, the
        // NullPointerException is printed and the remaining parameters, including apiToken, are
        // never set.
        try {
            setParam("gid", String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid));
            setParam("sid", String.valueOf(SogouGamePlatform.getInstance().getSid()));
            setParam("userId", SogouGamePlatform.getInstance().getUserInfo().getUserId().toString());
            setParam("sessionKey", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());

            // Signed order is gid, sessionKey, sid, userId ("sessionKey" sorts before "sid" since
            // 'e' < 'i').
            SortedSet<String> allParams = new TreeSet<String>();
            allParams.add("gid=" + URLEncoder.encode(String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid), "utf-8"));
            allParams.add("sid=" + URLEncoder.encode(String.valueOf(SogouGamePlatform.getInstance().getSid()), "utf-8"));
            allParams.add("userId=" + URLEncoder.encode(SogouGamePlatform.getInstance().getUserInfo().getUserId().toString(), "utf-8"));
            allParams.add("sessionKey=" + URLEncoder.encode(SogouGamePlatform.getInstance().getUserInfo().getSessionKey().toString(), "utf-8"));
            setParam("apiToken", GameUtil.getSig(allParams));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public ResponseEntity parseData(JSONObject jsonObject) {
        ResponseEntity entity = new ResponseEntity();
        try {
            int code = 0;
            String msg = "";
            Logger.i("msg", jsonObject.toString());
            JSONObject jsonObj = jsonObject;

            if (!jsonObj.isNull("error")) {
                JSONObject jerror = jsonObj.getJSONObject("error");
                if (!jerror.isNull("code")) {
                    code = jerror.getInt("code");
                }
                if (!jerror.isNull("msg")) {
                    msg = jerror.getString("msg");
                }

            }
            if (!jsonObj.isNull("result")) {
                // Here "result" must be a JSON array. An object in its place throws JSONException
                // and yields code -3.
                JSONArray ja = jsonObj.getJSONArray("result");
                List<FeedBackInfo> list = new ArrayList<FeedBackInfo>();
                for (int i = 0, l = ja.length(); i < l; i++) {
                    JSONObject oItem = ja.getJSONObject(i);
                    FeedBackInfo pbInfo = new FeedBackInfo();
                    // "content" is required on every item. One item without it aborts the whole
                    // list, because setData runs only after the loop finishes.
                    pbInfo.issuesContent = oItem.getString("content");
                    JSONArray replies = null;
                    if (!oItem.isNull("replies")) {
                        replies = oItem.getJSONArray("replies");
                        // Only the first reply is kept, if any; a non-string element causes a
                        // ClassCastException that the JSONException handler does not catch.
                        if (replies.length() > 0) {
                            pbInfo.feedBackContent = (String) replies.get(0);
                        }

                    }
                    list.add(pbInfo);

                }
                // An empty array still yields an empty list as data.
                entity.setData(list);
            }
            entity.setCode(code);
            entity.setMsg(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            // After a parse failure no list is attached, only code -3 and its message.
            entity.setCode(-3);
            entity.setMsg(HttpErrorUtil.getErrorMsg(-3));
        }
        return entity;
    }

    @Override
    public String getTag() {
        return "FeedBackRecordTranscation";
    }

}

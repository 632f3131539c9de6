/*
 * Fetches a user's gift-pack history. prepareRequestOther sends the game id from the platform's
 * game config, plus the user id and session key given to the constructor, and signs those three
 * pairs into an apiToken parameter. parseData turns the JSON reply into a list of GiftInfo objects
 * and copies the reply's error code and message onto a new ResponseEntity. The two URL methods
 * give the same path on two hosts.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.GiftInfo;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.BaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.HttpErrorUtil;
import com.evrovan.wan.common.net.ResponseEntity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包历史记录
 *
 */
public class GiftHistoryTranscation extends BaseJsonTransaction {

    private String userid;
    private String sessionkey;

    public GiftHistoryTranscation(HttpCallback callback, String userid, String sessionkey) {
        super(callback);
        this.userid = userid;
        this.sessionkey = sessionkey;
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
        setParam("gid", String.valueOf(SogouGamePlatform.getInstance().
                getGameConfig().gid));
        setParam("userId", userid);
        setParam("sessionKey", sessionkey);

        // The TreeSet keeps the "name=value" strings in natural string order, so the signature
        // input doesn't depend on insertion order; here it is gid=..., sessionKey=..., userId=...,
        // since 'g' < 's' < 'u'.
        SortedSet<String> allParams = new TreeSet<String>();
        try {
            // Signed values are URL-encoded as UTF-8, while setParam above receives the raw
            // values.
            allParams.add("gid" + "="
                    + URLEncoder.encode(String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid), "utf-8"));
            allParams.add("userId" + "="
                    + URLEncoder.encode(userid, "utf-8"));
            allParams.add("sessionKey" + "="
                    + URLEncoder.encode(sessionkey, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apiToken is set after the try, from whichever pairs were added to the set.
        setParam("apiToken", GameUtil.getSig(allParams));

    }

    @Override
    public ResponseEntity parseData(JSONObject content) {
        Logger.d(getTag(), "Get app config info:" + content);
        ResponseEntity entity = new ResponseEntity();
        JSONObject jsonObj = content;
        // Code stays 0 and msg stays empty when the reply has no error object; both are applied
        // only on the success path at the end.
        int code = 0;
        String msg = "";

        try {
            if (!jsonObj.isNull("error")) {
                JSONObject jerror = jsonObj.getJSONObject("error");
                if (!jerror.isNull("code")) {
                    code = jerror.getInt("code");
                }
                if (!jerror.isNull("msg")) {
                    msg = jerror.getString("msg");
                }
            }

            ArrayList<GiftInfo> gifts = new ArrayList<GiftInfo>();
            // A missing or null result yields an empty list as data rather than no data.
            if (!jsonObj.isNull("result")) {
                JSONArray jsonArray = jsonObj.getJSONArray("result");
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);

                    GiftInfo gift = new GiftInfo();
                    // optString substitutes the given fallback text when the key is absent, so
                    // expiry, name and code always get a value; gameName and giftIcon are set only
                    // when an app object is present.
                    gift.expiredAt = object.optString("expiredTime", "0");
                    gift.giftName = object.optString("giftName", "giftname");
                    gift.giftCode = object.optString("giftCode", "giftCode");
                    if (!object.isNull("app")) {
                        JSONObject jo = object.getJSONObject("app");
                        gift.gameName = jo.optString("name", "gamename");
                        gift.giftIcon = jo.optString("icon", "");
                    }

                    gifts.add(gift);
                }

            }
            entity.setData(gifts);

        } catch (JSONException e) {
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
        return "http://dev.sdkhost.example/api/v1/gift/history";
    }

    @Override
    public String getBasicUrl() {
        return "http://sdkhost.example/api/v1/gift/history";
    }

    @Override
    public String getTag() {
        return TAG;
    }

    private static final String TAG = GiftHistoryTranscation.class.getSimpleName();
}

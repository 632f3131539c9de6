/*
 * Requests the gift code for one gift on behalf of a signed-in user and turns the JSON reply into
 * a ResponseEntity that carries a GiftCode. prepareRequestOther sets the form parameters. It also
 * adds an apiToken, which GameUtil.getSig computes from a sorted set of URL-encoded copies of
 * those same parameters. parseData copies the error code and message into the entity, and wraps
 * the result object's data and code fields in a GiftCode.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.GiftCode;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.BaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.HttpErrorUtil;
import com.evrovan.wan.common.net.ResponseEntity;

import java.net.URLEncoder;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawGiftTranscation extends BaseJsonTransaction {
    private static final String TAG = DrawGiftTranscation.class.getSimpleName();
    private String userid;
    private String sessionkey;
    private String giftid;

    public DrawGiftTranscation(HttpCallback callback, String userid, String sessionkey, String giftid) {
        super(callback);
        this.userid = userid;
        this.sessionkey = sessionkey;
        this.giftid = giftid;
        Logger.d(TAG, "DrawGiftTranscation init" + userid + giftid);
    }

    @Override
    public void prepareRequestOther() {
        // Caching is off, so each draw request goes out as its own request.
        setShouldCache(false);
        setParam("gid", String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid));
        setParam("userId", userid);
        setParam("sessionKey", sessionkey);
        setParam("gift_id", giftid);
        // A TreeSet keeps the key=value strings in natural string order, so getSig sees the same
        // order however they were added. For this request that order is gid, gift_id, sessionKey,
        // userId, because "gid" sorts before "gift_id" ('d' < 'f'). The signed values are
        // URL-encoded, while the setParam values are raw.
        SortedSet<String> allParams = new TreeSet<String>();
        try {
            allParams.add("gid=" + URLEncoder.encode(String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid), "utf-8"));
            allParams.add("userId=" + URLEncoder.encode(userid, "utf-8"));
            allParams.add("sessionKey=" + URLEncoder.encode(sessionkey, "utf-8"));
            allParams.add("gift_id=" + URLEncoder.encode(giftid, "utf-8"));
        } catch (Exception e) {
            // A null userid, sessionkey or giftid makes encode throw. The exception is only
            // printed, and the apiToken is still computed from whatever entries were added before
            // it.
            e.printStackTrace();
        }
        setParam("apiToken", GameUtil.getSig(allParams));
    }

    @Override
    public ResponseEntity parseData(JSONObject content) {
        Logger.d(getTag(), "Get gift config info:" + content);
        ResponseEntity entity = new ResponseEntity();
        try {
            JSONObject jsonObj = content;
            // Without an "error" object the entity keeps code 0 and an empty message.
            int code = 0;
            String msg = "";
            if (!jsonObj.isNull("error")) {
                Logger.i(TAG, "error " + jsonObj.toString());

                JSONObject jerror = jsonObj.getJSONObject("error");
                if (!jerror.isNull("code")) {
                    code = jerror.getInt("code");
                }
                if (!jerror.isNull("msg")) {
                    msg = jerror.getString("msg");
                }
            }
            // The error and the result are read independently, so an entity can carry both an
            // error code and a GiftCode. Data stays unset when there is no result.
            if (!jsonObj.isNull("result")) {
                JSONObject jo = jsonObj.getJSONObject("result");
                GiftCode gc = new GiftCode();

                if (!jo.isNull("data")) {
                    gc.data = jo.optString("data", "");
                }
                if (!jo.isNull("code")) {
                    gc.code = jo.optString("code", "");
                }
                entity.setData(gc);
            }

            entity.setCode(code);
            entity.setMsg(msg);

        } catch (JSONException e) {
            // A reply of the wrong shape, such as an "error" that is not an object, overrides the
            // code with -3 and the message HttpErrorUtil gives for it.
            e.printStackTrace();
            entity.setCode(-3);
            entity.setMsg(HttpErrorUtil.getErrorMsg(-3));
        }
        return entity;
    }

    @Override
    public String getDevelopUrl() {
        return "https://dev.games.example/api/v1/gift/getCode";
    }

    @Override
    public String getBasicUrl() {
        return "https://games.example/api/v1/gift/getCode";
    }

    @Override
    public String getTag() {
        return TAG;
    }
}

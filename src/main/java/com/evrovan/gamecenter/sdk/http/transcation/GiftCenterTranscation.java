/*
 * Lists the gifts available to a user for the configured game, signing gid, userId and sessionKey
 * into an apiToken. parseData reads the error, then builds one GiftInfo per element of the
 * top-level "content" array. It copies the game's name, package and icon from the top-level "app"
 * object into every entry. The data is a list, possibly empty.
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

public class GiftCenterTranscation extends BaseJsonTransaction {
    private static final String TAG = GiftCenterTranscation.class.getSimpleName();
    private String userid;
    private String sessionkey;

    public GiftCenterTranscation(HttpCallback callback, String userid, String sessionkey) {
        super(callback);
        this.userid = userid;
        this.sessionkey = sessionkey;
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
        setParam("gid", String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid));
        setParam("userId", userid);
        setParam("sessionKey", sessionkey);
        // Signed order is gid, sessionKey, userId.
        SortedSet<String> allParams = new TreeSet<String>();
        try {
            allParams.add("gid=" + URLEncoder.encode(String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid), "utf-8"));
            allParams.add("userId=" + URLEncoder.encode(userid, "utf-8"));
            allParams.add("sessionKey=" + URLEncoder.encode(sessionkey, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setParam("apiToken", GameUtil.getSig(allParams));
    }

    @Override
    public ResponseEntity parseData(JSONObject content) {
        Logger.d(getTag(), "Get app config info:" + content);
        ResponseEntity entity = new ResponseEntity();
        try {
            JSONObject jsonObj = content;
            int code = 0;
            String msg = "";
            if (!jsonObj.isNull("error")) {
                JSONObject jerror = jsonObj.getJSONObject("error");
                if (!jerror.isNull("code")) {
                    code = jerror.getInt("code");
                }
                if (!jerror.isNull("msg")) {
                    msg = jerror.getString("msg");
                }
            }
            // The list exists before any parsing, so a reply with no "content" still yields an
            // empty list.
            ArrayList<GiftInfo> list = new ArrayList<GiftInfo>();
            if (!jsonObj.isNull("content")) {
                JSONArray jsonArray = jsonObj.getJSONArray("content");
                for (int i = 0; i < jsonArray.length(); i++) {
                    GiftInfo info = new GiftInfo();
                    // Each element is cast to JSONObject. A non-object element raises
                    // ClassCastException, which the JSONException handler does not catch.
                    JSONObject object = (JSONObject) jsonArray.get(i);

                    // Missing keys fall back to the literal text given here as the default, not to
                    // empty strings.
                    info.appId = object.optString("appId", "gid");
                    info.expiredAt = object.optString("expiredAt", "0");
                    info.giftDesc = object.optString("desc", "giftdesc");
                    info.giftId = object.optString("id", "giftid");
                    info.giftName = object.optString("name", "giftname");

                    try {
                        // Remaining count is countTotal minus countDrawed. For countTotal 50 and
                        // countDrawed 12 it is "38". A non-integer string such as "50.0" fails
                        // parseInt, and the count becomes "0".
                        info.remainsCount = String.valueOf(Integer.parseInt(object.optString("countTotal", "0")) - Integer.parseInt(object.optString("countDrawed", "0")));
                    } catch (Exception e) {
                        info.remainsCount = String.valueOf(0);
                    }
                    info.usage = object.optString("usage", "usage");
                    info.userHas = object.optString("userHas", "0");

                    list.add(info);
                }
            }
            // The app details are applied after the list is filled, so every gift gets the same
            // game name, package and icon.
            if (!jsonObj.isNull("app")) {
                JSONObject jo = jsonObj.getJSONObject("app");
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).gameName = jo.optString("name", "gamename");
                    list.get(i).packageName = jo.optString("packageName", "packagename");
                    // The icon defaults to an empty string, unlike the name and package
                    // placeholders.
                    list.get(i).giftIcon = jo.optString("icon", "");

                }
            }
            entity.setData(list);
            entity.setCode(code);
            entity.setMsg(msg);

        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure setData is skipped, so the entity has no list at all.
            entity.setCode(-3);
            entity.setMsg(HttpErrorUtil.getErrorMsg(-3));
        }
        return entity;
    }

    @Override
    public String getDevelopUrl() {
        return "https://dev.games.example/api/v1/gift/list";
    }

    @Override
    public String getBasicUrl() {
        return "https://games.example/api/v1/gift/list";
    }

    @Override
    public String getTag() {
        return "GiftCenterTranscation";
    }
}

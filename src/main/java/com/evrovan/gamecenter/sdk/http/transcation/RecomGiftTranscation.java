/*
 * Fetches the recommended gift list and turns the JSON reply into a list of GiftInfo objects. It
 * extends BaseJsonTransaction directly and overrides the raw JSONObject form of parseData, so it
 * reads the error code and message itself. prepareRequestOther only turns caching off and adds no
 * parameters. parseData reads an optional error block and an optional contents array and packs
 * both into one ResponseEntity.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.bean.GiftInfo;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.BaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.HttpErrorUtil;
import com.evrovan.wan.common.net.ResponseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 获取推荐礼包列表
 */
public class RecomGiftTranscation extends BaseJsonTransaction {

    private static final String TAG = RecomGiftTranscation.class.getSimpleName();

	public RecomGiftTranscation(HttpCallback callback) {
		super(callback);
	}

    /**
     * Caching is disabled and no parameters are added, so the request carries only what the base
     * class supplies.
     */
    @Override
    public void prepareRequestOther() {
        this.setShouldCache(false);
    }

    @Override
	public ResponseEntity parseData(final JSONObject content) {
		Logger.d(getTag(), "Get gift config info:" + content);
		ResponseEntity entity = new ResponseEntity();
		try {
			// Code 0 and an empty message are the defaults, so a reply with no error block, or
			// with null code or msg fields, reports code 0 and an empty message.
			int code = 0;
			String msg = "";
			JSONObject jsonObj = content;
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

			// When contents is absent or null, no data is set on the entity. An empty array gives
			// an empty list.
			if (!jsonObj.isNull("contents")) {
				JSONArray ja = jsonObj.getJSONArray("contents");

                List<GiftInfo> list = new ArrayList<GiftInfo>();
                int l = ja.length();
                for (int i = 0; i < l; i++) {
                    JSONObject object = ja.getJSONObject(i);
                    Logger.i(TAG, "GiftInfo：" + object.toString());
                    GiftInfo info = new GiftInfo();
                    // optString with defaults turns each missing field into an empty string,
                    // except userHas, which defaults to "0".
                    info.appId = object.optString("gid", "");
                    info.expiredAt = object.optString("expired_at", "");
                    info.gameName = object.optString("game_name", "");
                    info.giftDesc = object.optString("desc", "");
                    info.giftIcon = object.optString("icon", "");
                    info.giftId = object.optString("id", "");
                    info.giftName = object.optString("name", "");
                    info.packageName = object.optString("package", "");
                    info.remainsCount = object.optString("remains_count", "");
                    info.usage = object.optString("usage", "");
                    info.userHas = object.optString("userHas", "0");

                    // The app field is a string that holds JSON. It is parsed into a second object
                    // only to read wapDownloadUrl, and a missing or empty app gives an empty
                    // appUrl. An app string that is not valid JSON throws JSONException, which
                    // drops the whole list through the catch below.
                    String app = object.optString("app", "");
                    JSONObject json = app.length() > 0 ? new JSONObject(app) : new JSONObject();
                    info.appUrl = json.optString("wapDownloadUrl","");
                    list.add(info);
                }

				entity.setData(list);
			}

			entity.setCode(code);
			entity.setMsg(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			entity.setCode(-3);
			entity.setMsg(HttpErrorUtil.getErrorMsg(-3));
		}
		return entity;
	}

	/**
	 * Same path as getBasicUrl, on a separate development host.
	 */
	@Override
	public String getDevelopUrl() {
		return "http://dev.sdk.g.evrovan.com/api/v1/gift/recommendList";
	}

	@Override
	public String getBasicUrl() {
		return "http://gamesdk.evrovan.com/api/v1/gift/recommendList";
	}

	@Override
	public String getTag() {
		return TAG;
	}
}

/*
 * Fetches the recommended-games list and turns it into GameInfo objects. The request adds no
 * parameters of its own and is not cached. parseData reads the optional error object for a code
 * and message. It maps each element of "contents" to a GameInfo and sets the resulting list as the
 * entity's data.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.bean.GameInfo;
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

public class RecomGameTranscation extends BaseJsonTransaction
{
	private String TAG = RecomGameTranscation.class.getSimpleName();

	public RecomGameTranscation(HttpCallback callback)
	{
		super(callback);
	}

	@Override
	public void prepareRequestOther()
	{
		setShouldCache(false);
	}

	@Override
	public ResponseEntity parseData(JSONObject content)
	{
		Logger.d(getTag(), "Get app config info:" + content);
		ResponseEntity entity = new ResponseEntity();
		int code = 0;
		String msg = "";
		try
		{
			JSONObject jsonObj = content;
			if (!jsonObj.isNull("error"))
			{
				Logger.i(TAG, "error "+jsonObj.toString());
				JSONObject jerror = jsonObj.getJSONObject("error");
				if (!jerror.isNull("code"))
				{
					code = jerror.getInt("code");
				}
				if (!jerror.isNull("msg"))
				{
					msg = jerror.getString("msg");
				}
			}
			// Data is set only when "contents" exists. A reply without it leaves data unset, while
			// an empty array gives an empty list.
			if (!jsonObj.isNull("contents"))
			{
				JSONArray ja = jsonObj.getJSONArray("contents");
				List<GameInfo> list = new ArrayList<GameInfo>();
				for (int i = 0, l = ja.length(); i < l; i++)
				{
					// A non-object element throws JSONException, which drops the whole list and
					// returns code -3.
					JSONObject obj = ja.getJSONObject(i);
					Logger.i(TAG, "GameInfo："+obj.toString());
					
					GameInfo gameInfo = new GameInfo();
					// optString does not throw, so missing fields fall back to empty text, or to
					// "0" for stars and size, and a partial entry is still listed. Note that "gid"
					// fills appId.
					gameInfo.appId = obj.optString("gid", "");
					gameInfo.appName = obj.optString("name", "");
					gameInfo.appUrl = obj.optString("downloadUrl", "");
					gameInfo.appDesc = obj.optString("desc", "");
					gameInfo.appIcon = obj.optString("icon", "");
					gameInfo.appImageList = obj.optString("image", "");
					gameInfo.appPackageName = obj.optString("package", "");
					gameInfo.appRate = obj.optString("stars", "0");
					gameInfo.appSize = obj.optString("size", "0");
					gameInfo.appUpdateTime = obj.optString("updateTime", "");
					gameInfo.appVersion = obj.optString("version", "");
					gameInfo.appCategory = obj.optString("category", "");
					gameInfo.appDeveloper = obj.optString("developer", "");

					list.add(gameInfo);
				}
				entity.setData(list);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// As in the other JSON transactions, a parse failure returns code -3 with the message
			// HttpErrorUtil gives for it.
			entity.setCode(-3);
			entity.setMsg(HttpErrorUtil.getErrorMsg(-3));
			return entity;
		}

		// Code and message are set even when contents were also parsed, so one reply can carry
		// both an error code and a list.
		entity.setCode(code);
		entity.setMsg(msg);

		return entity;
	}

	@Override
	public String getDevelopUrl()
	{
		return  "http://dev.sdk.g.evrovan.com/api/v1/game/recommendList";
	}

	@Override
	public String getBasicUrl()
	{
		return "http://gamesdk.evrovan.com/api/v1/game/recommendList";
	}

	@Override
	public String getTag()
	{
		return TAG;
	}
}

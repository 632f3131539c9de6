/*
 * Asks the server which exit ad to show for this game, device and channel, optionally telling it
 * the last ad id shown. prepareRequestOther sends gid, deviceId, source and the SDK version, plus
 * lastAdId when one was given. It signs the same pairs into "api_token". parseData returns
 * "data.adId" as a String in the entity's data, or no data when that key is missing.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.wan.common.net.BaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.HttpErrorUtil;
import com.evrovan.wan.common.net.ResponseEntity;

import java.net.URLEncoder;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsHitTranscation extends BaseJsonTransaction {

	String adid;
	Context context;

	public AdsHitTranscation(Context context, HttpCallback callBack,
			String adid) {
		super(callBack);
		this.adid = adid;
		this.context = context;
	}

	@Override
	public void prepareRequestOther() {
		setShouldCache(false);
		// Channel and device id come from GameUtil, and each is used both as a param and as a
		// signed pair.
		String sChannel = GameUtil.getSourceId(context);
		String deviceId = GameUtil.getRegistedDeviceInfo(context).getDeviceid();
		String gid = ""+SogouGamePlatform.getInstance().getGameConfig().gid;
		setParam("gid", gid);
		setParam("deviceId", deviceId);
		// The same non-empty check guards the signed pair below, so the token covers lastAdId
		// exactly when it is sent. With adid "" the set holds four pairs.
		if (adid != null && !"".equals(adid))
			setParam("lastAdId", adid);
		setParam("source", sChannel);
		setParam("sdkVersion", "v2.34");
		// Sorted order of the pairs is deviceId, gid, lastAdId, sdkVersion, source, whatever order
		// they are added in.
		SortedSet<String> params = new TreeSet<String>();
		try {
			params.add("gid=" + URLEncoder.encode(gid, "utf-8"));
			params.add("deviceId="+URLEncoder.encode(deviceId, "utf-8"));
			if (adid != null && !"".equals(adid))
				params.add("lastAdId="+URLEncoder.encode(adid, "utf-8"));
			params.add("source="+URLEncoder.encode(sChannel, "utf-8"));
			params.add("sdkVersion="
					+ URLEncoder.encode("v2.34", "utf-8"));
		} catch (Exception e) {
			// All adds share one try, so a failure on one pair leaves that pair and every later
			// pair out of the signature.
			e.printStackTrace();
		}
		setParam("api_token", GameUtil.getSig(params));
	}

	@Override
	public ResponseEntity parseData(JSONObject content) {
		ResponseEntity entity = new ResponseEntity();
		int code = 0;
		String msg = "";
		try {
			if (content != null) {
				if (!content.isNull("code")) {
					code = content.getInt("code");
				}
				if (!content.isNull("msg")) {
					msg = content.getString("msg");
				}

				if (content.has("data")) {
					// A JSON null "data" makes getJSONObject throw, giving code -3.
					content = content.getJSONObject("data");
					if (!content.isNull("adId")) {
						// This local shadows the field, so the id sent in the request is left
						// unchanged.
						String adid = content.getString("adId");
						entity.setData(adid);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			entity.setCode(-3);
			entity.setMsg(HttpErrorUtil
					.getErrorMsg(-3));
			return entity;
		}
		entity.setCode(code);
		entity.setMsg(msg);
		return entity;
	}

	@Override
	public String getDevelopUrl() {
		return "http://dev.platform.example/api/v2/ad/exitId";
	}

	@Override
	public String getBasicUrl() {
		return "http://platform.example/api/v2/ad/exitId";
	}

	@Override
	public String getTag() {
		return "AdsHitTranscation";
	}
}

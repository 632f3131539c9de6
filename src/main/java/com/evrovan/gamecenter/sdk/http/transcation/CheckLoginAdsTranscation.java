/*
 * Asks the server whether the login pop-up ad with a given id should be shown for a game and
 * device. It sends the ids plus a signature, and parseData turns the JSON reply into a
 * ResponseEntity whose data is the integer showed flag.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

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

/**
 * 判断是否展示登入弹框广告
 * 
 */
public class CheckLoginAdsTranscation extends BaseJsonTransaction {

	protected String TAG = "LoginAdsTranscation";

	private long adid;
	private int gid;
	private String device_id;

	public CheckLoginAdsTranscation(HttpCallback mListener, long adid, int gid, String device_id) {
		super(mListener);
		this.adid = adid;
		this.gid = gid;
		this.device_id = device_id;
	}

	public void prepareRequestOther() {

		setShouldCache(false);

		setParam("adid", String.valueOf(adid));
		setParam("gid", String.valueOf(gid));
		setParam("device_id", device_id);

		// TreeSet keeps the key=value strings in lexicographic order, so adid 5, gid 12 and
		// device_id abc are signed as adid=5, device_id=abc, gid=12 whatever the insertion order.
		// A null device_id makes URLEncoder.encode throw, the catch swallows it, and only the two
		// earlier entries are signed.
		SortedSet<String> params = new TreeSet<String>();
		try {
			params.add("adid=" + URLEncoder.encode(String.valueOf(adid), "utf-8"));
			params.add("gid=" + URLEncoder.encode(String.valueOf(gid), "utf-8"));
			params.add("device_id=" + URLEncoder.encode(device_id, "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		setParam("api_token", GameUtil.getSig(params));

	}

	@Override
	public String getDevelopUrl() {
		return "https://dev.app.wan.evrovan.com/api/v1/ad/activity/check";
	}

	@Override
	public String getBasicUrl() {
		return "https://api.app.wan.evrovan.com/api/v1/ad/activity/check";
	}

	public ResponseEntity parseData(JSONObject content) {

		ResponseEntity entity = new ResponseEntity();
		// With no error object, or a null content, the result is code 200 and an empty message.
		int code = 200;
		String msg = "";

		try {
			if (content != null) {
				if (!content.isNull("error")) {
					JSONObject jerror = content.getJSONObject("error");
					if (!jerror.isNull("code")) {
						code = jerror.getInt("code");
					}
					if (!jerror.isNull("message")) {
						msg = jerror.getString("message");
					}
				}

				if (!content.isNull("result")) {
					JSONObject result = content.getJSONObject("result");
					// A result without a showed value gives -1, while {"result":{"showed":1}}
					// gives data 1.
					Integer ischeck = -1;
					if (!result.isNull("showed")) {
						ischeck = result.getInt("showed");
					}
					entity.setData(ischeck);
				}

			}
		} catch (JSONException e) {
			// On a malformed reply the code becomes -3 and any parsed error code or message is
			// dropped; data stays unset because setData is the last step of the result block.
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
	public String getTag() {
		return TAG;
	}

}

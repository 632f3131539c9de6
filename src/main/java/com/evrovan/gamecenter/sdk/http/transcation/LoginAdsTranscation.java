/*
 * Fetches the details of the login pop-up ad for the current game and device and parses them into
 * a LoginAds bean. prepareRequestOther reads gid from the platform game config, the device id from
 * the registered device info, and the source id. It sends them with a signature over their sorted
 * key=value strings, and parseData then copies the reply's result object into the bean field by
 * field.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.LoginAds;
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

/**
 * 获取登入弹框广告
 * 
 */
public class LoginAdsTranscation extends BaseJsonTransaction {

	protected String TAG = "LoginAdsTranscation";

	private Context context;
	
	public LoginAdsTranscation(Context context, HttpCallback mListener) {
		super(mListener);
		this.context = context;
	}

	public void prepareRequestOther() {

		setShouldCache(false);
		
		String gid = String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid);
		String device_id = GameUtil.getRegistedDeviceInfo(context).getDeviceid();
		String source = GameUtil.getSourceId(context);
		setParam("gid", gid);
		setParam("device_id", device_id);
		setParam("source", source);
		
        SortedSet<String> params = new TreeSet<String>();
        try {
            params.add("gid=" + URLEncoder.encode(gid, "utf-8"));
            // Only gid is URL-encoded before signing; device_id and source enter the signed
            // strings as raw text. Sorted, the signing order is device_id, gid, source.
            params.add("device_id=" + device_id);
            params.add("source=" + source);
        } catch (Exception e) {
            e.printStackTrace();
        }
		
        setParam("api_token", GameUtil.getSig(params));
	}

	@Override
	public String getDevelopUrl() {
		return "https://dev.app.wan.evrovan.com/api/v1/ad/activity/detail";
	}

	@Override
	public String getBasicUrl() {
		return "https://api.app.wan.evrovan.com/api/v1/ad/activity/detail";
	}

	public ResponseEntity parseData(JSONObject content) {

		ResponseEntity entity = new ResponseEntity();
		int code = 200;
		String msg = "";

		// Logs the whole raw reply, only when Logger.isLog is on.
		if(Logger.isLog) Logger.d(TAG, "content:" + content);
		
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
					// Each field is copied only when its key is present and non-null, so missing
					// keys keep whatever LoginAds holds after construction; pub_key maps to
					// pubKey.
					LoginAds la = new LoginAds();
					if(!result.isNull("id")){
						la.id = result.getLong("id");
					}
					if(!result.isNull("img")){
						la.img = result.getString("img");
					}
					if(!result.isNull("tip")){
						la.tip = result.getString("tip");
					}
					if(!result.isNull("url")){
						la.url = result.getString("url");
					}
					if(!result.isNull("auth")){
						la.auth = result.getInt("auth");
					}
					if(!result.isNull("params")){
						la.params = result.getString("params");
					}
					if(!result.isNull("pub_key")){
						la.pubKey = result.getString("pub_key");
					}
					
					entity.setData(la);
				}

			}
		} catch (JSONException e) {
			// A type mismatch, such as a non-numeric id, ends parsing with code -3 and no LoginAds
			// attached.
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

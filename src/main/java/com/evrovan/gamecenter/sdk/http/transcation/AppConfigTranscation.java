/*
 * Fetches the app configuration for the current game and spreads it into shared state: the whole
 * result object goes into shared preferences, per-carrier recharge card amounts go into
 * Constants.amountMap and payment tip texts go into Constants.tipsMap. The class extends
 * BaseJsonTransaction directly, so prepareRequestOther builds its own apiToken from a sorted set
 * of URL-encoded params, here just the gid. parseData works on the raw JSON, reads the error code
 * and message itself and returns them in a new ResponseEntity.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.wan.common.net.BaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.HttpErrorUtil;
import com.evrovan.wan.common.net.ResponseEntity;

import java.net.URLEncoder;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigTranscation extends BaseJsonTransaction {

	/**
	 * Held only so parseData can write the config string into shared preferences.
	 */
	private Context mContext;
	public AppConfigTranscation(Context context, HttpCallback callback) {
		super(callback);
		mContext = context;
	}

	@Override
	public void prepareRequestOther() {
		setShouldCache(false);
		setParam("gid", new StringBuilder().append(SogouGamePlatform
				.getInstance().getGameConfig().gid).toString());
		// The TreeSet keeps the "key=value" strings in lexical order, so getSig always sees the
		// params in the same order.
		SortedSet<String> allParams = new TreeSet<String>();
		try {
			allParams.add("gid="
					+ URLEncoder.encode(new StringBuilder().append(
							SogouGamePlatform.getInstance().getGameConfig().gid)
							.toString(), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must run after every entry has been added to allParams, because the token is computed
		// from the set as it stands at this call.
		setParam("apiToken", GameUtil.getSig(allParams));
	}

	@Override
	public ResponseEntity parseData(JSONObject jsonObj) {
		Logger.d(getTag(), "Get app config info:" + jsonObj);
		ResponseEntity entity = new ResponseEntity();
		int code = 0;
		String msg = "";
		try{
			// isNull is true both for a missing key and for a JSON null, so a reply without
			// "error" leaves code at 0 and msg empty.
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
				JSONObject result = jsonObj.getJSONObject("result");
				// The full result is stored before any field is parsed, so the stored string is
				// updated even if a later getJSONArray or getString throws.
				SharePreferenceUtil.setStringValue(mContext, "APP_CONFIG_KEY", result.toString());
				
				if(!result.isNull("recharge_card_amounts")) {
					JSONObject chargeOb = result.getJSONObject("recharge_card_amounts");
					// Each carrier block looks up the string form of its pay method's value and
					// suffixes every amount with "元", e.g. ["10","50"] becomes {"10元","50元"} under
					// that value in amountMap; a carrier missing from the reply keeps its previous
					// entry.
					if (!chargeOb.isNull(new StringBuilder().append(Constants.PayMethod.CHINAMOBILE_PAY.getValue()).toString())) {
						JSONArray ja = chargeOb.getJSONArray(new StringBuilder().append(Constants.PayMethod.CHINAMOBILE_PAY.getValue()).toString());
						String[] mount = new String[ja.length()];
						for (int i = 0; i < ja.length(); i++) {
							mount[i] = new StringBuilder().append(ja.getString(i)).append("元").toString();
						}
						Constants.amountMap.put(Constants.PayMethod.CHINAMOBILE_PAY.getValue(), mount);
					}

					if (!chargeOb.isNull(new StringBuilder().append(Constants.PayMethod.CHINAUINCOM_PAY.getValue()).toString())) {
						JSONArray ja = chargeOb.getJSONArray(new StringBuilder().append(Constants.PayMethod.CHINAUINCOM_PAY.getValue()).toString());
						String[] mount = new String[ja.length()];
						for (int i = 0; i < ja.length(); i++) {
							mount[i] = new StringBuilder().append(ja.getString(i)).append("元").toString();
						}
						Constants.amountMap.put(Constants.PayMethod.CHINAUINCOM_PAY.getValue(), mount);
					}

					if (!chargeOb.isNull(new StringBuilder().append(Constants.PayMethod.CHINATELECOM_PAY.getValue()).toString())) {
						JSONArray ja = chargeOb.getJSONArray(new StringBuilder().append(Constants.PayMethod.CHINATELECOM_PAY.getValue()).toString());
						String[] mount = new String[ja.length()];
						for (int i = 0; i < ja.length(); i++) {
							mount[i] = new StringBuilder().append(ja.getString(i)).append("元").toString();
						}
						Constants.amountMap.put(Constants.PayMethod.CHINATELECOM_PAY.getValue(), mount);
					}
				}
				
				
				// Only tip keys present and non-null overwrite tipsMap; any other key keeps
				// whatever text it held before.
				if(!result.isNull("payment_tips")){
					JSONObject tips = result.getJSONObject("payment_tips");
					if (tips != null) {
						if (!tips.isNull("alipay")) {
							Constants.tipsMap.put("alipay", tips.getString("alipay"));
						}
						if (!tips.isNull("weixin_xd")) {
							Constants.tipsMap.put("weixin_xd", tips.getString("weixin_xd"));
						}
						if (!tips.isNull("alipay_wap_1")) {
							Constants.tipsMap.put("alipay_wap_1", tips.getString("alipay_wap_1"));
						}
						if (!tips.isNull("alipay_wap_2")) {
							Constants.tipsMap.put("alipay_wap_2", tips.getString("alipay_wap_2"));
						}
						if (!tips.isNull("recharge_card")) {
							Constants.tipsMap.put("recharge_card", tips.getString("recharge_card"));
						}
						if (!tips.isNull("tenpay")) {
							Constants.tipsMap.put("tenpay", tips.getString("tenpay"));
						}
						if (!tips.isNull("unionpay")) {
							Constants.tipsMap.put("unionpay", tips.getString("unionpay"));
						}
						if (!tips.isNull("wallet")) {
							Constants.tipsMap.put("wallet", tips.getString("wallet"));
						}
						if (!tips.isNull("feedback_msg")) {
							Constants.tipsMap.put("feedback_msg", tips.getString("feedback_msg"));
						}
						if (!tips.isNull("s")) {
							Constants.tipsMap.put("s", tips.getString("s"));
						}
					}
				}
			}
			
		}catch(JSONException e){
			e.printStackTrace();
			// On a JSON error the code and msg read so far are dropped and the entity carries -3
			// with HttpErrorUtil's message, while the preference and map updates made before the
			// failure stay in place.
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
		return "http://dev-sdk.example/api/v1/app/config";
	}

	@Override
	public String getBasicUrl() {
		return "http://sdk.example/api/v1/app/config";
	}
	
	@Override
	public String getTag() {
		return "AppConfigTranscation";
	}
}

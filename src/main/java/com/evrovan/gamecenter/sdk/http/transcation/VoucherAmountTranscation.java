/*
 * Fetches the vouchers that apply to a given amount for the logged-in user and turns the pageList
 * array into a list of Voucher objects. prepareRequestOther takes userId, sessionKey and sgid from
 * the platform singleton's user info, so a user must be logged in first. It calls setTokenParam
 * after all other parameters are set. parseData works on the result JSON that the base class has
 * already extracted, and sets data to a List<Voucher> only when pageList is present.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.Voucher;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherAmountTranscation extends SDKBaseJsonTransaction {
	private Context mContext;
	/**
	 * The amount is sent as given, with no parsing or validation.
	 */
	private String amount;

	public VoucherAmountTranscation(Context context,
			HttpCallback callback,String amount) {
		super(callback);
		mContext = context;
		this.amount = amount;
	}

	public String getDevelopUrl() {
		return "http://test.playhub.example/api/v2/quan/conlist";
	}

	public String getBasicUrl() {
		return "http://api.playhub.example/api/v2/quan/conlist";
	}

	@Override
	public void prepareRequestOther() {
		setShouldCache(false);
		// toString is called on getUserId(), so a null user info or user id throws here.
		setParam("userId", SogouGamePlatform.getInstance().getUserInfo()
				.getUserId().toString());
		setParam("sessionKey", SogouGamePlatform.getInstance().getUserInfo()
				.getSessionKey());
		setParam("amount", amount);
		setParam("sgid", SogouGamePlatform.getInstance().getUserInfo()
				.getSgid());

		setTokenParam();
	}

	@Override
	public ResponseEntity parseData(ResponseEntity entity)
			throws JSONException {
		JSONObject jsonObj = entity.getResultJson();
		if (!jsonObj.isNull("pageList")) {
			JSONArray ja = jsonObj.getJSONArray("pageList");
			List<Voucher> list = new ArrayList<Voucher>();
			JSONObject object;
			Voucher voucher;
			int l = ja.length();
			for (int i = 0; i < l; i++) {
				object = ja.getJSONObject(i);
				Logger.i(TAG, "Voucher\uff1a" + object.toString());
				voucher = new Voucher();
				// A missing amount defaults to "0" and a missing flag to "1". A missing condAmount
				// or expireTime becomes an empty string.
				voucher.amount = object.optString("amount", "0");
				voucher.cond_amount = object.optString("condAmount");
				String expire_times = object.optString("expireTime");
				// An empty expireTime makes Long.parseLong throw NumberFormatException, which is
				// not a JSONException and so propagates out of parseData.
				voucher.expire_time = Long.parseLong(expire_times);
				voucher.flag = object.optString("flag", "1");
				voucher.quan_des = object.optString("quanDes");
				voucher.quan_id = object.optString("quanId");
				String cond_amount = voucher.cond_amount;
				// Only the trimmed copy is checked, and the voucher keeps its untrimmed text. For
				// example, " 50 " parses as 50 and stays " 50 ", "abc" is replaced by "0", and an
				// empty value skips the check.
				cond_amount = cond_amount.trim();
				int ii = 0;
				if (cond_amount.length() > 0) {
					try {
						ii = Integer.parseInt(cond_amount);
					} catch (NumberFormatException e) {
						// non-numeric condition amount falls back to "0"
						voucher.cond_amount = ii + "";
					}
				}
				if (TextUtils.isEmpty(voucher.cond_amount)
						|| TextUtils.isEmpty(expire_times)
						|| TextUtils.isEmpty(voucher.quan_des)
						|| TextUtils.isEmpty(voucher.quan_id)) {
					new RuntimeException("Network exception, please try again later");
				}
				list.add(voucher);
			}
			// When pageList is missing or null, data is left as the base class set it.
			entity.setData(list);
		}
		return entity;
	}

	public String getTag() {
		return "VoucherAmountTranscation";
	}

}

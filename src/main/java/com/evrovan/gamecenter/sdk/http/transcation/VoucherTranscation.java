/*
 * Fetches one page of the logged-in user's vouchers and returns a map holding the parsed list
 * under couponList and the page count under totalPage. prepareRequestOther sends the page number
 * together with userId, sessionKey and sgid from the platform singleton's user info, then calls
 * setTokenParam last. parseData always sets the map as data, even when it is empty, so callers
 * must check for each key.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.Voucher;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherTranscation extends SDKBaseJsonTransaction{
	/**
	 * The page number is sent as its decimal string, with no range check.
	 */
	private int pageNo;
	private Context mContext;
	
	public VoucherTranscation(Context context,HttpCallback callback,int pageNo){
		super(callback);
		mContext = context;
		this.pageNo = pageNo;
	}
	
	public String getDevelopUrl() {
		return "http://test.playhub.example/api/v2/quan/list";
	}

	public String getBasicUrl() {
		return "http://api.playhub.example/api/v2/quan/list";
	}

	@Override
	public void prepareRequestOther() {
		setShouldCache(false);
		setParam("pageNo", pageNo+"");
		// toString is called directly on the user id, so a user must be logged in before this
		// request is prepared.
		setParam("userId", SogouGamePlatform.getInstance().getUserInfo().getUserId()
				.toString());
		setParam("sessionKey", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
		setParam("sgid", SogouGamePlatform.getInstance().getUserInfo().getSgid());
		
		setTokenParam();	
	}

	@Override
	public ResponseEntity parseData(ResponseEntity entity)
			throws JSONException {
		JSONObject jsonObj = entity.getResultJson();
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (!jsonObj.isNull("pageList")) {
			JSONArray ja = jsonObj.getJSONArray("pageList");
			List<Voucher> list = new ArrayList<Voucher>();
			JSONObject object;
			Voucher voucher;
			int l= ja.length();
			for(int i=0;i<l;i++){
				object = ja.getJSONObject(i);
				Logger.i(TAG, "Voucher\uff1a"+object.toString());
				voucher = new Voucher();
				// id is read with getString rather than optString, so a voucher without an id
				// throws JSONException and aborts the whole parse.
				voucher.id = object.getString("id");
				voucher.amount = object.optString("amount", "0");
				voucher.cond_amount = object.optString("condAmount");
				String expire_times = object.optString("expireTime");
				// An absent expireTime gives an empty string, and parseLong then throws
				// NumberFormatException, which escapes parseData.
				voucher.expire_time =  Long.parseLong(expire_times);
				voucher.flag = object.optString("flag", "1");
				// isOver is computed once here from the parsed expiry time and is not refreshed
				// afterwards.
				voucher.isOver = GameUtil.isExpireTime(voucher.expire_time);
				voucher.quan_des = object.optString("quanDes");
				voucher.quan_id = object.optString("quanId");
				if(TextUtils.isEmpty(voucher.cond_amount)||TextUtils.isEmpty(expire_times)||TextUtils.isEmpty(voucher.quan_des)||TextUtils.isEmpty(voucher.quan_id)){
					new RuntimeException("Network exception, please try again later");
				}
				list.add(voucher);
			}
			// couponList is added only when pageList exists, so the map may lack this key.
			map.put("couponList", list);
		}
		// This uses has rather than isNull, so a totalPage that is present but not numeric makes
		// getLong throw JSONException.
		if (jsonObj.has("totalPage")) {
			map.put("totalPage", jsonObj.getLong("totalPage"));
		}
		entity.setData(map);
		return entity;
	}

	public String getTag() {
		return "VoucherTranscation";
	}
}

/*
 * Pays a user-entered total through Mo9PayTranscation instead of a recharge card. It relies on
 * fields inherited from PayNormalFragment (context, pay button, amount, product data and
 * listener). pay() validates the amount, builds the request and posts it. The callback then hands
 * the returned Order to SogouAliwapActivity.pay, or reports failure and re-enables the button.
 */
package com.evrovan.gamecenter.sdk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouAliwapActivity;
import com.evrovan.gamecenter.sdk.activity.SogouPayActivity;
import com.evrovan.gamecenter.sdk.bean.Order;
import com.evrovan.gamecenter.sdk.http.transcation.Mo9PayTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public class Mo9payFragment extends PayNormalFragment{
	private static final String TAG = Mo9payFragment.class.getSimpleName();
	private String orderId;
	@Override
	public void pay() {
		// This page-view event is recorded on every attempt, before validation.
		new PvTranscation(null, mContext, "czzx", "czzx_mo9_qrcz").get();
		btPay.setClickable(false);
		SogouPayActivity
				.setPayChannel(mContext, "sogou_game_sdk_pay_left_side_7");
		// totalAmount must be positive. A zero or negative amount shows a toast, re-enables the
		// button and records a separate event, and no request is sent.
		if (totalAmount <= 0) {
			Toast.makeText(mContext, "请输入1-100000内的金额！", Toast.LENGTH_LONG)
					.show();
			btPay.setClickable(true);
			new PvTranscation(null, mContext, "czzx", "czzx_zfb_jexye").get();
			return;
		}

		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("gid", String.valueOf(SogouGamePlatform
				.getInstance().getGameConfig().getGid()));
		dataMap.put("sid", String.valueOf(SogouGamePlatform
				.getInstance().getSid()));
		dataMap.put("user_id", String.valueOf(SogouGamePlatform
				.getInstance().getUserInfo().getUserId()));
		dataMap.put("session_key", SogouGamePlatform
				.getInstance().getUserInfo().getSessionKey());
		dataMap.put("product_name", productName);
		// The coupon id is added only when a voucher is currently held in Constants.Keys.VOUCHER.
		if (Constants.Keys.VOUCHER != null) {
			dataMap.put("coupon", Constants.Keys.VOUCHER.quan_id);
		}
		dataMap.put("amount", String.valueOf(totalAmount));
		dataMap.put("app_data", appData);
		// MO9支付请求参数type
		dataMap.put("type", "1");

		Logger.i(TAG, "-----request alipay interface params:-----:" + dataMap.keySet());

		new Mo9PayTranscation(dataMap, mPayHttpCallback).post();
		// This event is sent as soon as the request is posted, not when it succeeds.
		new PvTranscation(null, mContext, "czzx", "gnx_mo9jytg").get();
	}
	
	/**
	 * A successful response is passed to SogouAliwapActivity.pay together with the listener. Any
	 * exception on that path, including a non-Order response, re-enables the button and reports
	 * payFail with code 2.
	 */
	private HttpCallback mPayHttpCallback = new HttpCallback() {

		@Override
		public void onSuccess(int code, String msg, Object data) {
			try {
				Order order = (Order) data;
				// Kept in a field so that later failure reports can include the last order id. It
				// is null until one response has succeeded.
				orderId = order.getOrderId();
				Logger.d(TAG, "PayHttpCallback success " + "code:" + code + " msg:" + msg + " order:" + order);
				SogouAliwapActivity.pay(mContext, appData, order, mListener);
				btPay.setClickable(true);
			} catch (Exception e) {
				e.printStackTrace();
				btPay.setClickable(true);
				mListener.payFail(2, orderId, appData);
			}
		}

		@Override
		public void onFailure(int code, String msg, Object data) {
			Logger.e(TAG, "PayHttpCallback failure " + "code:" + code
					+ " msg:" + msg);
			//失败回调  支付失败时的回调方法
			mListener.payFail(code, orderId, appData);
			btPay.setClickable(true);
			Toast.makeText(mContext, "支付出错了，请重试!", Toast.LENGTH_LONG)
					.show();
		}
	};

	@Override
	public String getTitle() {
		// This screen supplies no title.
		return null ;
	}

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
        // The two orientations differ only in layout; both show the same payment icon.
        if(BaseActivity.isLandscape())
        {
        	int id = BaseActivity.getResIdByName(mContext, "layout", "sogou_game_sdk_pay_alipay_land");
			view = inflater.inflate(id, container, false);
			ImageView icon_iv =(ImageView) view.findViewById(BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_alipay_icon"));
			icon_iv.setBackgroundResource(BaseActivity.getDrawbleIdByName(getActivity(), "sogou_pay_mo9"));

        }
        else
        {
        	int id = BaseActivity.getResIdByName(mContext, "layout", "sogou_game_sdk_pay_alipay");
			view = inflater.inflate(id, container, false);
			ImageView icon_iv =(ImageView) view.findViewById(BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_alipay_icon"));
			icon_iv.setBackgroundResource(BaseActivity.getDrawbleIdByName(getActivity(), "sogou_pay_mo9"));
        }
		
	
		return view;
	}
	@Override
	public String getTips() {
		return Constants.tipsMap.get("mo9");
	}
	
}

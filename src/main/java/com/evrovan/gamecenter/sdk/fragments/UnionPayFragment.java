/*
 * Runs a UnionPay payment in three steps that must happen in order. pay() checks the amount,
 * builds a request from the signed-in user's session and posts it. mPayHttpCallback reads the
 * returned order, stores its id in orderId, and starts the UnionPay plug-in's PayActivity with the
 * transaction string. onActivityResult then turns the plug-in's result into a success or failure
 * call on mListener. The pay button is disabled while a request is pending.
 */
package com.evrovan.gamecenter.sdk.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouPayActivity;
import com.evrovan.gamecenter.sdk.bean.Order;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.UnionpayTranscation;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnionPayFragment extends PayNormalFragment {

	private static final String TAG = "DepositCardFragment";
	/**
	 * Set only by a successful server reply and read when the plug-in reports success, so it stays
	 * null until a request has been answered.
	 */
	private String orderId;

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Picks the landscape layout when the activity is in landscape and the portrait one
		// otherwise; either is inflated without attaching to the container.
		int id = 0;
		if (BaseActivity.isLandscape()) {
			id = BaseActivity.getResIdByName(mContext, "layout",
					"sogou_game_sdk_pay_unionpay_land");
			return inflater.inflate(id,
					container, false);
		}
		id = BaseActivity.getResIdByName(mContext, "layout",
				"sogou_game_sdk_pay_unionpay");
		return inflater.inflate(id,
				container, false);
	}

	@Override
	public void pay() {
		try {

			new PvTranscation(mContext, "zhifu", "zhifu_querenchongzhi", "click",
					"yinlian").get();
			// Disabled so repeated taps cannot post a second order; the rejection branch, the
			// catch blocks and onFailure turn it back on.
			btPay.setClickable(false);

			SogouPayActivity
					.setPayChannel(mContext, "sogou_game_sdk_pay_left_side_2");
			// A zero or negative amount is rejected locally with a toast, and no request is sent.
			if (totalAmount <= 0) {
				Toast.makeText(mContext, "请输入1-100000内的金额！",
						Toast.LENGTH_LONG).show();
				btPay.setClickable(true);
				new PvTranscation(null, mContext, "czzx",
						"czzx_ylpay_jexye").get();
				return;
			}

			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("sid", String.valueOf(SogouGamePlatform.getInstance().getSid()));
			dataMap.put("userId",
					String.valueOf(SogouGamePlatform.getInstance().getUserInfo().getUserId()));
			dataMap.put("sessionKey", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
			dataMap.put("productName", productName);
			// A coupon id is sent only when a voucher has been selected; otherwise the key is left
			// out.
			if (Constants.Keys.VOUCHER != null)
				dataMap.put("coupon", Constants.Keys.VOUCHER.quan_id);
			// The amount is multiplied by 100 before it is sent to the server.
			dataMap.put("amount", String.valueOf(totalAmount * 100));
			dataMap.put("appData", appData);
			dataMap.put("sgid", SogouGamePlatform.getInstance().getUserInfo().getSgid());

			// The reply arrives later through mPayHttpCallback; the page-view call on the next
			// line runs as soon as the request is posted, not after the reply.
			new UnionpayTranscation(dataMap, mPayHttpCallback).post();
			new PvTranscation(mContext, "czzx", "gnx_ylsdkjytg").get();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "支付内部出错，请重试", Toast.LENGTH_LONG).show();
			btPay.setClickable(true);
		}

	}

	private HttpCallback mPayHttpCallback = new HttpCallback() {

		public void onSuccess(int code, String msg, Object data) {
			try {
				Order order = (Order) data;
				orderId = order.getOrderId();

				// Any failure from here on, including a bad JSON string in otherParam, falls into
				// the catch block and is reported as payFail code 2.
				JSONObject params = new JSONObject(order.otherParam);

				dismissDialog();

				if (!params.isNull("orderInfo")) {
					String orderInfoStr = params.getString("orderInfo");
					Logger.d(TAG, "PayHttpCallback success code:" + code
							+ " msg:" + msg + " order:" + order);
					// orderInfo 为银联支付所需的交易流水号(TN)
					UPPayAssistEx.startPayByJAR(mContext, PayActivity.class,
							null, null, orderInfoStr, "00");
					new PvTranscation(mContext, "czzx", "gnx_ylcsdkc").get();
				} else {
					// A missing or null orderInfo means the plug-in cannot start, so failure code
					// 2 is reported together with the order id.
					new PvTranscation(mContext, "czzx", "gnx_ylddhnull")
							.get();
					mListener.payFail(2, orderId, appData);
				}

			} catch (Exception e) {
				e.printStackTrace();
				new PvTranscation(mContext, "czzx", "gnx_ylcsdke",
						e != null ? e.getMessage() : null).get();
				btPay.setClickable(true);
				mListener.payFail(2, orderId, appData);
			}
		}

		public void onFailure(int code, String msg, Object data) {
			Logger.e(TAG, "PayHttpCallback failure code:" + code + " msg:"
					+ msg);
			dismissDialog();
			new PvTranscation(mContext, "czzx", "gnx_ylsdkzjse", "PayHttpCallback failure code:"
					+ code + " msg:" + msg).get();
			// The listener gets the server's own code and message, not the fixed code 2 used on
			// the success path.
			mListener.payFail(code, msg, appData);
			btPay.setClickable(true);
			// 优惠券相关的错误码单独提示
			if (code == 3005) {
				// Code 3005 shows the server's message, or a fixed text when that message is
				// empty; every other code shows a generic retry toast.
				Logger.i(TAG, "onFailure---->code：错误的优惠券码");
				if (TextUtils.isEmpty(msg)) {
					Toast.makeText(mContext, "代金卷已使用", Toast.LENGTH_LONG)
							.show();
				} else
					Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, "支付出错了，请重试!", Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getTips() {
		return Constants.tipsMap.get("unionpay");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理银联手机支付控件返回的支付结果
		if (data == null) {
			// Without an intent or extras there is no result to read, so the method returns
			// without notifying the listener.
			return;
		}
		Bundle bundle = data.getExtras();

		/*
		 * 支付控件返回字符串:success、fail、cancel
		 * 分别代表支付成功，支付失败，支付取消
		 */
		String str;
		if (bundle == null) {
			return;
		}

		String msg = "";

		// Any value other than the three listed leaves msg empty and notifies no listener, but an
		// empty toast is still shown.
		str = bundle.getString("pay_result");
		if (str != null) {
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功。";
				new PvTranscation(mContext, "czzx", "gnx_ylsdkcg").get();
				mListener.paySuccess(orderId, appData);

			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败。";
				new PvTranscation(mContext, "czzx", "gnx_ylsdksb").get();
				// Failure is reported as code -1 and cancel as code 1, both with a null order id.
				mListener.payFail(-1, null, appData);
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "您取消了支付。";
				new PvTranscation(mContext, "czzx", "gnx_ylsdkcancle").get();
				mListener.payFail(1, null, appData);
			}
			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
		}
	}

}

/*
 * Submits an Alipay top-up from a payment fragment. pay() checks the amount, builds request fields
 * from the platform singleton and posts them to the embedded Alipay endpoint. The HTTP callback
 * stores the returned order id and parameter string, reorders that string, and runs the Alipay
 * PayTask on a new thread. The thread hands the raw result to the handler as message 1, which
 * shows a toast, notifies the listener on success, logs page-view events and re-enables the pay
 * button. The fields orderId and payInfo carry state between these steps.
 */
package com.evrovan.gamecenter.sdk.example;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouPayActivity;
import com.evrovan.gamecenter.sdk.fragments.PayNormalFragment;
import com.evrovan.gamecenter.sdk.fragments.PayResult;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述： 支付宝的充值提交页面
 * 
 */
public class AlipayFragment1 extends PayNormalFragment {
	private static final String TAG = AlipayFragment1.class.getSimpleName();

	/**
	 * Picks the landscape or portrait layout by resource name at runtime, so a layout with each of
	 * these names must exist in the host package.
	 */
	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		int id;
		if (BaseActivity.isLandscape()) {
			id = BaseActivity.getResIdByName(mContext, "layout",
					"sogou_game_sdk_pay_alipay_land");
			view = inflater.inflate(id, container, false);
		} else {
			id = BaseActivity.getResIdByName(mContext, "layout",
					"sogou_game_sdk_pay_alipay");
			view = inflater.inflate(id, container, false);
		}
		return view;
	}

	private String orderId;
	/**
	 * Receives results from the background pay thread; overriding dispatchMessage runs this switch
	 * before the default dispatch.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// msg.obj is the raw string that PayTask.pay returned inside the callback's
				// runnable.
				PayResult payResult = new PayResult((String) msg.obj);

				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT)
							.show();
					// 通知支付成功
					if(mListener != null){
						mListener.paySuccess(orderId, appData);
					}
					new PvTranscation(null, mContext, "gnx", "gnx_zfbcg", "resultStatus:"+resultStatus).get();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(getActivity(), "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(getActivity(), "支付失败",
								Toast.LENGTH_SHORT).show();
						new PvTranscation(null, mContext, "czzx", "gnx_zfbcjwghde", "resultStatus:"+resultStatus).get();
					}
				}
				// Re-enabled for every result status, so the user can retry after a failed or
				// pending payment.
				btPay.setClickable(true);
				break;
			}
			// Tells the user to complete the account, then finishes the host activity.
			case 2:
				// 关闭支付页面
				Toast.makeText(mContext, "支付成功，请火速完善帐号。", Toast.LENGTH_LONG)
						.show();
				getActivity().finish();
				break;
			}
			super.dispatchMessage(msg);
		}
	};

	@Override
	public void pay() {
		new PvTranscation(null, mContext, "czzx", "czzx_zfb_qrcz").get();
		// Disabled before any check so repeated taps cannot start a second request; the early exit
		// and each callback path below set it clickable again.
		btPay.setClickable(false);

		SogouPayActivity.setPayChannel(mContext,
				"sogou_game_sdk_pay_left_side_1");

		// Zero or negative amounts end here with the button re-enabled and no request sent.
		if (totalAmount <= 0) {
			Toast.makeText(mContext, "请输入1-100000内的金额！",
					Toast.LENGTH_LONG).show();
			btPay.setClickable(true);
			new PvTranscation(null, mContext, "czzx", "czzx_zfb_jexye").get();
			return;
		}
		// 使用HashMap对象存储用户信息
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("gid", String.valueOf(SogouGamePlatform.getInstance()
				.getGameConfig().getGid()));
		dataMap.put("sid", String.valueOf(SogouGamePlatform.getInstance()
				.getSid()));
		dataMap.put("user_id", String.valueOf(SogouGamePlatform.getInstance()
				.getUserInfo().getUserId()));
		dataMap.put("session_key",
				SogouGamePlatform.getInstance().getUserInfo()
						.getSessionKey());
		dataMap.put("product_name", productName);
		// 需要把优惠券id放进去
		if (Constants.Keys.VOUCHER != null) {
			dataMap.put("coupon", Constants.Keys.VOUCHER.quan_id);
		}
		dataMap.put("amount", String.valueOf(totalAmount));
		dataMap.put("app_data", appData);
		// A copy without session_key is logged so the key does not reach the log.
		Map<String, String> logMap = new HashMap<String, String>(dataMap);
		logMap.remove("session_key");
		Logger.i(TAG, "-----request alipay interface params:-----:" + logMap);
		new AliPayTranscation1(dataMap, mPayHttpCallback,"/api/v1/payment/alipay_embedded")
				.post(); // 必须post方式
		new PvTranscation(null, mContext, "czzx", "gnx_zfbjytg").get();
	}


	/**
	 * Handles the backend reply to the order request posted in pay().
	 */
	private HttpCallback mPayHttpCallback = new HttpCallback() {

		@Override
		public void onSuccess(int code, String msg, Object data) {
			try {
				JSONObject order = (JSONObject) data;
				Logger.d(TAG, "PayHttpCallback success code:" + code + " msg:"
						+ msg + " order:" + order);
				orderId = order.getString("orderId");
				payInfo = order.getString("params");
				// Splits the parameter string on "&" for reordering; the loop prints each segment
				// with its index.
				String[] s = payInfo.split("&");
				for (int i = 0; i < s.length; i++) {
					String ss = s[i];
					System.out.println(i + ":->" + ss);
				}

				// Moves segments 7 and 8 to the end and keeps the rest in order, e.g. a0..a12
				// becomes a0..a6, a9..a12, a7, a8. Fewer than 13 segments throws, and the catch
				// below turns that into payFail with code 2.
				payInfo = s[0] + "&" + s[1] + "&" + s[2] + "&" + s[3] + "&"
						+ s[4] + "&" + s[5] + "&" + s[6] + "&" + s[9] + "&"
						+ s[10] + "&" + s[11] + "&" + s[12] + "&" + s[7] + "&"
						+ s[8];

				final Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						PayTask alipay = new PayTask(getActivity());
						String result = alipay.pay(payInfo);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};

				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();

				// Returning here leaves the button disabled until the handler receives message 1.
				return;
			} catch (Exception e) {
				e.printStackTrace();
				new PvTranscation(null, mContext, "czzx", "gnx_zfbcjwge", e != null ? e.getMessage() : null).get();
			}
			btPay.setClickable(true);
			mListener.payFail(2, orderId, appData);
		}

		@Override
		public void onFailure(int code, String msg, Object data) {

			String tag = "PayHttpCallback failure code:" + code + " msg:" + msg;
			Logger.e(TAG, tag);
			new PvTranscation(null, mContext, "czzx", "gnx_zfbzjse", tag).get();
			btPay.setClickable(true);
			mListener.payFail(code, orderId, appData);
			if (code == 3005) {
				Logger.i(TAG, "onFailure---->code：错误的优惠券码");
				if (TextUtils.isEmpty(msg)) {
					Toast.makeText(mContext, "代金卷已使用", Toast.LENGTH_LONG).show(); // 代金券的错误
				} else {
					Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show(); // 代金券的错误
				}

			} else {
				Toast.makeText(mContext, "支付出错了，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public String getTitle() {

		return null;
	}

	@Override
	public String getTips() {
		return Constants.tipsMap.get("alipay");
	}

	/**
	 * Holds the reordered parameter string that the pay thread reads.
	 */
	String payInfo;
}

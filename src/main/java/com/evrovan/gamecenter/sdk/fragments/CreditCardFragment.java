/*
 * Credit-card variant of the bank payment page. The base fragment holds the form state (button,
 * amount, context, listener), and this class only builds the request and handles its reply. pay()
 * sends the order with type 2 under the third left-side channel. Its callback hands a returned
 * order to the aliwap activity or reports failure to the host. Page-view hits mark the attempt,
 * the post and each error path.
 */
package com.evrovan.gamecenter.sdk.fragments;

import android.widget.Toast;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.activity.SogouAliwapActivity;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.SogouPayActivity;
import com.evrovan.gamecenter.sdk.bean.Order;
import com.evrovan.gamecenter.sdk.http.transcation.AliBankPayTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public class CreditCardFragment extends UnionpayBaseFragment {
	
	private static final String TAG = "CreditCardFragment";

	@Override
	public void pay() {
		//PV统计 --------
		new PvTranscation(null, mContext, "czzx", "czzx_xyk_qrcz").get();
		
		// The early return and both callbacks re-enable the button.
		btPay.setClickable(false);
		
		SogouPayActivity.setPayChannel(mContext, "sogou_game_sdk_pay_left_side_3");
		if ( totalAmount <= 0 ) {
			Toast.makeText(mContext, "请输入1-100000内的金额！", Toast.LENGTH_LONG).show();
			btPay.setClickable(true);
			return;
		}
		
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("sid", SogouGamePlatform.getInstance().getSid() + "");
		dataMap.put("gid", SogouGamePlatform.getInstance().getAppInfo().getGid() + "");
		dataMap.put("user_id", SogouGamePlatform.getInstance().getUserInfo().getUserId() + "");
		dataMap.put("session_key", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
		dataMap.put("product_name", productName);
		dataMap.put("amount", String.valueOf(totalAmount));
		// Fixed at 2, the credit code; the debit fragment sends 1.
		dataMap.put("type", "2");
		dataMap.put("app_data", appData);
		
		AliBankPayTranscation mPayTranscation = new AliBankPayTranscation(dataMap, mPayHttpCallback);
		mPayTranscation.post();
		
		//PV统计 --------
		new PvTranscation(null, mContext, "czzx", "gnx_xykjytg").get();
	}
	
	private HttpCallback mPayHttpCallback = new HttpCallback() {
		
		// Never reset, so it stays null until a success and then keeps the last order's id for any
		// later failure.
		String orderId;
		
		@Override
		public void onSuccess(int code, String msg, Object data) {
			try {
				Order order = (Order)data;
				orderId = order.getOrderId();
				Logger.d(TAG, "PayHttpCallback success code:" + code + " msg:" + msg + " order:" + order);
				SogouAliwapActivity.pay(mContext, appData, order, mListener);
				btPay.setClickable(true);
			} catch (Exception e) {
				e.printStackTrace();
				
				//PV统计 --------
				new PvTranscation(null, mContext, "czzx", "gnx_xykcwce", e != null ? e.getMessage() : null).get();
				
				btPay.setClickable(true);
				// Any failure while handling the reply, such as data that is not an Order, reports
				// the fixed code 2.
				mListener.payFail(2, orderId, appData);
			}
		}
		
		@Override
		public void onFailure(int code, String msg, Object data) {
			String tag = "PayHttpCallback failure code:" + code + " msg:" + msg;
			Logger.e(TAG, tag);
			
			//PV统计 --------
			new PvTranscation(null, mContext, "czzx", "gnx_xykzjse", tag).get();
			
			mListener.payFail(code, orderId, appData);
			btPay.setClickable(true);
			Toast.makeText(mContext, "支付出错了，请重试！", Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public String getTitle() {
		return getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_credit_card"));
	}

	@Override
	public String getTips() {
		// Tips come from a shared map by key; a missing key yields null.
		return Constants.tipsMap.get("alipay_wap_2"); // 【信用卡】
	}

}

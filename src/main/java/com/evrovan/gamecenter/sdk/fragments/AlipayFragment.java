/*
 * Runs an Alipay payment for the pay screen. pay() checks the amount, disables the pay button and
 * posts an order request carrying the session, amount and optional coupon. The HTTP callback
 * stores the returned order id, reorders the order's parameter string into payInfo and starts
 * PayTask on a background thread. The result returns through mHandler, which shows a toast and
 * notifies mListener. The orderId and payInfo fields are shared between the callback, the pay
 * thread and the handler.
 */
package com.evrovan.gamecenter.sdk.fragments;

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
import com.evrovan.gamecenter.sdk.bean.Order;
import com.evrovan.gamecenter.sdk.http.transcation.AliPayTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public class AlipayFragment extends PayNormalFragment{
	private static final String TAG = AlipayFragment.class.getSimpleName();
	/**
	 * Set in onSuccess and passed to the listener. If the cast to Order fails, it still holds the
	 * value left by an earlier call.
	 */
	private String orderId;
	/**
	 * Read by the pay thread, so it is fully rebuilt before that thread starts.
	 */
	String payInfo;
	
	/**
	 * Picks the landscape or portrait layout by resource name, looked up at runtime.
	 */
	public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = null;
		if (BaseActivity.isLandscape()) {
			int layoutId = BaseActivity.getResIdByName(mContext, "layout", "sogou_game_sdk_pay_alipay_land");
			v = inflater.inflate(layoutId, container, false);
		} else {
			int layoutId = BaseActivity.getResIdByName(mContext, "layout", "sogou_game_sdk_pay_alipay");
			v = inflater.inflate(layoutId, container, false);
		}
		return v;
	}

	@Override
	public void pay() {
		new PvTranscation(mContext,"zhifu","zhifu_querenchongzhi","click","zhifubao").get();
		// Blocks a second order while one is in flight. It is re-enabled on the early exit, on
		// HTTP failure, in the catch, and when the Alipay result arrives.
		btPay.setClickable(false);
		SogouPayActivity.setPayChannel(mContext, "sogou_game_sdk_pay_left_side_1");
		// Zero or negative totals stop here, before any network request is sent.
		if(totalAmount<=0){
			Toast.makeText(mContext, "请输入1-100000内的金额！", Toast.LENGTH_LONG).show();
			btPay.setClickable(true);
			new PvTranscation(null, mContext, "czzx", "czzx_zfb_jexye").get();
			dismissDialog();
			return;
		}
		
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("sid", String.valueOf(SogouGamePlatform.getInstance().getSid()));
		dataMap.put("userId", String.valueOf(SogouGamePlatform.getInstance().getUserInfo().getUserId()));
		dataMap.put("sessionKey", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
		dataMap.put("productName", productName);
		
		// The coupon field is left out entirely when no voucher is selected.
		if(Constants.Keys.VOUCHER!=null){
			dataMap.put("coupon", Constants.Keys.VOUCHER.quan_id);
		}
		// The amount is scaled by 100 before sending, so a total of 12 is sent as 1200.
		dataMap.put("amount", String.valueOf(totalAmount*100));
		dataMap.put("appData", appData);
		dataMap.put("sgid", SogouGamePlatform.getInstance().getUserInfo().getSgid());
		Logger.i(TAG, "-----request alipay interface params:-----:"+dataMap);
		// The response arrives later in mPayHttpCallback; the page-view hit below is sent without
		// waiting for it.
		new AliPayTranscation(dataMap,mPayHttpCallback).post();
		new PvTranscation(null, mContext, "czzx", "gnx_zfbjytg").get();
	}

	/**
	 * 支付http请求回调
	 */
	private HttpCallback mPayHttpCallback = new HttpCallback() {
		
		@Override
		public void onSuccess(int code, String msg, Object data) {
			try {
				// If data is not an Order, or a field read fails, control jumps to the catch,
				// which reports failure code 2.
				Order order = (Order)data;
				Logger.d(TAG, "PayHttpCallback success code:"+code+" msg:"+msg+" order:"+order);
				orderId = order.getOrderId();
				payInfo = order.getOtherParam();
				
				
				String[] infos = payInfo.split("&");
				
				for (int i = 0; i < infos.length; i++) {
					String o = infos[i];
					System.out.println(i+":->"+o);
				}
				// Keeps pieces 0–6 and 9–12 in order and moves pieces 7 and 8 to the end. For
				// example, a..m becomes a&b&c&d&e&f&g&j&k&l&m&h&i. Pieces past index 12 are
				// dropped. Fewer than 13 pieces throws an index exception, which ends in the
				// catch.
				payInfo = infos[0] + "&" +
						infos[1] + "&" +
						infos[2] + "&" +
						infos[3] + "&" +
						infos[4] + "&" +
						infos[5] + "&" +
						infos[6] + "&" +
						infos[9] + "&" +
						infos[10] + "&" +
						infos[11] + "&" +
						infos[12] + "&" +
						infos[7] + "&" +
						infos[8];
				
				dismissDialog();
				
				// PayTask.pay blocks until it finishes, so it runs on its own thread. Its result
				// string is posted back to mHandler as what=1.
				Runnable payRunnable = new Runnable() {  
		            
		            @Override  
		            public void run() {  
		                PayTask alipay = new PayTask(getActivity());  
		                String result = alipay.pay(payInfo, true); 
		                
		                Message msg = new Message();  
		                msg.what = 1;  
		                msg.obj = result;  
		                mHandler.sendMessage(msg);  
		            }  
		        };  
		          
		        // 在子线程中调用支付
		        Thread payThread = new Thread(payRunnable);  
		        payThread.start();
			} catch (Exception e) {
				e.printStackTrace();
				new PvTranscation(null, mContext, "czzx", "gnx_zfbcjwge",(e!=null?e.getMessage():null)).get();
				btPay.setClickable(true);
				mListener.payFail(2, orderId, appData);
			}
		}
		
		@Override
		public void onFailure(int code, String msg, Object data) {
			// The listener gets the server message in its second argument, not an order id.
			String message = "PayHttpCallback failure code:"+code+" msg:"+msg;
			Logger.e(TAG, message);
			new PvTranscation(null, mContext, "czzx", "gnx_zfbzjse",message).get();
			dismissDialog();
			btPay.setClickable(true);
			mListener.payFail(code, msg, appData);
			// For code 3005, the server's message is shown, or a fixed text if the message is
			// empty.
			if(code==3005){
				Logger.i(TAG,"onFailure---->code：错误的优惠券码");
				if (TextUtils.isEmpty(msg)) {
					Toast.makeText(mContext, "代金卷已使用", Toast.LENGTH_LONG).show();	// 优惠券已经被使用
				} else {
					Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(mContext, "支付出错了，请重试!", Toast.LENGTH_LONG).show();
			}
			
		}
	};
	
	 /**
	  * Created without a Looper, so it binds to the thread that constructs the fragment. Toasts
	  * and button changes therefore run there, not on the pay thread.
	  */
	 private Handler mHandler = new Handler() { 
	        public void dispatchMessage(android.os.Message msg) { 
	            switch (msg.what) { 
	            case 1: { 
					PayResult payResult = new PayResult((String) msg.obj);

					String resultStatus = payResult.getResultStatus();
					Logger.i(TAG, resultStatus);
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						 Toast.makeText(mContext, "支付成功。", Toast.LENGTH_SHORT).show();
						 if(mListener!=null){
							 mListener.paySuccess(orderId, appData);
						 }
						 new PvTranscation(null, mContext, "gnx", "gnx_zfbcg","resultStatus:"+resultStatus).get();
					} else {
						// Status 8000 only shows a toast; the listener is told neither success nor
						// failure.
						if (TextUtils.equals(resultStatus, "8000")) {
							 Toast.makeText(mContext, "支付结果确认中。", Toast.LENGTH_SHORT).show();
						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							if (TextUtils.equals(resultStatus, "6001")) {
								 Toast.makeText(mContext, "您取消了支付。", Toast.LENGTH_SHORT).show();
							} else if (TextUtils.equals(resultStatus, "6002")) {
								 Toast.makeText(mContext, "网络连接出错。", Toast.LENGTH_SHORT).show();
							} else {
								 Toast.makeText(mContext, "支付失败。", Toast.LENGTH_SHORT).show();
							}
							// Every other status, including 6001 and 6002, reports payFail with
							// code -1.
							new PvTranscation(null, mContext, "czzx", "gnx_zfbcjwghde","resultStatus:"+resultStatus).get();
							mListener.payFail(-1, orderId, appData);
						}
					}
					// Runs for every what==1 result, whatever the status.
					btPay.setClickable(true);
	                break; 
	            } 
	            
	            default: 
	                break; 
	            } 
	            super.dispatchMessage(msg); 
	        }
	    };  

	@Override
	public String getTitle() {
		// No title is supplied for this tab.
		return null;
	}
	
	@Override
	public String getTips() {
		// The tip text is looked up under the key "alipay".
		return Constants.tipsMap.get("alipay");
	}
}

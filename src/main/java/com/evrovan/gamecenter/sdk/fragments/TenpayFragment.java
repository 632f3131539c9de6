/*
 * Runs a Tenpay quick-pay payment from the SDK pay screen. pay() checks the amount, makes sure a
 * recent enough Tenpay service is installed, then posts the order fields through
 * TenPayTranscation. On server success the returned map, minus its order_id, goes to
 * TenpayServiceHelper.pay, which later sends its JSON outcome to mHandler as MSG_PAY_RESULT. The
 * handler decides between success and failure and reports to mListener. btPay is disabled while a
 * payment is under way and re-enabled on each failure path, and orderId is shared between the
 * server callback and the handler.
 */
package com.evrovan.gamecenter.sdk.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouPayActivity;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.TenPayTranscation;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;
import com.tenpay.android.service.TenpayServiceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TenpayFragment extends PayNormalFragment {
    private static final String TAG ="TenpayFragment";
	
	/**
	 * Passed to the helper in pay() and seen again here as msg.what, which is how a helper result
	 * is told apart from other messages.
	 */
	private static final int MSG_PAY_RESULT = 100;
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what){
            case MSG_PAY_RESULT:{
            	// msg.obj holds the helper's reply as a JSON string; a missing statusCode, info or
            	// result key makes getString throw JSONException, handled below.
            	String strRet = (String)msg.obj;
                String statusCode = null;
                String info = null;
                String result = null;
                try {
                	JSONObject jo = new JSONObject(strRet);
                	if(jo != null) {
                		statusCode = jo.getString("statusCode");
                		info = jo.getString("info");
                		result = jo.getString("result");
						// result arrives URL-encoded, so it is decoded before the &pay_result=0
						// search, which needs the plain text.
						result = URLDecoder.decode(result,"UTF-8");
                		String toast = info;
                		PvTranscation pv = new PvTranscation(mContext, "gnx", "gnx_cfbcbcg");
                		// Both checks must pass: statusCode "0" with a result containing
                		// "&pay_result=1" still goes to the failure branch.
                		if("0".equals(statusCode) && result != null && result.indexOf("&pay_result=0") > -1) {
                			mListener.paySuccess(orderId, appData);
                			Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
                		} else {
							// Re-enabling the button lets the user retry after a failed payment.
							if (btPay != null){
                				btPay.setClickable(true);
							}
                			new PvTranscation(null, mContext, "czzx", "gnx_cfbcjwge").get();
                			mListener.payFail(-1, orderId, appData);
                			Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
                		}
                	}
				} catch (JSONException e) {
					// A malformed reply only re-enables the button and logs a stat; mListener is
					// not called on this path.
					e.printStackTrace();
					if (btPay != null){
						btPay.setClickable(true);
					}
					new PvTranscation(null, mContext, "czzx", "gnx_cfbcjwge").get();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					if (btPay != null){
						btPay.setClickable(true);
					}
					new PvTranscation(null, mContext, "czzx", "gnx_cfbcjwge").get();
				}
                
            }
            break;
            default:
                break;
            }
        }  
    };
	
	/**
	 * Reuses the single-button payment layout in its landscape or portrait form and swaps the icon
	 * to the Tenpay drawable.
	 */
	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		if (BaseActivity.isLandscape()){
			int id = BaseActivity.getResIdByName(mContext, "layout", "sogou_game_sdk_pay_alipay_land");
			view = inflater.inflate(id, container, false);
		}else{
			int id = BaseActivity.getResIdByName(mContext, "layout", "sogou_game_sdk_pay_alipay");
			view = inflater.inflate(id, container, false);
		}
		View icon = view.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_alipay_icon"));
		icon.setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_pay_tenpay"));
		return view;
	}
	
	@Override
	public String getTitle() {
		return null;
	}
	
	@Override
	public String getTips() {
		return Constants.tipsMap.get("tenpay");
	}
	
	/**
	 * Set in onSuccess before the helper starts, then read by mHandler and error() when they
	 * report the result.
	 */
	String orderId = null;
	
	@Override
	public void pay() {
	    PvTranscation pv = new PvTranscation(null, mContext,"czzx","czzx_cft_qrcz");
	    pv.get();
	    btPay.setClickable(false);
		SogouPayActivity.setPayChannel(mContext,"sogou_game_sdk_pay_left_side_3");
		// Only the lower bound is checked here, so an amount of 0 or less stops before any service
		// check or network call.
		if (totalAmount <= 0 ){
			Toast.makeText(mContext, "请输入1-100000内的金额！", Toast.LENGTH_LONG).show();
			btPay.setClickable(true);
			return ;
		}
		TenpayServiceHelper tenpayHelper = new TenpayServiceHelper(mContext);
		tenpayHelper.setLogEnabled(true);
		//检查财付通快捷支付服务
		int iServiceMinimumVer = 9;
		if(!tenpayHelper.isTenpayServiceInstalled(iServiceMinimumVer)){
			// The cancel listener does nothing and pay() returns, so after installing the user has
			// to tap pay again.
			tenpayHelper.installTenpayService(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			},mContext.getCacheDir().getAbsolutePath());
			btPay.setClickable(true);
			return;
		}

		Map<String,String> dataMap = new HashMap<String,String>();
		dataMap.put("sid",String.valueOf(SogouGamePlatform.getInstance().getSid()));
		dataMap.put("gid",String.valueOf(SogouGamePlatform.getInstance().getAppInfo().getGid()));
		dataMap.put("user_id",String.valueOf(SogouGamePlatform.getInstance().getUserInfo().getUserId()));
		dataMap.put("session_key",SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
		dataMap.put("product_name",productName);
		// The coupon field is sent only when a voucher has been chosen.
		if (Constants.Keys.VOUCHER != null)//如果选择的优惠券不为空
			dataMap.put("coupon", Constants.Keys.VOUCHER.quan_id);//优惠券
		dataMap.put("amount", String.valueOf(totalAmount));
		dataMap.put("app_data",appData);
		// Only the keys are logged, which keeps session_key and the other values out of the log.
		Logger.i(TAG, "-----request tenpay interface params:-----:" + dataMap.keySet());
		
		TenPayTranscation tp = new TenPayTranscation(dataMap, 
			new HttpCallback() {
			
			@Override
			public void onSuccess(int code, String msg, Object data) {
				try {
					@SuppressWarnings("unchecked")
					HashMap<String,String> payInfo = (HashMap<String,String>)data;
					// Removing order_id leaves only the entries that are passed on to the helper.
					orderId = payInfo.remove("order_id");
					// A false return counts as failure; otherwise the result arrives later at
					// mHandler.
					boolean isOk = tenpayHelper.pay(payInfo, mHandler, MSG_PAY_RESULT);
					if (!isOk){
						error();
					}
				} catch (Exception e) {
					e.printStackTrace();
					error();
				}
			}
			
			@Override
			public void onFailure(int code, String msg, Object data) {
				String tag = "PayHttpCallback failure code:" + code + " msg:" + msg;
				Logger.e(TAG, tag);
				PvTranscation pv = new PvTranscation(null, mContext, "czzx", "gnx_cfbzjse", tag);
				pv.get();
				
				btPay.setClickable(true);
				// The request failed on the server side, so no order id is known yet and null is
				// reported.
				mListener.payFail(code, null, appData);
				// For 3005 the server's own message is shown, with a fixed text as fallback when
				// it is empty.
				if(code == 3005) {//错误的优惠券码
					Logger.i(TAG, "onFailure---->code：错误的优惠券码");
					if(TextUtils.isEmpty(msg)) {
						Toast.makeText(mContext, "代金卷已使用", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mContext, "支付出错了，请重试！", Toast.LENGTH_LONG).show();
				}
			}

			// Failure after the server has replied: unlocks the button and reports code 2 with the
			// current orderId.
			private void error() {
				btPay.setClickable(true);
				PvTranscation pv = new PvTranscation(null, mContext, "czzx", "gnx_cfbcjwge");
				pv.get();
				mListener.payFail(2, orderId, appData);
			}
		});
		tp.post();
		// pv is reused for a second stat, logged right after the request is posted.
		pv = new PvTranscation(null,mContext,"czzx","gnx_cfbjytg");
		pv.get();
	}
	
	
}

/*
 * Starts a platform payment from five AIR arguments: currency name, exchange rate, product name,
 * quantity and app data. The values are copied into fields, packed into a PayParam by its builder
 * and passed with the current activity to SogouGamePlatform.pay. The result comes back only
 * through status events: paySuccess carries the order id and app data, and payFail carries the
 * code, order id and app data, all joined by Constants.COMMA.
 */
package com.evrovan.gamecenter.sdk.ane;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.v2.PayParam;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.util.Logger;

public class AndroidSougouPayFun implements FREFunction {

	private static String		TAG				= "AndroidSougouPayFun";
	private Activity			myAppActivity;

	/**
	 * 货币名称
	 */
	private String 				currency;
	/**
	 * 汇率
	 */
	private int  rate;
	/**
	 * 购买商品名称
	 */
	private String productName;
	/**
	 * 购买数量
	 */
	private int amount = 0;

	private String mAppData;// 接入方自定义的值，支付后原样回传
	
	/**
	 * Saved so the pay listener can dispatch events later; a new call replaces it, so an earlier
	 * payment's pending result is sent through the newer context.
	 */
	private  FREContext context;
	
	/**
	 * Expects obj[0] currency, obj[1] rate, obj[2] product name, obj[3] amount, obj[4] app data.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] obj) {
		
		this.context  = context;	
		myAppActivity = context.getActivity();

		// Any read error is printed and the call returns without starting pay.
		try {
			this.currency = obj[0].getAsString();
			this.rate = obj[1].getAsInt();
			this.productName = obj[2].getAsString();
			this.amount = obj[3].getAsInt();
			this.mAppData = obj[4].getAsString();
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// 搜狗参数
		PayParam data = new PayParam.Builder()
				.setCurrency(currency) // 货币名称
				.setRate(rate) // 汇率
				.setProductName(productName) // 商品名称
				.setAmount(amount) // 购买数量
				.setAppData(mAppData) // 接入方自定义的值
				.build();
		Logger.d(TAG, "pay data currency: " + currency + " rate:" + rate+" product_name:"+productName);
		SogouGamePlatform.getInstance().pay(myAppActivity, data, new PayCallbackListener() {
			@Override
			public void paySuccess(String orderId, String appData) {
				Logger.d(TAG, "pay success:"+orderId+Constants.COMMA+appData);
				AndroidSougouPayFun.this.context.dispatchStatusEventAsync("paySuccess", orderId+Constants.COMMA+appData);
				
			}

			@Override
			public void payFail(int code, String orderId, String appData) {
				Logger.d(TAG, "pay fail code:"+code +Constants.COMMA+ orderId+Constants.COMMA+appData);
				// For code 1, order id A1 and app data x, the payload is 1, A1 and x, each
				// separated by Constants.COMMA.
				AndroidSougouPayFun.this.context.dispatchStatusEventAsync("payFail", code+Constants.COMMA+orderId+Constants.COMMA+appData);
				
			}

		});
		
		return null;
	}
}

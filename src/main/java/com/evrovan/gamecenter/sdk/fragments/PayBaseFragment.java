/*
 * Base for the payment fragments. onAttach, which runs first, stores the host activity as
 * `mContext` and as the pay callback listener. onCreate then reads the order fields from the
 * fragment arguments, and subclasses build their views from these protected fields.
 */
package com.evrovan.gamecenter.sdk.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;

/**
 * 
 * 支付界面基类
 *
 */
public class PayBaseFragment extends Fragment {
	protected String appData;
	protected String user;
	protected float rate;
	protected int amount;
	protected String productName;
	protected String currency;
	protected boolean amountEditable;
	protected int originalAmount;
	protected int totalAmount;
	protected Activity mContext ;
	protected PayCallbackListener mListener;
	
	public boolean isHideUseVoucher;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A retained instance keeps its fields across configuration changes, so the arguments are
		// not parsed again.
		setRetainInstance(true);
		
		
		Bundle args = getArguments();
		// Without arguments every order field keeps its default: null, 0, 0.0 or false.
		if (args != null) {
			productName = args.getString("productName");
			currency = args.getString("currency");
			appData = args.getString("appData");
			user = args.getString("user");
			rate = args.getFloat("rate");
			amount = args.getInt("amount");
			//是否隐藏使用优惠券 
			isHideUseVoucher = args.getBoolean(Constants.Keys.ISHIDE);
			// `originalAmount` is what an emptied amount field falls back to in PayNormalFragment.
			originalAmount = amount;
			amountEditable = args.getBoolean("amountEditable");
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		try {
			mListener = (PayCallbackListener) activity;
		} catch (ClassCastException e) {
			// A host that is not a PayCallbackListener fails at attach time.
			throw new ClassCastException(activity.toString() + "must implement PayCallbackListener");
		}
	}


}

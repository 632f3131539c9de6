/*
 * Base for bank-card payment fragments: supplies the shared card-payment layout, using the
 * landscape variant when the activity is in landscape, and leaves click handling to subclasses
 * through View.OnClickListener.
 */
package com.evrovan.gamecenter.sdk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;

public abstract class UnionpayBaseFragment extends PayNormalFragment implements
		View.OnClickListener {
	
	/**
	 * Card-type codes for subclasses to use.
	 */
	public static final int DEPOSIT_CARD = 1;
	public static final int CREDIT_CARD = 2;
	
	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(BaseActivity.isLandscape()) {
			int id = BaseActivity.getResIdByName(mContext, "layout", "sogou_game_sdk_pay_unionpay_land");
			return inflater.inflate(id, container, false);
		} else {
			int id = BaseActivity.getResIdByName(mContext, "layout", "sogou_game_sdk_pay_unionpay");
			return inflater.inflate(id, container, false);
		}
	}
}

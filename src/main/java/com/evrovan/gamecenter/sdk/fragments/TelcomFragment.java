/*
 * Configures the card-payment base fragment for telecom cards by returning the telecom pay-method
 * value, its drawable icon and a left-side tag name.
 */
package com.evrovan.gamecenter.sdk.fragments;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.Constants;

public class TelcomFragment extends BaseCardFragment {
	
	@Override
	protected int getCardType() {
		return Constants.PayMethod.CHINATELECOM_PAY.getValue();
	}

	@Override
	protected int getCardIconResource() {
		// Resolved by name through the attached activity.
		return BaseActivity.getDrawbleIdByName(getActivity(), "sogou_game_sdk_pay_telcom");
	}

	@Override
	protected String tag() {
		return "sogou_game_sdk_pay_left_side_5";
	}

	@Override
	protected String logTag() {
		return MobileFragment.class.getSimpleName();
	}
}

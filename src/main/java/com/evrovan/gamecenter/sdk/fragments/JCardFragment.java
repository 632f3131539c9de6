/*
 * Supplies only a layout to the base payment fragment, choosing the landscape or portrait layout
 * by resource name from the current orientation.
 */
package com.evrovan.gamecenter.sdk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;

public class JCardFragment extends PayNormalFragment {

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		int resId;
		// Both names resolve through mContext, so it must be set before this hook runs.
		if ( BaseActivity.isLandscape() ) {
			resId = BaseActivity.getResIdByName(mContext, "layout", "sogou_game_sdk_pay_jcard_land");
		} else {
			resId = BaseActivity.getResIdByName(mContext, "layout", "sogou_game_sdk_pay_jcard");
		}
		return inflater.inflate(resId, container, false);
	}

	@Override
	public void pay() {
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getTips() {
		return null;
	}

}

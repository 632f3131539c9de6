/*
 * Hosts the account centre. It loads the account layout, reads the host app's name and icon, and
 * puts an AccountFragment, given both as arguments, into the sogou_game_sdk_float_account_rl
 * container. Later pages arrive through onNextFragment and go onto the back stack, so
 * onBackFragment returns to the previous page, while back and onFinish close the activity.
 */
package com.evrovan.gamecenter.sdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evrovan.gamecenter.sdk.fragments.BaseFragment;
import com.evrovan.gamecenter.sdk.fragments.account.AccountFragment;
import com.evrovan.gamecenter.sdk.listener.BackListener;
import com.evrovan.gamecenter.sdk.util.GameUtil;

/**
 * SogouAccountActivity
 *
 */
public class SogouAccountActivity extends BaseActivity implements
		BackListener, BaseFragment.FragmentListener {

	private Bitmap bitmap;
	private String appName;
	/**
	 * Holds this activity for the by-name resource lookups below.
	 */
	private SogouAccountActivity mContext;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewByName("sogou_game_sdk_float_account_view");
		mContext = this;

		initViewId();
		// Order matters: initViewId fills appName and bitmap, which nextView then puts into the
		// fragment's arguments.
		nextView();
	}

	private void initViewId() {
		appName = GameUtil.getAppName(this);
		Drawable appIcon = GameUtil.getAppIcon(this);
		bitmap = GameUtil.drawableToBitamp(appIcon);
	}

	private void nextView() {
		FragmentManager fm =getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		AccountFragment fragment = new AccountFragment();
		Bundle bundle = new Bundle();
		bundle.putString("appName", appName);
		
		// The icon goes into the arguments as a Parcelable under the key "bitmap", next to
		// "appName".
		bundle.putParcelable("bitmap", bitmap);
		fragment.setArguments(bundle);
		fragment.setBackListener(this);
		// The first page is not added to the back stack, so popping from later pages stops at it.
		ft.replace(getResIdByName(mContext,"sogou_game_sdk_float_account_rl"), fragment);
		ft.commit();
	}
	
	@Override
	public void back() {
		this.finish();
	}

	/** Pages of the float centre (messages) shown in this account centre. */
	@Override
	public void onNextFragment(Fragment f) {
		getSupportFragmentManager().beginTransaction()
				.replace(getResIdByName(mContext, "sogou_game_sdk_float_account_rl"), f).addToBackStack(null).commit();
	}

	@Override
	public void onBackFragment() {
		getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onFinish() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 
	}
}

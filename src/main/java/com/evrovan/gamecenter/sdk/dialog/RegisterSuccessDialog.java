/*
 * Shows the newly registered account name in an alert dialog, hiding the back button and setting
 * the title text. initView must run before setupView, which writes the name into the TextView that
 * initView finds. cancel and bindPhone take a View, the shape of a view click handler.
 */
package com.evrovan.gamecenter.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class RegisterSuccessDialog extends BaseAlertDialog {

	private Context mContext;
	private String mUser;
	private TextView mUserTv;

	public RegisterSuccessDialog(Context context, String user) {
		super(context);
		mContext = context;
		mUser = user;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();
		initView();
		setupView();
	}

	private void initData() {
	}

	private void initView() {
		TextView mBackTv = (TextView) findViewById(getResIdByName("sogou_game_sdk_back_img_button"));
		mBackTv.setVisibility(View.GONE);
		TextView mLogoTv = (TextView) findViewById(getResIdByName("sogou_game_sdk_logo_text"));
		mLogoTv.setText("帐号注册成功");
		mUserTv = (TextView) findViewById(getResIdByName("sogou_game_sdk_tv_user"));

	}

	private void setupView() {
		mUserTv.setText(mUser);
	}

	public void cancel(View v) {
		dismiss();
	}

	public void bindPhone(View v) {
	}

}

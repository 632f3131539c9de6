/*
 * Shows a non-cancelable loading dialog while a login runs, then closes itself. Callers start it
 * through actionLoginActivity, which stores the listener in a static field before launching the
 * activity. onCreate builds and shows the dialog, registers a receiver for
 * LOGIN_CLOSE_ALERT_ACTION, and starts the UserService login. Both the login result and that
 * broadcast close the activity by sending message 3 to mHandler. onDestroy then dismisses the
 * dialog and unregisters the receiver.
 */
package com.evrovan.gamecenter.sdk;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.GameUtil;

public class SogouProgressDialog extends BaseActivity {

	private static final String TAG = SogouProgressDialog.class.getSimpleName();

	private Dialog dialog;
	/**
	 * Built with the looper of the thread that constructs the activity, so the login callbacks and
	 * the receiver post here instead of calling finish directly; message codes other than 1 and 3
	 * are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (user != null && msg.obj != null) {
					user.setText(msg.obj.toString());
				}
				break;
			case 3:
				finish();
				break;
			}
		}
	};
	private TextView user;
	public static final String LOGIN_CLOSE_ALERT_ACTION = "com.evrovan.gamecenter.login.close";
	private BroadcastReceiver mReceiver;
	/**
	 * Static so actionLoginActivity can set it before the activity exists; a later call replaces
	 * it for any instance still open.
	 */
	private static LoginCallbackListener mLoginCallbackListener;

	private void initReceiver(BroadcastReceiver myReceiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(LOGIN_CLOSE_ALERT_ACTION);
		// Highest priority, so for an ordered broadcast of the close action this receiver runs
		// before other receivers of the same action.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(myReceiver, filter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(getLayoutIdByName(this,"sogou_game_sdk_dialogview"), null);
		RelativeLayout layout = (RelativeLayout) view
				.findViewById(getResIdByName(this,"sogou_game_sdk_dialog_view"));

		// Animation
		ImageView spaceshipImage = (ImageView) view
				.findViewById(getResIdByName(this,"sogou_game_sdk_login_loading_img"));
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				getAnimIdByName(this, "sogou_game_sdk_loading_animation"));
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		dialog = new Dialog(this, getStyleIdByName(this,"sogou_game_sdk_loading_FullHeightDialog"));
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// With cancel turned off the back key cannot dismiss the dialog, so it goes away only
		// through onDestroy after message 3.
		dialog.setCancelable(false);
		// The content box is 267 by 87 dp, converted by GameUtil and truncated to int pixels by
		// the casts.
		dialog.setContentView(
				layout,
				new LinearLayout.LayoutParams((int) GameUtil.dipToPixels(this,
						267.0F), (int) GameUtil.dipToPixels(this, 87.0F)));
		dialog.show();

		// Posts message 3 rather than finishing here, so closing goes through the same handler
		// path as a finished login.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(3);
				}
			}
		};
		initReceiver(mReceiver);

		// Only a message 1 fills this view, and the login below sends none; the handler null-checks it.
		user = (TextView) layout.findViewById(getResIdByName(this,"sogou_game_sdk_login_alert_user"));
		// When login ends this activity closes (message 3), and the result goes on to the listener
		// stored by actionLoginActivity when there is one.
		UserService.getInstance().login(this, new LoginCallbackListener() {
			@Override
			public void loginSuccess(int code, UserInfo userInfo) {
				mHandler.sendEmptyMessage(3);
				if (mLoginCallbackListener != null) {
					mLoginCallbackListener.loginSuccess(code, userInfo);
				}
			}

			@Override
			public void loginFail(int code, String msg) {
				mHandler.sendEmptyMessage(3);
				if (mLoginCallbackListener != null) {
					mLoginCallbackListener.loginFail(code, msg);
				}
			}
		});
	}

	/**
	 * The listener must be stored before startActivity, because the login callback created in
	 * onCreate reads the static field; passing null still runs the login but delivers no result.
	 */
	public static void actionLoginActivity(Context ctx,
			LoginCallbackListener loginCallbackListener) {
		mLoginCallbackListener = loginCallbackListener;
		Intent intent = new Intent(ctx, SogouProgressDialog.class);
		ctx.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The try/finally clears the field even if dismiss throws, so a second onDestroy does not
		// dismiss again.
		if (dialog != null) {
			try {
				dialog.dismiss();
			} finally {
				dialog = null;
			}
		}
		// The field is nulled in finally, so the receiver is never unregistered twice.
		if (mReceiver != null) {
			try {
				unregisterReceiver(mReceiver);
			} finally {
				mReceiver = null;
			}
		}
	}
}

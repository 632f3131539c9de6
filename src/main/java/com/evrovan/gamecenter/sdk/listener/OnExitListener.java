/*
 * Abstract exit helper. Construction builds an exit dialog bound to an Activity, and show() logs a
 * page view before displaying it. Confirming exit tears down the session and then calls the
 * subclass's onCompleted.
 */
package com.evrovan.gamecenter.sdk.listener;

import android.app.Activity;
import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.views.ExitDialog;
import com.evrovan.gamecenter.sdk.views.FloatMenu;

public abstract class OnExitListener {

	private ExitDialog mExitDialog;
	private Context mContext;

	/**确认
	 */
	public abstract void onCompleted();

	public OnExitListener(final Context context) {
		this.mContext = context;
		// A null context also fails this check, because instanceof is false for null.
		if (mContext != null && context instanceof Activity) {
			this.mExitDialog = new ExitDialog(mContext) {

				@Override
				public void exit() {
					// The user info is read before release() and cleanLoginState() run, and
					// onCompleted is called last.
					FloatMenu.userInfo = SogouGamePlatform.getInstance().getUserInfo();
					SogouGamePlatform.release();
					UserService.getInstance().cleanLoginState(mContext);
					OnExitListener.this.onCompleted();
				}
			};
		} else {
			throw new IllegalArgumentException("context is null & context is not activity type!");
		}
	}

	public Context getContext() {
		return mContext;
	}

	/**退出确认窗口
	 */
	public void show() {
		// The page view is sent on every call, even when the dialog is already showing.
		new PvTranscation(null, mContext, "quit", "quit_show_ads").get();
		if (mExitDialog != null && !mExitDialog.isShowing()) {
			mExitDialog.show();
		}
	}

}

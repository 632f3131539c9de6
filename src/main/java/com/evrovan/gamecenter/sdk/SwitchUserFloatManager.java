/*
 * Manages one floating account-switch button drawn above other windows, through a singleton built
 * lazily on first use. create attaches the view to the WindowManager only when none is attached,
 * near the top right, and routes its click to UserService.switchUser1 with the caller's listener.
 * remove detaches it using the context saved by create, and isShowing reports whether a view is
 * attached. The WindowManager and the layout params are cached after the first call and reused by
 * later create calls.
 */
package com.evrovan.gamecenter.sdk;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.evrovan.gamecenter.sdk.listener.SwitchUserListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.views.FloatSwitchView;

public class SwitchUserFloatManager {

	private Context mContext;
	/**
	 * 悬浮切换账号视图
	 */
	private FloatSwitchView smallWindow;
	/**
	 * 用于更新小悬浮窗的位置
	 */
	private LayoutParams smallWindowParams;
	/**
	 * 悬浮窗控件.悬浮窗服务的控制类
	 */
	private WindowManager mWindowManager;

	private SwitchUserFloatManager() {

	}

	/**
	 * The JVM initializes the holder class only on the first getInstance call, which makes
	 * creation lazy and runs it exactly once, even across threads.
	 */
	private static class SwitchUserFloatManagerHolder {
		private static SwitchUserFloatManager init = new SwitchUserFloatManager();
	}

	public static SwitchUserFloatManager getInstance() {
		return SwitchUserFloatManagerHolder.init;
	}

	/**
	 * 创建一个悬浮窗。初始位置为屏幕的右上方。
	 * 
	 */
	public void create(final Context context,
			final SwitchUserListener switchUserListener) {
		mContext=context;
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		// A call while a view already exists only changes mContext; the button keeps the listener
		// from the call that created it.
		if (smallWindow == null) {
			smallWindow = new FloatSwitchView(context);
			smallWindow.findViewById(BaseActivity.getResIdByName(context,"sogou_game_sdk_float_switch")).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UserService.getInstance().switchUser1(context, switchUserListener);
				}
			});
			// The params are built once, so a create after remove reuses the position computed
			// from the first call's screen width.
			if (smallWindowParams == null) {
				smallWindowParams = new LayoutParams();
				// TYPE_PHONE lets the view float above applications. NOT_TOUCH_MODAL passes
				// touches outside the view to the windows behind it, and NOT_FOCUSABLE leaves key
				// input with the game.
				smallWindowParams.type = LayoutParams.TYPE_PHONE;
				smallWindowParams.format = PixelFormat.RGBA_8888;
				smallWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
						| LayoutParams.FLAG_NOT_FOCUSABLE;
				smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				smallWindowParams.width = FloatSwitchView.viewWidth;
				smallWindowParams.height = FloatSwitchView.viewHeight;
				// x counts from the left edge because gravity is LEFT|TOP; on a screen 1080 pixels
				// wide, 1080 - 150 - 33 gives x = 897.
				smallWindowParams.x = screenWidth - 150 - 33;
				smallWindowParams.y = 45;
			}
			smallWindow.setParams(smallWindowParams);
			windowManager.addView(smallWindow, smallWindowParams);
		}
	}


	/**
	 * 将小悬浮窗从屏幕上移除。
	 */
	public void remove() {
		// Before any create call, mContext is null and nothing is removed.
		if (mContext!=null) {
			if (smallWindow != null) {
				WindowManager windowManager = getWindowManager(mContext);
				windowManager.removeView(smallWindow);
				smallWindow = null;
			}
		}
	}

	public boolean isShowing() {
		if (smallWindow != null) {
			return true;
		}
		return false;
	}

	/**
	 * 如果 WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager
	 */
	private WindowManager getWindowManager(Context context) {
		// The WindowManager from the first context passed in is kept and returned for every later
		// context.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

}

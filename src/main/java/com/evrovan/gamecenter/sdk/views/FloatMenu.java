/*
 * Manages one floating icon window over an activity. show() first routes to the proxy SDK when
 * needed and checks for a logged-in user. It then has createMenuIcon build or reuse the
 * FloatMenuIcon and its LayoutParams, and showMenuIcon add the icon to the WindowManager. Taps and
 * drags come back through the FloatMenuIconListener callbacks and toggle the icon's bar by posting
 * messages to the icon's handler. Whether the bar is open is kept in the static
 * Constants.Keys.IS_BARSHOW, which show, hide and the callbacks all read or write.
 */
package com.evrovan.gamecenter.sdk.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.FloatMenuIconListener;
import com.evrovan.gamecenter.sdk.listener.SwitchUserListener;
import com.evrovan.gamecenter.sdk.othersdk.Proxy;
import com.evrovan.gamecenter.sdk.util.Logger;

public class FloatMenu implements FloatMenuIconListener{
	public static UserInfo userInfo;
	private WindowManager mWindowManager;
	private FloatMenuIcon mFloatMenuIcon;
	private WindowManager.LayoutParams floatMenuIconParams;
	private Context mContext;
	private final static String TAG = "FloatMenuManager";
	private SogouGamePlatform.SogouGameConfig gameConfig;

	/**
	 * Read once at construction; show, hide and setSwitchUserListener use it to decide whether to
	 * hand everything to the proxy SDK instead.
	 */
	private String mSourceId = SogouGamePlatform.getInstance().getSourceId();

	/**
	 * 游戏进入全屏界面时，悬浮窗的XY坐标数据
	 */
	private int x = -1, y = -1;

	/** 游戏切换全屏/半屏时，params是否做更新 */
	private boolean isRefresh;

	private static FloatMenu instance;

	/**
	 * Only the first call's context and fullscreen flag are kept; every later call returns that
	 * same instance and ignores its arguments.
	 */
	public static synchronized FloatMenu getInstance(Context context, boolean isFullscreen){
		if (instance==null) {
			instance = new FloatMenu(context, isFullscreen);
		}
		return instance;
	}

	/**
	 * The game config fetched here is sent with hide's page-view report.
	 */
	public FloatMenu(Context context, boolean isFullscreen){
		this.mContext = context;
		this.isFullscreen = isFullscreen;
		gameConfig = SogouGamePlatform.getInstance().getGameConfig();
	}

	/**
	 * This form leaves isFullscreen false and gameConfig unset.
	 */
	public FloatMenu(Context context){

		this.mContext = context;

	}

	/**
	 * x counts from the right edge and y from the top. isRefresh turns true only when the pair
	 * differs from the stored one. For example (-1,-1) then (50,200) gives true, and a repeat of
	 * (50,200) gives false. A true flag makes the next createMenuIcon build a new icon and new
	 * params, so new coordinates take effect only on the next show.
	 */
	public void setParamsXY(int x, int y){

		if (this.x == x && this.y == y) {
			this.isRefresh = false;
		} else {
			this.isRefresh = true;
		}
		this.x = x;
		this.y = y;
	}

	/**
	 * Create a floating menu icon.
	 */
	private void createMenuIcon(){
		// Saved position from the "float_menu" preferences; both read 0 when nothing was stored.
		int mPosition_x = 0;
		int mPosition_y = 0;
		//获得屏幕宽度
		int windowChange = mWindowManager.getDefaultDisplay().getWidth();
		// The existing icon is reused unless coordinates changed; on reuse only its fade is
		// restarted.
		if (mFloatMenuIcon == null || isRefresh) {

			mFloatMenuIcon = new FloatMenuIcon(mContext,isFullscreen);
			// The stored switch-user listener is passed on, since setSwitchUserListener may have
			// run before this icon existed.
			mFloatMenuIcon.setListener(this);

			if (mSwitchUserListener != null) {
				mFloatMenuIcon.setSwitchUserListener(mSwitchUserListener);
			}

			mSharedPreferences = mContext.getSharedPreferences("float_menu", Context.MODE_PRIVATE);
			mPosition_x = mSharedPreferences.getInt("position_x", 0);
			mPosition_y = mSharedPreferences.getInt("position_y", 0);

			// Params are built on first show and rebuilt when setParamsXY changed the
			// coordinates.
			if (floatMenuIconParams == null || isRefresh) {

				floatMenuIconParams = new WindowManager.LayoutParams();
				// A saved position is used only when stored x and y differ. Unset prefs read 0 and
				// 0, so they fall to the default branch, and so does a saved point with equal
				// coordinates such as (300,300).
				if (mSharedPreferences != null && mPosition_x != mPosition_y) {
					floatMenuIconParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

					floatMenuIconParams.format = PixelFormat.RGBA_8888;
					floatMenuIconParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					floatMenuIconParams.gravity = Gravity.TOP | Gravity.LEFT;
					floatMenuIconParams.width = mFloatMenuIcon.getViewWidth();
					floatMenuIconParams.height = mFloatMenuIcon.getViewHeight();
					floatMenuIconParams.x = mSharedPreferences.getInt("position_x", 0);
					floatMenuIconParams.y = mSharedPreferences.getInt("position_y", 0);
				} else {
					floatMenuIconParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
					floatMenuIconParams.format = PixelFormat.RGBA_8888;
					floatMenuIconParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					floatMenuIconParams.gravity = Gravity.TOP | Gravity.LEFT;
					floatMenuIconParams.width = mFloatMenuIcon.getViewWidth();
					floatMenuIconParams.height = mFloatMenuIcon.getViewHeight();
					// With TOP|LEFT gravity, params.x is measured from the left. On a 1080 px
					// display, x=200 gives 880, and with no setParamsXY (-1) the icon sits at
					// 1070, with y defaulting to 10.
					if (this.x != -1) {
						floatMenuIconParams.x = windowChange - x;
					} else {
						floatMenuIconParams.x = windowChange - 10;
					}
					if (this.y != -1) {
						floatMenuIconParams.y = y;
					} else {
						floatMenuIconParams.y = 10;
					}
				}
			}
			mFloatMenuIcon.setParams(floatMenuIconParams);
		} else {
			mFloatMenuIcon.startFadeMenuIcon();
		}
	}

	/**
	 * Set only by showMenuIcon, so hideMenuIcon removes only a view this class added.
	 */
	private boolean isIconShow;

	/**
	 * Show the floating menu icon.
	 */
	private void showMenuIcon(){
		//避免重复添加，添加之前，做下是否存在的判断
		if (mFloatMenuIcon.getParent() == null && !((Activity) mContext).isFinishing()) {
			// mContext must be an Activity here because of the cast. The view is added only when
			// the icon has no parent and the activity is not finishing.
			mWindowManager.addView(mFloatMenuIcon, floatMenuIconParams);
			isIconShow = true;
		}
	}

	/**
	 * 隐藏悬浮按钮
	 */
	private void hideMenuIcon(){
		if (isIconShow) {
			if (mFloatMenuIcon.getParent() != null) {
				mWindowManager.removeView(mFloatMenuIcon);
				isIconShow = false;
			}
		}
	}

	/**
	 * Refreshed on each show; onClick compares the tap's x against half of screenWidth.
	 */
	int screenWidth, screenHeight;

	boolean isFullscreen;

	/**
	 * 显示切换用户、游戏中心、个人中心图标
	 * 
	 * @param x
	 */
	private void showMenuBar(float x){

		Logger.d(TAG, "showMenuBar");
		Constants.Keys.IS_BARSHOW = true;
		// MENU_NO_MOVE is sent before the side message, so both reach the icon's handler in that
		// order.
		Message message = new Message();
		message.what = FloatMenuIcon.MENU_NO_MOVE;
		mFloatMenuIcon.handler.sendMessage(message);
		//判断在屏幕的哪一边
		if (x > screenWidth / 2) {
			// Integer half width: on a 1080 screen a tap at x=700 (>540) sends MENU_LEFT, and a
			// tap at x=540 or less sends MENU_RIGHT.
			Message msg = new Message();
			msg.what = FloatMenuIcon.MENU_LEFT;
			mFloatMenuIcon.handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = FloatMenuIcon.MENU_RIGHT;
			mFloatMenuIcon.handler.sendMessage(msg);
		}
	}

	/**
	 * 隐藏切换用户、游戏中心、个人中心图标
	 */
	public void hideMenuBar(){
		// Needs an icon, so it is only valid after show has created one.
		Message msg = new Message();
		msg.what = FloatMenuIcon.MENU_DEFAUlT;
		mFloatMenuIcon.handler.sendMessage(msg);
		Constants.Keys.IS_BARSHOW = false;
	}

	/**
	 * 显示或隐藏切换用户、游戏中心、个人中心图标
	 */
	@Override
	public void onClick(float x ,float y) {

		Logger.d(TAG, "onClick.." + "x:" + x + " y:" + y + " isBarShow:"
				+ Constants.Keys.IS_BARSHOW);

		Logger.d(TAG, "FloatMenuIcon Width:" + mFloatMenuIcon.getWidth() + " Height:" + mFloatMenuIcon.getHeight() + " screenWidth:" + screenWidth);

		// Toggles on the shared flag, so a hide() between taps makes the next tap open the bar
		// again.
		if (!Constants.Keys.IS_BARSHOW) {
			showMenuBar(x);
		} else {
			hideMenuBar();
		}

	}

	@Override
	public void onMove() {
		// Any drag of the icon collapses the bar.
		hideMenuBar();
	}

	boolean isShow = false;

	private SogouGamePlatform mSogouGamePlatform = SogouGamePlatform.getInstance();

	public void show(){
		if (!isShow) {
			// The proxy path returns without setting isShow, so every call delegates again.
			if (Proxy.getInstance().isOtherSDK(mContext, mSourceId)) {
				Proxy.getInstance().showFloatViewTool(mContext);
				return;
			}
			if (mContext != null){
				// The page-view report is sent before the login check, so it is sent even when the
				// login prompt follows.
				new PvTranscation(null, mContext, "gnx", "xfcd_show").get();
			}
			UserInfo mUserInfo = mSogouGamePlatform.getUserInfo();
			// With no user, a login prompt is shown and isShow stays false, so a later call tries
			// again.
			if (mUserInfo==null) {
				Toast.makeText(mContext, "请先登录帐号!", Toast.LENGTH_LONG).show();
				return;
			}
			if (!isShow) {
				if(mWindowManager == null){
					mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				}
				// Screen size is re-read on every show so onClick uses the current width.
				screenWidth = mWindowManager.getDefaultDisplay().getWidth();
				screenHeight = mWindowManager.getDefaultDisplay().getHeight();
				// create the menu icon
				createMenuIcon();
				//添加悬浮按钮
				showMenuIcon();
				isShow = true;
			}

		}

	}



	public void hide(){

		if (Proxy.getInstance().isOtherSDK(mContext, mSourceId)) {
			Proxy.getInstance().hideFloatViewTool(mContext);
			return;
		}
		// Teardown runs only when this class showed the icon; isShow is cleared either way.
		if(mContext!=null&&isShow){

			new PvTranscation(null, mContext, "gnx", "xfcd_hide", gameConfig).get();

			mFloatMenuIcon.deficon1();
			mFloatMenuIcon.deficon();

			hideMenuIcon();

			Constants.Keys.IS_BARSHOW = false;
		}
		isShow = false;
		// FloatMenuIcon.isOnClick is set to true only while the icon's static dialog flag is
		// false.
		if(!FloatMenuIcon.isDialogShow){

			FloatMenuIcon.isOnClick = true;
		}


	}

	private SharedPreferences mSharedPreferences;
	private SwitchUserListener mSwitchUserListener;

	/**
	 * 切换用户监听
	 * @param listener
	 */
	public void setSwitchUserListener(SwitchUserListener listener) {
		if (Proxy.getInstance().isOtherSDK(mContext, mSourceId)) {
			Proxy.getInstance().switchUser(mContext, listener);
			return;
		}
		// Stored so that an icon created later receives it in createMenuIcon, and forwarded now if
		// an icon already exists.
		this.mSwitchUserListener = listener;
		if (mFloatMenuIcon != null) {
			mFloatMenuIcon.setSwitchUserListener(listener);
		}
	}
}

/*
 * Builds the panel of a floating menu that sits in a WindowManager window. The constructor picks
 * one of two layouts by whether the current user is an express user. It then wires the entry click
 * listeners, each of which hides the menu through the owning FloatMenu, sends a page-view request
 * and runs its action. The owner must hand over the window params with setParams before moving the
 * panel with updateViewPosition. Touches on the panel are consumed and never move it.
 */
package com.evrovan.gamecenter.sdk.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.SogouRegActivity;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;

import java.lang.reflect.Field;
import java.util.List;

public class FloatMenuBar extends LinearLayout{

	private boolean isFullscreen;
	
	private Context mContext;
	private FloatMenu mFloatMenuManager;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yInScreen;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float yDownInScreen;

    /**
     * 记录手指按下时在悬浮按钮上的横坐标的值
     */
    private float xInView;

    /**
     * 记录手指按下时在悬浮按钮上的纵坐标的值
     */
    private float yInView;

    /**
     * viewWidth and viewHeight are copied from the background's layout params at the end of the
     * constructor.
     */
    private int viewHeight;

	private WindowManager.LayoutParams mParams;

	private int viewWidth;
	
	private WindowManager windowManager;
	
	/**
	 * Cached status bar height in pixels; 0 means it has not been looked up yet or the lookup
	 * failed.
	 */
	private int statusBarHeight;
	
    public int getViewWidth() {
		return viewWidth;
	}
    public int getViewHeight() {
		return viewHeight;
	}

	public FloatMenuBar(FloatMenu floatMenuManager,Context context,boolean isFullscreen) {
    	super(context);
    	this.mContext = context;
    	this.isFullscreen = isFullscreen;
    	this.mFloatMenuManager = floatMenuManager;
    	windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		View view = null;
    	UserInfo user = SogouGamePlatform.getInstance().getUserInfo();
		// Express users get the layout with a third, perfect-account entry; all other users get
		// the two-entry layout with only switch user and customer service.
		if (user.isExpressUser()){
			LayoutInflater.from(context).inflate(
					BaseActivity.getLayoutIdByName(context,"sogou_game_sdk_float_menu"), this);
			
			view = findViewById(BaseActivity.getResIdByName(context,"sogou_game_sdk_float_menu_bg"));
			
			// The background is set to wrap its content before its size is read below.
			LayoutParams lp = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);

			view.findViewById(BaseActivity.getResIdByName(context,"sogou_game_sdk_float_menu_switch_user_rl"))
					.setOnClickListener(mSwitchUser);
			view.findViewById(BaseActivity.getResIdByName(context,"sogou_game_sdk_float_menu_customer_service_rl"))
					.setOnClickListener(mCustomerService);
			view.findViewById(BaseActivity.getResIdByName(context,"sogou_game_sdk_float_menu_perfect_account_rl"))
					.setOnClickListener(mPerfectAccount);
		} else {
			LayoutInflater.from(context).inflate(
					BaseActivity.getLayoutIdByName(context,"sogou_game_sdk_float_menu2"), this);

			view =findViewById(BaseActivity.getResIdByName(context,"sogou_game_sdk_float_menu_bg"));
			
			LayoutParams lp = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			view.findViewById(BaseActivity.getResIdByName(context,"sogou_game_sdk_float_menu_switch_user_rl"))
						.setOnClickListener(mSwitchUser);
			view.findViewById(BaseActivity.getResIdByName(context,"sogou_game_sdk_float_menu_customer_service_rl"))
						.setOnClickListener(mCustomerService);

		}
				
		// Both values read back the WRAP_CONTENT constant (-2) set above, not pixel sizes, because
		// the view has not been measured yet.
		viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        
	}
    /**
     * Each listener first hides the menu bar, then fires a page-view request with no callback and
     * runs its action; here the user switch comes before the page view.
     */
    private View.OnClickListener mSwitchUser = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mFloatMenuManager.hideMenuBar();
			SogouGamePlatform.getInstance().switchUser(mContext, null);
			new PvTranscation(null,mContext, "xfcd", "xfcd_qhzh").get();
			
		}
	};
	
	private View.OnClickListener mCustomerService = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mFloatMenuManager.hideMenuBar();
			new PvTranscation(null,mContext, "xfcd", "xfcd_kf").get();
			SogouGamePlatform.getInstance().goFeedBack(mContext);
		}
	};
	
	private View.OnClickListener mPerfectAccount = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mFloatMenuManager.hideMenuBar();
			new PvTranscation(null,mContext, "xfcd", "xfcd_wszh").get();
			SogouRegActivity.perfectAccount(mContext, null);
		}
	};
	
    public FloatMenuBar(Context context, List<String> config, boolean isFullscreen) {
		super(context);

	}

	/**
	 * 消费所有触摸事件，菜单本身不随手指移动。
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
			// Only a default branch exists, so every action, including down and move, falls
			// through to returning true.
			default:
				break;

        }
        return true;
    }

    /**
     * 设置WindowManager.LayoutParams参数
     *
     * @param params
     */
    public void setParams(WindowManager.LayoutParams params) {
        // Must be called before either updateViewPosition overload, since both write into these
        // params and apply them.
        mParams = params;
    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition() {
        // The window origin is the finger's screen position minus the offset where it first
        // touched the view; a finger at x 300 that touched 20 px in gives x 280, keeping that
        // point under the finger.
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        windowManager.updateViewLayout(this, mParams);
    }
    
    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    public void updateViewPosition(int x,int y) {
    	mParams.x = x;
    	mParams.y = y;
    	// WindowManager only accepts this once the view has been added to it.
    	windowManager.updateViewLayout(this, mParams);
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
        	
            try {
                // Looks up the internal dimen resource id by reflection and converts it to pixels.
                // Any failure is printed and leaves the cache at 0, so the lookup is tried again
                // on the next call.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

}

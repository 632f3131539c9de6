/*
 * Serves as the base plain Dialog: it removes the title feature, clears the window background,
 * goes fullscreen and wires an optional shared title bar of back, close, title and edit views
 * looked up by resource name. Construction runs init, which also records the context's orientation
 * in the static orientationType that isLandscape reads. onCreate finds the bar views and attaches
 * this class as their click listener; onClick dismisses on close and ignores back. setNavigation
 * sets the title text and per-view visibility, and the sizing methods scale the display size into
 * the window's LayoutParams.
 */
package com.evrovan.gamecenter.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;

/**
 * Dialog对话框基类
 *
 */
public class BaseDialog extends Dialog implements android.view.View.OnClickListener{
	/**
	 * From the runtime class, so logs name the concrete subclass.
	 */
	private final String TAG = getClass().getSimpleName();
	public Context mContext;
	/**
	 * Shared by every instance: each construction overwrites it with the new context's
	 * orientation, and it stays landscape until the first dialog is built; orientations other than
	 * landscape and portrait leave the previous value.
	 */
	public static int orientationType = Configuration.ORIENTATION_LANDSCAPE;

	public BaseDialog(Context context) {
		// The default constructor applies a style resolved by name instead of the platform dialog
		// theme.
		super(context, BaseActivity.getStyleIdByName(context, "Activity_MyDialog"));
		init(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		this.getWindow().setBackgroundDrawableResource(getDrawbleIdByName("sogou_game_sdk_drawable_transparent"));
		// requestWindowFeature must run before content is set, which holds here because init runs
		// during construction.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  //横屏
	    	orientationType = Configuration.ORIENTATION_LANDSCAPE;
		}else if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){  //竖屏
			orientationType = Configuration.ORIENTATION_PORTRAIT;
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The fullscreen flag hides the status bar while this dialog is shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        
        // Title-bar views are found only if the content view is already set; any that are missing
        // stay null and get no listener.
        backBtn = (ImageButton) window.findViewById(getResIdByName("sogou_game_sdk_dialog_title_back"));
        closeBtn = (ImageButton) window.findViewById(getResIdByName("sogou_game_sdk_dialog_title_close"));
        titleTv = (TextView) window.findViewById(getResIdByName("sogou_game_sdk_dialog_title_content"));
        
        editTv = (TextView) window.findViewById(getResIdByName("sogou_game_sdk_tv_right_edit"));
        
        if(backBtn != null){
        	backBtn.setOnClickListener(this);
        }
        if(closeBtn != null){
        	closeBtn.setOnClickListener(this);
        }
        if(editTv != null){
        	editTv.setOnClickListener(this);
        }
    }
	
	/**
	 * 百分比形式设置大小
	 *
	 * @param percentX
	 * @param percentY
	 */
	public void setSize(float percentX, float percentY){
		// Uses the dialog window's own WindowManager, so no Activity cast is needed; all three
		// sizing methods truncate, e.g. 1920x1080 with setSize(0.8f, 0.8f) gives 1536 by 864.
		WindowManager m = this.getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		android.view.Window dialogWindow = this.getWindow();
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
		Point outSize = new Point();
		d.getSize(outSize);
		p.height = (int) (outSize.y * percentY);   //高度设置为屏幕的
		p.width = (int) (outSize.x * percentX);    //宽度设置为屏幕的
		dialogWindow.setAttributes(p);
		
		Logger.d(TAG, "screen size : " + outSize.x + "*" + outSize.y);
	}
	
	/**
	 * 百分比形式设置宽度
	 *
	 * @param percentX
	 */
	public void setWidth(float percentX){
		WindowManager m = this.getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		android.view.Window dialogWindow = this.getWindow();
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
		Point outSize = new Point();
		d.getSize(outSize);
		// Only width changes; height keeps its current LayoutParams value.
		p.width = (int) (outSize.x * percentX);    //宽度设置为屏幕的
		dialogWindow.setAttributes(p);
		
		Logger.d(TAG, "screen size : " + outSize.x + "*" + outSize.y);
	}
	
	/**
	 * 百分比形式设置高度
	 *
	 * @param percentY
	 */
	public void setHeight(float percentY){
		WindowManager m = this.getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		android.view.Window dialogWindow = this.getWindow();
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
		Point outSize = new Point();
		d.getSize(outSize);
		// Only height changes; width keeps its current LayoutParams value.
		p.height = (int) (outSize.y * percentY);    //高度设置为屏幕的
		dialogWindow.setAttributes(p);
		
		Logger.d(TAG, "screen size : " + outSize.x + "*" + outSize.y);
	}
	
	/**
	 * 获取资源ID
	 *
	 * @param resourcesName
	 * @return
	 */
	public int getResIdByName(String resourcesName) {
		return GameUtil.getResIdByName(mContext, resourcesName);
	}

	/**
	 * 获取图片资源
	 *
	 * @param resourcesName
	 * @return
	 */
	public int getDrawbleIdByName(String resourcesName) {
		return GameUtil.getDrawbleIdByName(mContext, resourcesName);
	}
	
	/**
	 * 获取string资源
	 *
	 * @param resourcesName
	 * @return
	 */
	public int getStringIdByName(String resourcesName) {
		return GameUtil.getStringIdByName(mContext, resourcesName);
	}
	
	/**
	 * 获取Color资源
	 *
	 * @param resourcesName
	 * @return
	 */
	public int getColorIdByName(String resourcesName) {
		return GameUtil.getColorIdByName(mContext, resourcesName);
	}
	
	/**
	 * 获取资源文件ID
	 *
	 * @param reourcesType
	 * @param resourcesName
	 * @return
	 */
	public int getResIdByName(String reourcesType, String resourcesName) {
		return GameUtil.getResIdByName(mContext, reourcesType, resourcesName);
	}

	/**
	 * 获取布局ID
	 *
	 * @param resourcesName
	 * @return
	 */
	public int getLayoutIdByName(String resourcesName) {
		return GameUtil.getLayoutIdByName(mContext, resourcesName);
	}

	/**
	 * 获取动画ID
	 *
	 * @param resourcesName
	 * @return
	 */
	public int getAnimIdByName(String resourcesName) {
		return GameUtil.getAnimIdByName(mContext, resourcesName);
	}
	
	/**
	 * 获取Style ID
	 *
	 * @param resourcesName
	 * @return
	 */
	public int getStyleIdByName(String resourcesName) {
		return GameUtil.getStyleIdByName(mContext, resourcesName);
	}
	
	
	/**
	 * 是否横屏
	 *
	 * @return
	 */
	public static boolean isLandscape(){
		// Reads the static field, so the answer reflects the last constructed dialog rather than
		// the current configuration.
		if(orientationType == Configuration.ORIENTATION_LANDSCAPE){
			return true;
		}
		return false;
	}
	
	/**
	 * 设置标题栏
	 *
	 * @param title
	 * @param visibility
	 */
	public void setNavigation(String title, int... visibility){
		// The title is set only if the title view was found.
		if(titleTv != null){
			titleTv.setText(title);
		}
		
		// Visibility values map by position, 0 back, 1 close, 2 edit, and extra values are
		// ignored; setNavigation("Help", View.GONE, View.VISIBLE) hides back, shows close and
		// leaves edit as it is.
		for (int i = 0; i < visibility.length; i++) {
			switch (i) {
			case 0:
				backBtn.setVisibility(visibility[0]);
				break;
			case 1:
				closeBtn.setVisibility(visibility[1]);
				break;	
			case 2:	
				editTv.setVisibility(visibility[2]);
			default:
				break;
			}
		}
	}
	
	/**
	 * Assigned in onCreate; setNavigation reads them afterwards.
	 */
	private ImageButton backBtn;
	private ImageButton closeBtn;
	private TextView titleTv;
	private TextView editTv;

	/**
	 * Edit-view clicks also arrive here but match neither ID, so they do nothing unless a subclass
	 * overrides onClick.
	 */
	public void onClick(View v) {
		int id = v.getId();
		int backId = getResIdByName("sogou_game_sdk_dialog_title_back");
		int closeId = getResIdByName("sogou_game_sdk_dialog_title_close");
		if(id == backId){
			// 返回键在此不做处理
		}else if(id == closeId){
			dismiss();
		}
	}
}

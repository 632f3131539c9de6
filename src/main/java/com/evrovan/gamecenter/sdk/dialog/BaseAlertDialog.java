/*
 * Serves as the base AlertDialog for the ad dialogs, giving them a transparent window background,
 * percentage sizing against the default display, an orientation check and name-to-ID resource
 * lookups through GameUtil. Both constructors end in init, which stores the context that every
 * other method reads. Each sizing method reads the display size, scales it and writes the result
 * back into the window's LayoutParams, so it acts on the existing window; the ad dialogs call them
 * from onCreate and again on focus changes.
 */
package com.evrovan.gamecenter.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;

/**
 * AlertDialog弹窗基类
 *
 */
public class BaseAlertDialog extends AlertDialog{
	/**
	 * Built from the runtime class, so log lines name the concrete subclass.
	 */
	private final String TAG = getClass().getSimpleName();
	/**
	 * Set in init from the constructor argument; every sizing, orientation and lookup method reads
	 * it.
	 */
	public Context mContext;

	public BaseAlertDialog(Context context) {
		super(context);
		init(context);
	}

	public BaseAlertDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		// Transparent background so only the layout's own drawing shows around the content.
		this.getWindow().setBackgroundDrawableResource(getDrawbleIdByName("sogou_game_sdk_drawable_transparent"));
	}
	
	/**
	 * 百分比形式设置大小（相对于手机全屏）
	 *
	 * @param percentX
	 * @param percentY
	 */
	public void setSize(float percentX, float percentY){
		// The cast throws ClassCastException unless the dialog was built with an Activity context;
		// setWidth and setHeight share this requirement.
		WindowManager m = ((Activity)mContext).getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		android.view.Window dialogWindow = this.getWindow();
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
		Point outSize = new Point();
		d.getSize(outSize);
		// Both values are truncated to int; on a 1920x1080 display, setSize(0.5f, 0.9f) yields 960
		// wide by 972 high.
		p.height = (int) (outSize.y * percentY);   //高度设置为屏幕的
		p.width = (int) (outSize.x * percentX);    //宽度设置为屏幕的
		dialogWindow.setAttributes(p);
		
		Logger.d(TAG, "screen size : " + outSize.x + "*" + outSize.y);
	}
	
	/**
	 * 百分比形式设置宽度（相对于手机全屏）
	 *
	 * @param percentX
	 */
	public void setWidth(float percentX){
		WindowManager m = ((Activity)mContext).getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		android.view.Window dialogWindow = this.getWindow();
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
		Point outSize = new Point();
		d.getSize(outSize);
		// Only width is written; height keeps whatever the LayoutParams already held.
		p.width = (int) (outSize.x * percentX);    //宽度设置为屏幕的
		dialogWindow.setAttributes(p);
		
		Logger.d(TAG, "screen size : " + outSize.x + "*" + outSize.y);
	}
	
	/**
	 * 百分比形式设置高度（相对于手机全屏）
	 *
	 * @param percentY
	 */
	public void setHeight(float percentY){
		WindowManager m = ((Activity)mContext).getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		android.view.Window dialogWindow = this.getWindow();
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
		Point outSize = new Point();
		d.getSize(outSize);
		p.height = (int) (outSize.y * percentY);    //高度设置为屏幕的
		dialogWindow.setAttributes(p);
		
		Logger.d(TAG, "screen size : " + outSize.x + "*" + outSize.y);
	}
	
	/**
	 * 百分比形式设置宽高相等，横屏取屏幕高度的百分比，竖屏取屏幕宽度的百分比
	 *
	 * @param percent
	 * @param isLandscape
	 */
	public void setSquareSize(float percent, boolean isLandscape){
		// The WindowManager comes from getSystemService here and in setSameSize, so these two work
		// with any Context.
		WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		android.view.Window dialogWindow = this.getWindow();
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
		Point outSize = new Point();
		d.getSize(outSize);
		// Both sides copy one computed value, so the window stays square in either orientation.
		if(isLandscape){
			p.height = (int) (outSize.y * percent);   //高度设置为屏幕的
			p.width = p.height;    //宽度设置为屏幕的
		}else{
			p.width = (int) (outSize.x * percent);    //宽度设置为屏幕的
			p.height = p.width;   //高度设置为屏幕的
		}
		dialogWindow.setAttributes(p);
	}
	
	/**
	 * 百分比形式设置宽或高，区分横竖屏
	 *
	 * @param percentX
	 * @param percentY
	 * @param isLandscape
	 */
	public void setSameSize(float percentX, float percentY, boolean isLandscape){
		WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		android.view.Window dialogWindow = this.getWindow();
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
		Point outSize = new Point();
		d.getSize(outSize);
		// Landscape swaps axes: width scales the display height and height the display width, so
		// on 1920x1080, setSameSize(0.5f, 0.5f, true) gives 540 by 960.
		if(isLandscape){  //横屏
			p.width = (int) (outSize.y * percentX);    //宽度设置为屏幕的
			p.height = (int) (outSize.x * percentY);   //高度设置为屏幕的
		}else{
			p.width = (int) (outSize.x * percentX);    //宽度设置为屏幕的
			p.height = (int) (outSize.y * percentY);   //高度设置为屏幕的
		}
		dialogWindow.setAttributes(p);
	}
	
	/**
	 * 是否横屏
	 *
	 * @return
	 */
	public boolean isLandScape(){
		// Starts false, so any orientation other than landscape, including undefined, reports
		// false.
		boolean flag = false;
	    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  //横屏
			flag = true;
		}else if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){  //竖屏
			flag = false;
		}
	    
	    return flag;
	}
	
	/**
	 * 获取资源ID
	 *
	 * @param resourcesName
	 * @return
	 */
	public int getResIdByName(String resourcesName) {
		// These lookups all pass mContext and the name to the matching GameUtil helper and return
		// its result unchanged.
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
	
}

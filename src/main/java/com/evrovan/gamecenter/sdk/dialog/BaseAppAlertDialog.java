/*
 * Provides the same transparent background, percentage sizing, orientation check and GameUtil
 * resource lookups as the Activity-bound base. Here, though, every sizing method gets the
 * WindowManager via getSystemService, so no cast to Activity is needed. Both constructors run
 * init, which stores mContext before any other method can use it. The sizing methods read the
 * default display size, scale it, truncate to int and write the result into the window's existing
 * LayoutParams.
 */
package com.evrovan.gamecenter.sdk.dialog;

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
 */
public class BaseAppAlertDialog extends AlertDialog {
    /**
     * From the runtime class, so logs name the concrete subclass.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Set in init and read by every sizing, orientation and lookup method.
     */
    public Context mContext;

    public BaseAppAlertDialog(Context context) {
        super(context);
        init(context);
    }

    public BaseAppAlertDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Replaces the theme's window background with a transparent drawable resolved by name.
        this.getWindow().setBackgroundDrawableResource(getDrawbleIdByName("sogou_game_sdk_drawable_transparent"));
    }

    /**
     * 百分比形式设置大小（相对于手机全屏）
     *
     * @param percentX
     * @param percentY
     */
    public void setSize(float percentX, float percentY) {
        // Fetching the WindowManager as a system service means mContext need not be an Activity.
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.Window dialogWindow = this.getWindow();
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        Point outSize = new Point();
        d.getSize(outSize);
        p.height = (int) (outSize.y * percentY);   //高度设置为屏幕的
        // Values are truncated: a 1080x1920 screen with setSize(0.9f, 0.5f) gives 972 wide by 960
        // high.
        p.width = (int) (outSize.x * percentX);    //宽度设置为屏幕的
        dialogWindow.setAttributes(p);

        Logger.d(TAG, "screen size : " + outSize.x + "*" + outSize.y);
    }

    /**
     * 百分比形式设置宽度（相对于手机全屏）
     *
     * @param percentX
     */
    public void setWidth(float percentX) {
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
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
     * 百分比形式设置高度（相对于手机全屏）
     *
     * @param percentY
     */
    public void setHeight(float percentY) {
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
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
     * 百分比形式设置宽高相等，横屏取屏幕高度的百分比，竖屏取屏幕宽度的百分比
     *
     * @param percent
     * @param isLandscape
     */
    public void setSquareSize(float percent, boolean isLandscape) {
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.Window dialogWindow = this.getWindow();
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        Point outSize = new Point();
        d.getSize(outSize);
        // One computed side is copied to the other; portrait 1080x1920 with 0.9f gives 972 by 972,
        // while landscape scales the height instead.
        if (isLandscape) {
            p.height = (int) (outSize.y * percent);   //高度设置为屏幕的
            p.width = p.height;    //宽度设置为屏幕的
        } else {
            p.width = (int) (outSize.x * percent);    //宽度设置为屏幕的
            p.height = p.width;   //高度设置为屏幕的
        }
        // setAttributes applies the change to the live window, so these methods can be called
        // again after rotation.
        dialogWindow.setAttributes(p);
    }

    /**
     * 是否横屏
     *
     * @return
     */
    public boolean isLandScape() {
        // Defaults to false, so undefined or square orientations also report false.
        boolean flag = false;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  //横屏
            flag = true;
        } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  //竖屏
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
        // Each lookup hands mContext and the name to the matching GameUtil method and returns its
        // ID unchanged.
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
        // The two-argument form passes a resource type along with the name.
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

/*
 * Adds a floating menu icon to the host Activity's window through WindowManager and turns the
 * icon's taps and drags into menu-bar messages. show() checks for a logged-in user, builds the
 * FloatMenuIcon and its layout params, adds the icon, then posts a show-then-hide pair to the bar;
 * hide() removes the icon. The position comes from stored preferences or from setParamsXY, whose
 * change flag makes the next build recreate the icon. The icon calls back onClick and onMove,
 * which flip isBarShow and post MENU_* codes to the icon's handler.
 */
package com.evrovan.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.FloatMenuIconListener;
import com.evrovan.gamecenter.sdk.listener.SwitchUserListener;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.views.FloatMenuIcon;

public class FloatMenu implements FloatMenuIconListener{
  private static final String TAG = "FloatMenuManager";
  private Context mContext;
  private WindowManager mWindowManager;
  /**
   * onClick posts MENU_LEFT or MENU_RIGHT depending on which half of the screen was tapped;
   * showMenuBar posts MENU_NO_MOVE and hideMenuBar posts MENU_DEFAUlT.
   */
  public static final int MENU_LEFT = 1;
  public static final int MENU_RIGHT = 2;
  public static final int MENU_DEFAUlT = 3;
  public static final int MENU_NO_MOVE = 4;
  private FloatMenuIcon mFloatMenuIcon;
  private WindowManager.LayoutParams floatMenuIconParams;
  private boolean isIconShow;
  private boolean isBarShow;
  
  public FloatMenu(Context context,boolean isFullscreen){
    mContext = context;
    this.isFullscreen = isFullscreen;
  }

  /**
   * -1 means no position was given; createMenuIcon then falls back to x = screenWidth - 10 and y =
   * 10.
   */
  private int x = -1;
  private int y = -1;
  private boolean isRefresh;
  /**
   * isRefresh is set only when the pair differs from the last one, so a first call with (-1, -1)
   * leaves it false. A new pair is used only when createMenuIcon next runs, which show() does only
   * while isShow is false.
   */
  public void setParamsXY(int x, int y) {
    if(this.x == x && this.y == y){
      isRefresh = false;
    }else{
      isRefresh = true;
    }
    this.x = x;
    this.y = y;
  }

  /**
   * Builds the icon and its params when none exist or isRefresh is set; otherwise the existing
   * ones are reused. It needs mWindowManager, which show() gets first.
   */
  private void createMenuIcon() {
    int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
    if (mFloatMenuIcon == null || isRefresh) {
      mFloatMenuIcon = new FloatMenuIcon(mContext,isFullscreen);
      mFloatMenuIcon.setListener(this);
      if(mSwitchUserListener != null){
        mFloatMenuIcon.setSwitchUserListener(mSwitchUserListener);
      }
      mSharedPreferences = mContext.getSharedPreferences(
          "float_menu",Context.MODE_PRIVATE);
      int int_x = mSharedPreferences.getInt("position_x", 0);
      int int_y = mSharedPreferences.getInt("position_y", 0);
      // The layout params are built on first show and rebuilt when setParamsXY changed the
      // coordinates.
      if (floatMenuIconParams == null || isRefresh) {
        floatMenuIconParams = new WindowManager.LayoutParams();
        // a stored position is used unless both coordinates are equal
        if (mSharedPreferences != null && !(int_x == int_y))
        {
          floatMenuIconParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
          floatMenuIconParams.format = PixelFormat.RGBA_8888;
          floatMenuIconParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
              | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
          floatMenuIconParams.gravity = Gravity.LEFT | Gravity.TOP;
          floatMenuIconParams.width = mFloatMenuIcon.getViewWidth();
          floatMenuIconParams.height = mFloatMenuIcon.getViewHeight();
          // Stored branch: saved (300, 500) differ, so the icon's top-left goes to x 300, y 500.
          floatMenuIconParams.x = mSharedPreferences.getInt(
              "position_x", 0);
          floatMenuIconParams.y = mSharedPreferences.getInt(
              "position_y", 0);
        } else {
          floatMenuIconParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
          floatMenuIconParams.format = PixelFormat.RGBA_8888;
          floatMenuIconParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
              | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
          floatMenuIconParams.gravity = Gravity.LEFT | Gravity.TOP;
          floatMenuIconParams.width = mFloatMenuIcon.getViewWidth();
          floatMenuIconParams.height = mFloatMenuIcon.getViewHeight();
          // x counts from the right edge: with screenWidth 1080 and x 60 the icon's left edge is
          // at 1020; with no x set it is at 1070.
          if(x != -1){
            floatMenuIconParams.x =screenWidth - x;
          }else{
            floatMenuIconParams.x =screenWidth - 10;
          }
          if(y != -1){
            floatMenuIconParams.y = y;
          }else{
            floatMenuIconParams.y = 10;
          }
        }
      }
      mFloatMenuIcon.setParams(floatMenuIconParams);
    }
  }

  /**
   * The no-parent check keeps repeated calls from adding the icon twice. mContext must be an
   * Activity, or the cast throws ClassCastException.
   */
  private void showMenuIcon() {
    if (mFloatMenuIcon.getParent() == null
        && !((Activity) mContext).isFinishing()) {
      mWindowManager.addView(mFloatMenuIcon, floatMenuIconParams);
      isIconShow = true;
    }
  }

  /**
   * Removes the icon only if this class added it and it is still attached.
   */
  private void hideMenuIcon() {
    if (isIconShow && (mFloatMenuIcon.getParent() != null)) {
      mWindowManager.removeView(mFloatMenuIcon);
      isIconShow = false;
    }
  }
  boolean isExpressUser = false;
  int screenWidth;
  int screenHeight;
  boolean isFullscreen;
  boolean isShow;

  private void showMenuBar() {
    Logger.d(TAG, "showMenuBar");
    isBarShow = true;
    Message msg = new Message();
    // show the menu bar
    msg.what = MENU_NO_MOVE;
    mFloatMenuIcon.handler.sendMessage(msg);
  }

  public void hideMenuBar() {
    Message msg = new Message();
    // hide the menu bar
    msg.what = MENU_DEFAUlT;
    mFloatMenuIcon.handler.sendMessage(msg);
    isBarShow = false;
  }

  /**
   * When the bar is closed, opens it and picks a side by comparing the tap x with half of the
   * screenWidth field set in show(). For example, with width 1080 a tap at 900 exceeds 540 and
   * posts MENU_LEFT, while a tap at 200 posts MENU_RIGHT. When the bar is open, the tap only
   * closes it.
   */
  @Override
  public void onClick(float x,float y) {
    Logger.d(TAG, new StringBuilder().append("onClick..x:").append(x).append( " y:").append(y).append(" isBarShow:").append(isBarShow).toString());
    Logger.d(TAG, new StringBuilder().append("FloatMenuIcon Width:").append(mFloatMenuIcon.getWidth())
        .append(" Height:").append(mFloatMenuIcon.getHeight())
        .append(" screenWidth:")
        .append(screenWidth).toString());
    if (!this.isBarShow) {
      showMenuBar();
      
      if (x > screenWidth / 2) {
        Message msg = new Message();
        msg.what = MENU_LEFT;
        mFloatMenuIcon.handler.sendMessage(msg);
      } else {
        Message msg = new Message();
        msg.what = MENU_RIGHT;
        mFloatMenuIcon.handler.sendMessage(msg);
      }
      
    } else {
      hideMenuBar();
    }
  }

  /**
   * Any drag of the icon closes the bar.
   */
  @Override
  public void onMove() {
    hideMenuBar();
  }

  @SuppressWarnings({ "deprecation", "unused" })
  private SogouGamePlatform mSogouGamePlatform = SogouGamePlatform.getInstance();
  
  private SwitchUserListener mSwitchUserListener;

  public void show() {

    // The show event is sent before the login check, so it is recorded even when show() returns
    // early.
    if (mContext != null) {
      PvTranscation transcation = new PvTranscation(null,mContext,"gnx","xfcd_show");
      transcation.get();
    }
    UserInfo mUserInfo = mSogouGamePlatform.getUserInfo(mContext);
    // Without a logged-in user, a toast asks the player to log in and nothing is created.
    if(mUserInfo == null){
      Toast.makeText(mContext, "请先登录账号！", Toast.LENGTH_LONG).show();
      return;
    }
    if(mUserInfo != null){
      this.isExpressUser = mUserInfo.isExpressUser();
    }
    
      // isShow turns repeated calls into no-ops until hide(); the window manager is fetched once
      // and kept.
      if(!isShow){
        if(mWindowManager == null){
          mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        screenHeight = mWindowManager.getDefaultDisplay().getHeight();
        createMenuIcon();
        showMenuIcon();
        // Posting MENU_NO_MOVE then MENU_DEFAUlT leaves isBarShow false, so the first tap opens
        // the bar.
        showMenuBar();
        hideMenuBar();
        isShow = true;
      }
  }
  
  /**
   * Does nothing to the icon if show() has not created it yet.
   */
  public void hide() {
    if(mContext != null){
      PvTranscation transcation = new PvTranscation(null,mContext,"gnx","xfcd_hide");
      transcation.get();
      if(mFloatMenuIcon != null){
        hideMenuIcon();
        hideMenuBar();
        mFloatMenuIcon.deficon1();
      }
      }
    // isShow is cleared even when mContext is null. The next show() re-adds the kept icon, rebuilt
    // only if setParamsXY changed the position.
    isShow = false;
  }
  
  /**
   * The listener is kept so that an icon built later gets it in createMenuIcon; it is also
   * forwarded to an icon that already exists.
   */
  public void setSwitchUserListener(SwitchUserListener listener) {
    mSwitchUserListener = listener;
    if(mFloatMenuIcon != null){
      mFloatMenuIcon.setSwitchUserListener(listener);
    }
  }

  private SharedPreferences mSharedPreferences;
}

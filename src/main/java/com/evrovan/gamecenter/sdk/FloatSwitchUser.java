/*
 * Shows a one-button overlay, held as a process-wide singleton, that starts an account switch.
 * init() stores the context, result listener and vertical offset, and must come before show().
 * show() inflates the view, places it at the screen's right edge at that offset and adds it to the
 * window. The button asks UserService to switch and passes the outcome on. hide() removes the view
 * so the next show() inflates it again.
 */
package com.evrovan.gamecenter.sdk;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.SwitchUserListener;
import com.evrovan.gamecenter.sdk.service.UserService;

public class FloatSwitchUser {
  
  private Context mContext;
  private WindowManager mWindowManager;
  private View floatView;
  private WindowManager.LayoutParams params;
  private SwitchUserListener mSwitchUserListener;
  private int mY;
  /**
   * Holder idiom: the instance is created when getInstance() first loads this nested class, and
   * class initialization runs that creation once.
   */
  private static class SwitchUserFloatHolder {
    private static FloatSwitchUser init = new FloatSwitchUser();
  }

  public static FloatSwitchUser getInstance(){
    return SwitchUserFloatHolder.init;
  }
  
  private FloatSwitchUser(){}
  
  /**
   * Returns this for chaining. A later call replaces the context, listener and offset but does not
   * move a view that is already shown.
   */
  public FloatSwitchUser init(Context context,SwitchUserListener listener,int y){
    mSwitchUserListener = listener;
      mY = y;
    mContext = context;
    return this;
  }

  public void show() {
    if (mContext != null) {
      PvTranscation transcation = new PvTranscation(null,mContext,"gnx","gnx_qhzhfc_show");
      transcation.get();
      PvTranscation transcation1 = new PvTranscation(null,mContext,"gnx","gnx_qhzh_fc");
      transcation1.get();
      // floatView doubles as the shown flag, so a second show() while visible only records the
      // events.
      if(floatView == null){
        floatView = LayoutInflater.from(mContext).inflate(BaseActivity.getLayoutIdByName(mContext, "sogou_game_sdk_popu_switch_view"), null);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        Button btn = (Button)floatView.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_popu_switch_btn"));
        
        //手动添加
        params = new WindowManager.LayoutParams();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        
        params.format = PixelFormat.TRANSLUCENT;
        // The overlay is added as an application window of the activity it was shown from.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        
        params.x = screenWidth;
        params.y = mY ;
        
        btn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            PvTranscation transcation = new PvTranscation(null,mContext,"gnx","gnx_qhzhfc_click");
            transcation.get();
            // The caller's listener hears both success and failure; only success records an extra
            // event.
            UserService.getInstance().switchUser1(mContext, new SwitchUserListener() {
              @Override
              public void switchSuccess(int code, UserInfo userInfo) {
                PvTranscation transcation = new PvTranscation(null,mContext,"gnx","gnx_qhzhfc_ok");
                transcation.get();
                if(mSwitchUserListener != null)
                  mSwitchUserListener.switchSuccess(code, userInfo);
              }
              @Override
              public void switchFail(int code, String msg1) {
                if(mSwitchUserListener != null)
                  mSwitchUserListener.switchFail(code, msg1);
              }
            });
          }
        });
        
        mWindowManager.addView(floatView, params);
      }
    }
  }
  
  public void hide() {
    if (mContext != null) {
      PvTranscation transcation = new PvTranscation(null,mContext,"gnx","gnx_qhzhfc_hide");
      transcation.get();
      // mWindowManager is set only once a view has been inflated, so this check also covers a
      // hide() before any show().
      if(floatView != null && mWindowManager != null){
        mWindowManager.removeView(floatView);
        floatView = null;
      }
    }
  }

  /**
   * True from the addView in show() until hide() removes the view.
   */
  public boolean isShow() {
    return floatView != null;
  }
}

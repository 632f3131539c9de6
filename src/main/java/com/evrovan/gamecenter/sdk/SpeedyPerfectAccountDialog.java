/*
 * An Activity that hosts a dialog asking the player to complete a quick-registered account or,
 * after completion, confirming it. call(Context) starts it in prompt mode and call(Context,
 * String) in confirmed mode, through intent extras. onCreate builds the dialog, initView reads the
 * extras and finds the views, and setDate swaps the texts. Button taps record events, finish the
 * activity and may call the OnExitListener taken from QuitService. The prompt's complete button
 * calls UserService.perfectUser and, on success, relaunches this activity in confirmed mode.
 */
package com.evrovan.gamecenter.sdk;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.OnExitListener;
import com.evrovan.gamecenter.sdk.listener.PerfectUserListener;
import com.evrovan.gamecenter.sdk.service.QuitService;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;

public class SpeedyPerfectAccountDialog extends BaseActivity implements
    View.OnClickListener {
  private Context mContext;
  private static final String TAG = SpeedyPerfectAccountDialog.class
      .getSimpleName();

  private View view;
  private Dialog dialog;

  private Button btClose;

  private TextView tvTitle;
  private TextView tvInfo1;
  private TextView tvInfo2;

  private Button btLeft;
  private Button btRight;

  private boolean isPerfect;
  private String username;
  private OnExitListener mListener;
  private QuitService mQuitService;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = getApplicationContext();

    // Inflating against the decor view with attachToRoot false keeps the root's layout params,
    // which setContentView then reuses.
    view = LayoutInflater.from(this).inflate(
        getLayoutIdByName(this, "sogou_game_sdk_perfect_account_view"),
        (ViewGroup) getWindow().getDecorView(), false);
    ViewGroup.LayoutParams vlp = view.getLayoutParams();
    dialog = new Dialog(this,getStyleIdByName(this, "sogou_game_sdk_SpeedyPerfectAccountDialog_dialog"));
    dialog.getWindow().setBackgroundDrawableResource(
        android.R.color.transparent);
    dialog.setCancelable(false);
    dialog.show();
    // Any cancel, by back key or touch outside, dismisses the dialog and finishes the activity, so
    // the activity never stays without its dialog.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        finish();
      }
    });
    dialog.setContentView(view, vlp);
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    mQuitService = QuitService.getInstance();
    // mListener is read here; onClick calls its show() after finishing in the exit-game paths.
    mQuitService.makeLastTime(this);
    mListener = mQuitService.getListener();

    // Order matters: initView reads the extras and finds the views that setDate and listener use.
    initView();
    setDate();
    listener();
    
  }

  /**
   * Only confirmed mode changes the texts, putting the stripped username into the first line in
   * red; prompt mode keeps the layout's own texts.
   */
  private void setDate() {
    if (isPerfect) { // 已完善账号
      tvTitle.setText(getResources().getString(
          getStringIdByName(this, "sogou_game_sdk_reg_account_perfect_success")));
      tvInfo1
          .setText(Html
              .fromHtml(String
                  .format(
                      getResources()
                          .getString(
                              getStringIdByName(this,
                                  "sogou_game_sdk_reg_account_perfect_point_out1_success")),
                  GameUtil.redFontString(username))));
      tvInfo2
          .setText(getResources()
              .getString(
                  getStringIdByName(this,
                      "sogou_game_sdk_reg_account_perfect_point_out2_success")));
      btLeft.setText(getResources()
          .getString(
              getStringIdByName(this,
                  "sogou_game_sdk_reg_account_perfect_btn_back_success")));
      btRight
          .setText(getResources()
              .getString(
                  getStringIdByName(this,
                      "sogou_game_sdk_reg_account_perfect_btn_right_away_perfect_success")));

    }
  }

  private void listener() {
    btClose.setOnClickListener(this);
    btLeft.setOnClickListener(this);
    btRight.setOnClickListener(this);
  }

  private void initView() {
    Intent intent = getIntent();
    isPerfect = intent.getBooleanExtra("isPerfect", false);// 是否已完善账号
    username = intent.getStringExtra("username");// 完善后的账号
    // 去掉@evrovan.com
    if (!TextUtils.isEmpty(username)) {
      username = GameUtil.deleteSogouSuffix(intent.getStringExtra("username"));
    }

    btClose = (Button) view
        .findViewById(getResIdByName(this, "sogou_game_sdk_reg_account_perfect_close_view_btn"));

    tvTitle = (TextView) view
        .findViewById(getResIdByName(this, "sogou_game_sdk_reg_account_perfect_tv"));
    tvInfo1 = (TextView) view
        .findViewById(getResIdByName(this, "sogou_game_sdk_reg_account_perfect_point_out1_tv"));
    tvInfo2 = (TextView) view
        .findViewById(getResIdByName(this, "sogou_game_sdk_reg_account_perfect_point_out2_tv"));
    btLeft = (Button) view
        .findViewById(getResIdByName(this, "sogou_game_sdk_reg_account_perfect_back_btn"));
    btRight = (Button) view
        .findViewById(getResIdByName(this, "sogou_game_sdk_reg_account_perfect_btn_right_away_perfect_btn"));

  }

  /**
   * Each button records a different event in each mode. Close always just finishes. Back in
   * confirmed mode cancels the dialog, whose cancel listener finishes the activity; in prompt mode
   * it finishes and calls mListener.show(). The right button does that same finish-and-show in
   * confirmed mode.
   */
  @Override
  public void onClick(View v) {
    if (v.getId() == getResIdByName(this, "sogou_game_sdk_reg_account_perfect_close_view_btn")) {// /关闭
      if(isPerfect){
        new PvTranscation(null,this,"quit","quit_xswszh_cgui_close").get();
      }else{
        new PvTranscation(null,this,"quit","quit_xswszh_close").get();
      }
      finish();
    } else if (v.getId() == getResIdByName(this, "sogou_game_sdk_reg_account_perfect_back_btn")) {// /返回
     if(isPerfect){
       dialog.cancel();
       new PvTranscation(null,this,"quit","quit_xswszh_cgui_jxyx").get();
     }else{
       new PvTranscation(null,this,"quit","quit_xswszh_tcyx").get();
       finish();
       if (mListener != null) {
         mListener.show();
       }
     }
    } else if (v.getId() == getResIdByName(this, "sogou_game_sdk_reg_account_perfect_btn_right_away_perfect_btn")) {// 立即完善
      // 按钮1的响应(isPerfect 是否已完善账号)
      if (isPerfect) {
        new PvTranscation(null,this,"quit","quit_xswszh_cgui_tcyx").get();
        finish();
        if (mListener != null) {
          mListener.show();
        }
      } else {
        new PvTranscation(null,this,"quit","quit_xswszh_ljws").get();
        // The uid is read from the stored user info and passed on as a string.
        Long uid = UserService.getInstance()
            .getUserInfo(getApplicationContext()).getUserId();
        UserService.getInstance().perfectUser(getApplicationContext(),
            String.valueOf(uid), new PerfectUserListener() {

              @Override
              public void success(UserInfo user) {
                PvTranscation transcation = new PvTranscation(null,mContext,"gnx","gnx_ttgg_wszh_cg");
                transcation.get();
                Logger.i(TAG, user.toString());
                // Finishes this prompt-mode instance and starts a new one in confirmed mode with
                // the returned user name.
                finish();
                call(mContext, user.getUser());
              }

              @Override
              public void failure(int code, String msg) {
                // Failure is only logged; the dialog stays open for another try.
                Logger.d(TAG, "code:" + code + "msg:" + msg.toString());
              }

            });
      }

    }
  }

  /**
   * No extras are set, so the activity opens in prompt mode. FLAG_ACTIVITY_NEW_TASK lets a
   * non-Activity context start it.
   */
  public static void call(Context context) {
    PvTranscation transcation = new PvTranscation(null,context,"quit","quit_xswszh");
    transcation.get();
    Intent intent = new Intent(context, SpeedyPerfectAccountDialog.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
    
  }

  /**
   * Sets isPerfect to true and passes the user name, which opens confirmed mode.
   */
  public static void call(Context context,String usertName) {
    PvTranscation transcation = new PvTranscation(null,context,"quit","quit_xswszh_cgui");
    transcation.get();
    Intent intent = new Intent(context, SpeedyPerfectAccountDialog.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("isPerfect", true);
    intent.putExtra("username", usertName);
    context.startActivity(intent);
    
  }
  
  /**
   * Only shows the new extras in a toast; the displayed texts and the intent returned by
   * getIntent() stay as they were.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    Toast.makeText(mContext, intent.getBooleanExtra("isPerfect", false)+" : "+intent.getStringExtra("username"), Toast.LENGTH_SHORT).show();
  }
  
  /**
   * Dismissing the dialog here keeps its window from outliving the activity.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    dialog.dismiss();
  }
  
}

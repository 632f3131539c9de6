/*
 * Registers a new account, either by phone number with an SMS code or by user name and password,
 * on top of the parent edit screen. call() starts the activity and keeps the listener in a static
 * field. Each path posts its request, shows a loading dialog and sends page-view events. On
 * success it closes the screen, passes the account name and MD5.crypt of the typed password to the
 * listener, and then clears the listener. On failure it makes the button clickable again and shows
 * a message; codes 1004/1005 and 6 take their own routes. closeUI reports 10002 through
 * callbackFailed.
 */
package com.evrovan.gamecenter.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.http.transcation.CaptchaTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.RegTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.SmsRegTranscation;
import com.evrovan.gamecenter.sdk.listener.RegistCallbackListener;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.MD5;
import com.evrovan.wan.common.net.HttpCallback;

/**
 * 游戏内部用户注册Activity
 */
public class SogouRegistUserActivity extends SogouEditUserActivity {
    private static final String TAG = "SogouRegistUserActivity";

    // 用于回调注册结果
    private static RegistCallbackListener mRegistCallbackListener = null;

    @Override
    public void onPhoneNum() {
        // This event is sent on every tap, before validation. The second event, at the end of the
        // method, is sent only once the request has been posted.
        PvTranscation pv = new PvTranscation(null, this, "kszc", "kszc_sjhzc_check_dl");
        pv.get();
        if (checkMobile()) {
            mobileReg.setClickable(false);
            loadingDialog = createLoadingDiaLog(SogouRegistUserActivity.this,
                    getStringByRes("sogou_game_sdk_reg_tips"));
            loadingDialog.show();

            SmsRegTranscation smsReg = new SmsRegTranscation(
                    new HttpCallback() {

                        @Override
                        public void onSuccess(int code, String msg, Object data) {
                            // data is the account name from the server. Unlike the user-name path,
                            // it goes to the listener without a suffix.
                            String user = (String) data;
                            Logger.d(TAG, "SMS user:" + user);

                            if (loadingDialog != null) {
                                dismissDialog(loadingDialog);
                            }
                            
                            mobileReg.setClickable(true);

                            PvTranscation pv = new PvTranscation(null,
                                    SogouRegistUserActivity.this, "gnx", "gnx_sjzccg");
                            pv.get();

                            finish();

                            if (mRegistCallbackListener != null) {
                                // The listener always receives MD5.crypt of the typed phone
                                // password.
                                mRegistCallbackListener.regSucess(user,
                                        MD5.crypt(phonePwd));
                                mRegistCallbackListener = null;
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg, Object data) {
                            Logger.e(TAG, "SmsRegTranscation " + code + " "
                                    + msg);
                            
                            mobileReg.setClickable(true);
                            
                            // Codes 1004 and 1005 open the parent's dialog(). Every other failure
                            // shows the server message as a toast.
                            if (code == 1004 || code == 1005) {
                                dialog();
                            } else {
                                Toast.makeText(SogouRegistUserActivity.this,
                                        msg, Toast.LENGTH_LONG).show();
                            }

                            if (loadingDialog != null) {
                                dismissDialog(loadingDialog);
                            }
                        }
                    }, udid, sourceId, gid, phoneNum, phonePwd, phoneCaptch);

            smsReg.post();
            pv = new PvTranscation(null, this, "kszc", "kszc_sjhzc_dl");
            pv.get();
        }
    }

    @Override
    public void onUserName() {
        if (checkUser()) {
        	// The button stays disabled until one of the callbacks re-enables it, which blocks a
        	// second submit while the request is in flight.
        	mainSubmit.setClickable(false);
            userName = GameUtil.addSuffix(userName);
            // The source id is read again from GameUtil here, while the phone path sends the
            // inherited sourceId field.
            String sourceIdTemp = GameUtil.getSourceId(this);
            RegTranscation transcation = new RegTranscation(
                    new HttpCallback() {

                        @Override
                        public void onSuccess(int code, String msg, Object data) {
                            if (loadingDialog != null) {
                                dismissDialog(loadingDialog);
                            }
                            mainSubmit.setClickable(true);

                            Toast.makeText(getApplicationContext(), "注册成功~",
                                    Toast.LENGTH_SHORT).show();

                            finish();

                            // The success page-view event is sent only when a listener is set.
                            if (mRegistCallbackListener != null) {
                                PvTranscation pv = new PvTranscation(null,
                                        SogouRegistUserActivity.this, "gnx", "gnx_sdzccg");
                                pv.get();
                                // userName holds the suffixed value set before the request, so the
                                // listener gets the same name that was sent.
                                mRegistCallbackListener.regSucess(userName,
                                        MD5.crypt(password));
                                mRegistCallbackListener = null;
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg, Object data) {
                            mainSubmit.setClickable(true);
                            
                            // If the server message is empty, the default failure text is used
                            // instead.
                            if (TextUtils.isEmpty(msg)) {
                                msg = "注册失败！";
                                // 服务端返回消息为空时，使用默认提示，避免下面toast窗口异常
                            }
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_LONG).show();

                            if (loadingDialog != null) {
                                dismissDialog(loadingDialog);
                            }

                            // On code 6 a new captcha is fetched through capHttpCallback and
                            // message 6 is sent to mHandler, after the toast and the dialog
                            // dismissal.
                            if (code == 6) {
                                // 需要验证码
                                CaptchaTranscation captchaTranscation = new CaptchaTranscation(
                                        capHttpCallback);
                                captchaTranscation.get();
                                mHandler.sendEmptyMessage(6);
                            }
                        }
                    }, userName, password, sourceIdTemp, isNeedCaptcha,
                    captchaId, captchaEditText.getText().toString());
            transcation.post();
            PvTranscation pv = new PvTranscation(null, this, "kszc", "kszc_yhmzc_zc");
            pv.get();

            // The loading dialog is created after the request is posted and is closed by whichever
            // callback runs.
            loadingDialog = createLoadingDiaLog(SogouRegistUserActivity.this,
                    getStringByRes("sogou_game_sdk_reg_tips"));
            loadingDialog.show();
        }
    }

    @Override
    public int onTitle() {
        return getStringIdByName(this, "sogou_game_sdk_reg_title_express");
    }

    @Override
    public int onPhoneButtonTag() {
        return getStringIdByName(this, "sogou_game_sdk_login_btn_label");
    }

    @Override
    public int onUserNameButtonTag() {
        return getStringIdByName(this, "sogou_game_sdk_reg_btn_label");
    }
    
    /**
     * There is no argument check here. The static listener replaces any earlier one that has not
     * yet been notified.
     */
    public static void call(Context ctx, final RegistCallbackListener listener) {
        Intent intent = new Intent(ctx, SogouRegistUserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
        mRegistCallbackListener = listener;
    }

    /**
     * 回调注册失败
     */
    private void callbackFailed(int errorCode, String errorMsg) {
        // Setting the listener to null after regFail means it is notified only once, and no later
        // success reaches it.
        if (mRegistCallbackListener != null) {
            mRegistCallbackListener.regFail(errorCode, errorMsg);
            mRegistCallbackListener = null;
        }
    }
    
    /**
     * 关闭注册界面
     */
    @Override
    public void closeUI() {
        // Sends the cancel page-view event "gnx"/"gnx_zcqx" before the screen closes.
        PvTranscation pv = new PvTranscation(null, this, "gnx", "gnx_zcqx");
        pv.get();

        finish();

        // Cancelling reaches the caller as regFail with code 10002.
        callbackFailed(10002, "取消操作");
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");
    }
}

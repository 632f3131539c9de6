/*
 * Runs the registration screen with two flows, SMS registration by phone number and registration
 * by user name, both built on fields and checks inherited from the parent editor screen. Each flow
 * validates input, disables its button, shows a loading dialog and posts a request, and its
 * callbacks dismiss the dialog and re-enable the button. The caller passes a listener through
 * call(), kept in a static field, and gets exactly one regSucess or regFail before the field is
 * cleared. Page-view statistics are sent at each step.
 */
package com.evrovan.gamecenter.sdk.activity;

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

public class SogouRegistUserActivity extends SogouEditUserActivity {
    
    private static final String TAG = "SogouRegistUserActivity";
    
    /**
     * Static so call() can hand it to the instance that startActivity creates; every path that
     * notifies it sets it back to null, so a listener fires at most once.
     */
    private static RegistCallbackListener mRegistCallbackListener = null;
    
    @Override
    public void onPhoneNum() {
        // 统计pv
        new PvTranscation(null, SogouRegistUserActivity.this, "kszc", "kszc_sjhzc_check_dl").get();
        // A failed check returns before the button is disabled or a dialog is shown, so nothing
        // needs restoring.
        if (!checkMobile()) {
            return;
        }
        // Blocks repeat taps while the request is in flight; both callbacks make it clickable
        // again.
        mobileReg.setClickable(false);
        loadingDialog = GameUtil.createLoadingDiaLog(SogouRegistUserActivity.this,
                getStringByRes("sogou_game_sdk_reg_tips"));
        loadingDialog.show();
        new SmsRegTranscation(new HttpCallback() {
            
            @Override
            public void onSuccess(int code, String msg, Object data) {
                // The success payload is used as the registered user name.
                String userName = (String)data;
                Logger.d(TAG, "SMS user:" + userName);
                if (loadingDialog != null) {
                    dismissDialog(loadingDialog);
                }
                mobileReg.setClickable(true);
                // 统计pv
                new PvTranscation(null, SogouRegistUserActivity.this, "gnx", "gnx_sjzccg").get();
                
                finish();
                if (mRegistCallbackListener != null) {
                    // The listener gets the MD5 hash of the phone password, not the plain text.
                    mRegistCallbackListener.regSucess(userName, MD5.crypt(phonePwd));
                    mRegistCallbackListener = null;
                }
            }
            
            @Override
            public void onFailure(int code, String msg, Object data) {
                Logger.e(TAG, "SmsRegTranscation " + code + " " + msg);
                mobileReg.setClickable(true);
                // Codes 1004 and 1005 open dialog() instead of a toast showing the server message.
                if (code == 1004 || code == 1005) {
                    dialog();
                } else {
                    Toast.makeText(SogouRegistUserActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                
                if (loadingDialog != null) {
                    dismissDialog(loadingDialog);
                }
            }
        },
                udid, sourceId, gid, phoneNum, phonePwd, phoneCaptch).post();
        // 统计pv
        new PvTranscation(null, SogouRegistUserActivity.this, "kszc", "kszc_sjhzc_dl").get();
        
    }
    
    @Override
    public void onUserName() {
        if (!checkUser()) {
            return;
        }
        mainSubmit.setClickable(false);
        // Reassigns the field, so the success callback reports the name with the suffix added.
        userName = GameUtil.addSuffix(userName);
        String sourceId = GameUtil.getSourceId(this);
        new RegTranscation(this, new HttpCallback() {
            
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if (loadingDialog != null) {
                    dismissDialog(loadingDialog);
                }
                
                mainSubmit.setClickable(true);
                
                Toast.makeText(getApplicationContext(), "注册成功~", Toast.LENGTH_SHORT).show();
                finish();
                
                // Unlike the phone flow, the success statistic is only sent when a listener is
                // waiting.
                if (mRegistCallbackListener != null) {
                    // 统计pv
                    new PvTranscation(null, SogouRegistUserActivity.this, "gnx",
                            "gnx_sdzccg").get();
                    
                    mRegistCallbackListener.regSucess(userName, MD5.crypt(password));
                    mRegistCallbackListener = null;
                }
            }
            
            @Override
            public void onFailure(int code, String msg, Object data) {
                mainSubmit.setClickable(true);
                
                Toast.makeText(getApplicationContext(), TextUtils.isEmpty(msg) ? "注册失败！" : msg,
                        Toast.LENGTH_LONG).show();
                if (loadingDialog != null) {
                    dismissDialog(loadingDialog);
                }
                // On code 6 a fresh captcha is requested through capHttpCallback and message 6 is
                // sent to mHandler.
                if (code == 6) {
                    new CaptchaTranscation(capHttpCallback).get();
                    mHandler.sendEmptyMessage(6);
                }
            }
        },
                userName, password, sourceId, isNeedCaptcha, captchaId,
                captchaEditText.getText().toString())
                .post();
        
        // 统计pv
        new PvTranscation(null, SogouRegistUserActivity.this, "kszc", "kszc_yhmzc_zc").get();
        
        // The dialog is created after the request is posted; the callbacks dismiss whatever
        // loadingDialog holds when they run.
        loadingDialog = GameUtil.createLoadingDiaLog(SogouRegistUserActivity.this,
                getStringByRes("sogou_game_sdk_reg_tips"));
        loadingDialog.show();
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
     * Starts the screen and stores the listener that will receive its result; NEW_TASK lets
     * callers pass a non-Activity context.
     */
    public static void call(Context ctx, RegistCallbackListener registCallbackListener) {
        
        Intent intent = new Intent(ctx, SogouRegistUserActivity.class);  
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
        
        // Stored after startActivity, which only queues the launch, so the listener is set before
        // any request can finish.
        mRegistCallbackListener = registCallbackListener;
    }
    
    /**
     * Reports failure once and clears the listener; nothing happens if none is set.
     */
    private void callbackFailed(int failCode, String failMsg) {
        if (mRegistCallbackListener != null) {
            mRegistCallbackListener.regFail(failCode, failMsg);
            mRegistCallbackListener = null;
        }
    }

    @Override
    public void closeUI() {
        
        // 统计pv
        new PvTranscation(null, SogouRegistUserActivity.this, "gnx", "gnx_zcqx").get();
        finish();
        // Closing the screen is reported to the caller as a failure with code 10002.
        callbackFailed(10002, "取消操作");
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");
    }
}

/*
 * Completes an existing account, identified by a uid, with either a phone number plus SMS code or
 * a user name plus password, using the edit screen from the parent class. call() checks the uid,
 * starts this activity with the uid as an extra and keeps the listener in a static field; onCreate
 * reads the uid back. Each submit path posts one request. On success it builds a UserInfo with the
 * uid, type 1, the suffixed name and an MD5 password, closes the screen and reports to the
 * listener once, then clears it. Cancelling through closeUI reports failure 10002.
 */
package com.evrovan.gamecenter.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.activity.SogouEditUserActivity;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.http.transcation.CaptchaTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.RegTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.SmsRegTranscation;
import com.evrovan.gamecenter.sdk.listener.PerfectUserListener;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.MD5;
import com.evrovan.wan.common.net.HttpCallback;

/**
 * 游戏内部完善用户账号Activity
 */
public class SogouPerfectUserActivity extends SogouEditUserActivity {
    private static final String TAG = "SogouPerfectUserActivity";
    /**
     * Parsed from the "uid" extra in onCreate. It is sent as a string with both requests and set
     * on the UserInfo that goes back to the listener.
     */
    private Long uid;

    // 用于回调注册结果
    private static PerfectUserListener mPerfectUserListener = null;
    
    @Override
    public void onPhoneNum() {
        // checkMobile from the parent class gates the request. While the request runs, the phone
        // button is disabled and a loading dialog is shown.
        if (checkMobile()) {
            mobileReg.setClickable(false);
            loadingDialog = createLoadingDiaLog(
                    SogouPerfectUserActivity.this,
                    getStringByRes("sogou_game_sdk_reg_tips"));
            loadingDialog.show();
            
            SmsRegTranscation smsReg = new SmsRegTranscation(
                    new HttpCallback() {

                        @Override
                        public void onSuccess(int code, String msg, Object data) {
                            // The server returns the account name as data. It is passed through
                            // GameUtil.addSuffix before it is stored in UserInfo.
                            String user = (String) data;
                            Logger.d(TAG, "SMS user:" + user);
                            mobileReg.setClickable(true);
                            
                            // Sends a page-view event for the pair "gnx"/"gnx_sjwszhcg" through
                            // get().
                            PvTranscation pv = new PvTranscation(null,
                                    SogouPerfectUserActivity.this, "gnx", "gnx_sjwszhcg");
                            pv.get();
                            
                            Toast.makeText(SogouPerfectUserActivity.this,
                                    "完善账号成功", Toast.LENGTH_LONG).show();
                            UserInfo info = new UserInfo();
                            info.setUserId(uid);
                            info.setUserType(1);  
                            user = GameUtil.addSuffix(user);
                            info.setUser(user);
                            if (!GameUtil.isPwdMD5(phonePwd)) {
                                // 如果不是MD5密码则先做MD5
                                info.setPassword(MD5.crypt(phonePwd));
                            } else {
                                info.setPassword(phonePwd);
                            }
                            
                            // finish runs before the listener call. Setting the static listener to
                            // null afterwards means each call() reports success at most once.
                            finish();

                            if (mPerfectUserListener != null) {
                                mPerfectUserListener.success(info);
                                mPerfectUserListener = null;
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg, Object data) {
                            Logger.e(TAG, "SmsRegTranscation " + code + " "
                                    + msg);
                            // Codes 1004 and 1005 open the parent's dialog() instead of a toast.
                            // Any other code shows the server message as a toast.
                            if (code == 1004 || code == 1005) {
                                dialog();
                            } else {
                                Toast.makeText(SogouPerfectUserActivity.this,
                                        msg, Toast.LENGTH_LONG).show();
                            }

                            if (loadingDialog != null) {
                                dismissDialog(loadingDialog);
                            }
                            
                            mobileReg.setClickable(true);
                        }
                    }, udid, sourceId, gid, phoneNum, phonePwd, phoneCaptch, String.valueOf(uid));

            smsReg.post();
        }
    }

    @Override
    public void onUserName() {
        if (checkUser()) {
            // The suffixed name is the one sent in the RegTranscation request.
            userName = GameUtil.addSuffix(userName);
            RegTranscation transcation = new RegTranscation(this, new HttpCallback() {

                @Override
                public void onSuccess(int code, String msg, Object data) {
                    // Both callbacks make the submit button clickable again, so the user can retry
                    // after either result.
                    mainSubmit.setClickable(true);
                    if (loadingDialog != null) {
                        dismissDialog(loadingDialog);
                    }
                    
                    PvTranscation pv = new PvTranscation(null,
                            SogouPerfectUserActivity.this, "gnx", "gnx_yhmwszhcg");
                    pv.get();
                    
                    UserInfo info = new UserInfo();
                    info.setUserId(uid);
                    info.setUserType(1);  
                    userName = GameUtil.addSuffix(userName);
                    info.setUser(userName);
                    if (!GameUtil.isPwdMD5(password)) {
                        // 如果不是MD5密码则先做MD5
                        info.setPassword(MD5.crypt(password));
                    } else {
                        info.setPassword(password);
                    }
                    Toast.makeText(getApplicationContext(), "完善账号成功",
                            Toast.LENGTH_SHORT).show();
                    
                    finish();

                    if (mPerfectUserListener != null) {
                        mPerfectUserListener.success(info);
                        mPerfectUserListener = null;
                    }
                }

                @Override
                public void onFailure(int code, String msg, Object data) {
                    mainSubmit.setClickable(true);
                    // On code 6 a new captcha is fetched through capHttpCallback and message 6 is
                    // sent to the parent's mHandler. The failure toast below still shows in this
                    // case.
                    if (code == 6) {
                        // 需要验证码
                        CaptchaTranscation captchaTranscation = new CaptchaTranscation(
                                capHttpCallback);
                        captchaTranscation.get();
                        mHandler.sendEmptyMessage(6);
                    }
                    if (loadingDialog != null) {
                        dismissDialog(loadingDialog);
                    }
                    if (TextUtils.isEmpty(msg)) {
                        msg = "完善账号失败！";
                        // 服务端返回消息为空时，使用默认提示，避免下面toast窗口异常
                    }
                    Toast.makeText(SogouPerfectUserActivity.this, msg,
                            Toast.LENGTH_LONG).show();
                }
            }, userName, password, sourceId, isNeedCaptcha, captchaId,
                    captchaEditText.getText().toString(), String.valueOf(uid));
            // The captcha fields and the uid string are read when the request is built, so their
            // values at submit time are what gets sent.
            transcation.post();
        }
    }

    @Override
    public int onTitle() {
        return getStringIdByName(this,
                "sogou_game_sdk_float_menu_perfect_account");
    }

    @Override
    public int onPhoneButtonTag() {
        return getStringIdByName(this,
                "sogou_game_sdk_reg_account_perfect_ok");
    }

    /**
     * Both submit buttons use the same confirmation label.
     */
    @Override
    public int onUserNameButtonTag() {
        return onPhoneButtonTag();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent, the screen closes and the listener, if one is set, gets 10011. The
        // listener is not cleared on this path.
        if (intent != null) {
            String uidStr = intent.getStringExtra("uid");
            // Long.valueOf throws NumberFormatException for a non-numeric uid. call() rejects only
            // a null or empty string.
            uid = Long.valueOf(uidStr);
        } else {
        	finish();
        
        	if (mPerfectUserListener != null) {
                mPerfectUserListener.failure(10011, "接口参数错误");
            }
        }
    }
    
    public static void call(Context ctx, String uid, final PerfectUserListener listener) {
    	// A null or empty uid fails at once with code 10011, and the screen is never started.
    	if (uid == null || "".equals(uid)) {
    		if (listener != null) {
    			listener.failure(10011, "接口参数错误");
            }
    		return;
    	}
    	
    	Intent intent = new Intent(ctx, SogouPerfectUserActivity.class);
    	// FLAG_ACTIVITY_NEW_TASK lets the screen be started from a context that is not an
    	// Activity.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.putExtra("uid", uid);
    	ctx.startActivity(intent);
    	
    	// The listener is stored in a static field shared by all instances. A later call()
    	// replaces any listener that has not yet been notified.
    	mPerfectUserListener = listener;
    }
    
    /**
     * 关闭完善账号界面
     */
    @Override
    public void closeUI() {
        // Sends the cancel page-view event "gnx"/"gnx_wszhqx" before the screen closes.
        PvTranscation pv = new PvTranscation(null, this, "gnx", "gnx_wszhqx");
        pv.get();
        
        finish();
        
        // Cancelling reports 10002 and clears the listener, so nothing reaches it later.
        if (mPerfectUserListener != null) {
            mPerfectUserListener.failure(10002, "取消操作");
            mPerfectUserListener = null;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");
    }
}

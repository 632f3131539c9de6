/*
 * Connects the platform's OtherSdk contract to the TTSDK library. init copies game settings from
 * the platform config into the TTSDK config and forwards the TTSDK init result. login turns a
 * TTSDK user into a UserInfo. pay hands the order map to TTSDK and relays the outcome. Each TTSDK
 * callback becomes the matching platform listener call with platform codes. The remaining
 * overrides are empty, and getUserInfo returns null.
 */
package com.evrovan.gamecenter.sdk.othersdk.qn;

import android.app.Activity;
import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.listener.InitCallbackListener;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.listener.SwitchUserListener;
import com.evrovan.gamecenter.sdk.othersdk.OtherSdk;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;

import java.util.Map;

public class QNSdk extends OtherSdk {
    private SogouGamePlatform.SogouGameConfig config;

    @Override
    public void prepare() {
    }

    /**
     * The TTSDK singleton is taken once, when this object is created, and init, login and pay all
     * share it.
     */
    private com.shuxiangbaima.gamesdk.TTSDK sdk = com.shuxiangbaima.gamesdk.TTSDK.getInstance();

    @Override
    public void init(Context context, final InitCallbackListener listener) {
        // The config object comes from TTSDK and is filled in place, so these assignments must
        // come before the dsinit call.
        com.shuxiangbaima.gamesdk.DSConfig dsCfg = sdk.getConfig(context);
        config = SogouGamePlatform.getInstance().getGameConfig();
        dsCfg.gameName = config.gameName;
        dsCfg.appKey = config.appKey;
        dsCfg.devMode = config.devMode;
        // The gid gets a prefix, so a platform gid of 123 reaches TTSDK as "qn_123".
        dsCfg.gid = "qn_" + config.gid;
        sdk.dsinit(context, new com.shuxiangbaima.gamesdk.listener.InitCallbackListener() {
            public void initSuccess() {
                Logger.i("qndemo", "init success");
                listener.initSuccess();
            }

            public void initFail(int code, String msg) {
                Logger.i("qndemo", "init fail, " + code + "|" + msg);
                listener.initFail(code, msg);
            }
        });
    }

    @Override
    public void login(Activity activity, final LoginCallbackListener mLoginListener) {
        sdk.dslogin(activity, new com.shuxiangbaima.gamesdk.listener.LoginCallbackListener() {
            public void loginSuccess(int code, com.shuxiangbaima.gamesdk.DSUserInfo dsAccInfo) {
                Logger.i("qndemo", "login sucess, username: " + dsAccInfo.username + ", user_id: " + dsAccInfo.user_id);
                //通知CP用户登录成功
                UserInfo user = new UserInfo();
                user.setUserId(dsAccInfo.user_id);
                user.setUser(dsAccInfo.username);
                // The session key is a fresh random 64-character string made here, not a value
                // from TTSDK, so it differs on every login.
                String session = GameUtil.getRandomString(64);
                user.setSessionKey(session);
                // Success is always reported with LOGIN_SUCCESS regardless of the code TTSDK passed in.
                mLoginListener.loginSuccess(LoginCallbackListener.LOGIN_SUCCESS, user);
            }

            public void loginFail(int code, String msg) {
                // The TTSDK failure code is only logged; the caller gets code 1 with the TTSDK
                // message.
                Logger.i("qndemo", "login fail, " + code + "|" + msg);
                //通知CP用户登录失败
                mLoginListener.loginFail(1, msg);
            }
        });
    }

    @Override
    public void switchUser(Context activity, SwitchUserListener mSwitchlistener) {
    }

    @Override
    public void release() {

    }

    @Override
    public void pay(Context activity, Map<String, Object> optionData, final PayCallbackListener mPayListener) {

        // All three keys must be present, since toString is called on each value and a missing key
        // yields null. amount must also parse as a double, or parseDouble throws
        // NumberFormatException.
        Object amount = optionData.get("amount");
        Object product_name = optionData.get("product_name");
        Object app_data = optionData.get("app_data");


        String amountStr = amount.toString();
        String productNameStr = product_name.toString();
        String appDataStr = app_data.toString();

        double amountF = Double.parseDouble(amountStr);
        String notifyUrl = "501";// 回调URL地址

        Logger.i(TAG, "qn amount" + amountF + " product_name:" + productNameStr + " app_data:" + appDataStr + " notifyUrl:" + notifyUrl + " app_data:" + appDataStr);

        // The whole optionData map goes to TTSDK unchanged; the values read above feed only the
        // log line.
        sdk.dspay(activity, optionData, new com.shuxiangbaima.gamesdk.listener.PayCallbackListener() {
            public void paySuccess(String orderID, String paramMap) {
                Logger.i("qndemo", "pay success, orderId: " + orderID + ", appData: " + paramMap);
                // 支付成功CallBack.
                mPayListener.paySuccess(orderID, paramMap);
                Logger.i(TAG, "qn 支付成功!");
            }

            public void payFail(int code, String orderID, String paramMap) {
                // Whatever code TTSDK reports, the caller receives 400 together with the order ID
                // and payload that TTSDK returned.
                Logger.i("qndemo", "pay fail, orderId: " + orderID + ", appData: " + paramMap);
                Logger.i(TAG, "qn 支付失败!");
                // 支付失败CallBack.
                mPayListener.payFail(400, orderID, paramMap);
            }
        });
    }

    @Override
    public void showFloatView(Context context) {

    }

    @Override
    public void hideFloatView(Context context) {

    }

    @Override
    public UserInfo getUserInfo(Context ctx) {
        return null;
    }
}

/*
 * Connects the platform's OtherSdk contract to GameCatSDK. init stores the platform config and
 * sets the GameCatSDK environment. login turns the JSON login result into a UserInfo. pay places
 * an order and relays its JSON result. The config field is set only in init and login reads its
 * gid, so init must run first. The other overrides are empty, and getUserInfo returns null.
 */
package com.evrovan.gamecenter.sdk.othersdk.yxm;

import android.app.Activity;
import android.content.Context;

import com.gamecat.pay.GameCatSDK;
import com.gamecat.pay.GameCatSDKListener;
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

import org.json.JSONException;
import org.json.JSONObject;

public class YxmSdk extends OtherSdk {

    SogouGamePlatform.SogouGameConfig config;
    @Override
    public void prepare() {

    }

    @Override
    public void init(Context context, final InitCallbackListener listener) {

        config = SogouGamePlatform.getInstance().getGameConfig();
        // The context is cast to Activity, so init must receive an Activity or it throws
        // ClassCastException.
        GameCatSDK.setEnvironment((Activity) context, 1);
        // Success is reported as soon as setEnvironment returns, without waiting for any callback.
        listener.initSuccess();
        Logger.i(TAG, "yxm 初始化成功!");
    }

    @Override
    public void login(Activity activity, final LoginCallbackListener mLoginListener) {

        // Passed as Login's extra argument, so a gid of 123 becomes "yxm_123".
        String extra = "yxm_"+config.gid;
        GameCatSDK.Login(activity, extra, new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject message) {
                try {
                    String userId = message.getString("openId");// 获取用户信息唯一标识。
                    String authToken = message.getString("token");// 用户验证机制。
                    String userName = message.getString("userName");

                    //通知CP用户登录成功
                    UserInfo user = new UserInfo();
                    // openId must be a decimal number. Otherwise Long.parseLong throws
                    // NumberFormatException, which the JSONException handler below does not catch.
                    user.setUserId(Long.parseLong(userId));
                    // The GameCatSDK token is stored as the refresh token, while the session key
                    // is a random 64-character string made locally.
                    user.setRefreshToken(authToken);
                    user.setUser(userName);
                    String session = GameUtil.getRandomString(64);
                    user.setSessionKey(session);
                    mLoginListener.loginSuccess(LoginCallbackListener.LOGIN_SUCCESS,user);
                    Logger.i(TAG, "yxm 登录成功!");
                } catch (JSONException e) {
                    // If openId, token or userName is missing, the error is only printed and
                    // neither loginSuccess nor loginFail is called.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String message) {
                //通知CP用户登录失败
                Logger.i(TAG, "yxm 登录失败!");
                // Failure always uses code 1 with the GameCatSDK message text.
                mLoginListener.loginFail(1,message);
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
        Object amount = optionData.get("amount");
        Object product_name = optionData.get("product_name");
        Object app_data = optionData.get("app_data");


        String amountStr = amount.toString();
        String productNameStr = product_name.toString();
        String appDataStr = app_data.toString();

        double amountF = Double.parseDouble(amountStr);
        String notifyUrl = "501";// 回调URL地址

        Logger.i(TAG, "yxm amount" + amountF + " product_name:" + productNameStr + " app_data:" + appDataStr + " notifyUrl:" + notifyUrl + " app_data:" + appDataStr);

        // The amount is passed on as a double, and appDataStr fills two of the argument positions.
        GameCatSDK.Order((Activity) activity, amountF, productNameStr, appDataStr, notifyUrl, appDataStr, new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject message) {

                try {
                    String appDataRet = message.getString("appData");// 游戏payload。
                    String orderId = message.getString("orderId");// 订单号。
                    mPayListener.paySuccess(orderId,appDataRet);
                    Logger.i(TAG, "yxm 支付成功!");
                } catch (JSONException e) {
                    // A missing appData or orderId key only prints the error, so the caller gets
                    // neither paySuccess nor payFail.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String message) {
                // 失败
                Logger.i(TAG, "yxm 支付失败!");
                // The single failure message is passed as both the order ID and the payload, with
                // code 400.
                mPayListener.payFail(400,message,message);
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

/*
 * Translates PYWPlatform event codes into callbacks on the listeners held by the Proxy singleton.
 * Codes 1 (login) and 4 (account switch) unpack a serialized User from the bundle into a UserInfo
 * passed on with code 200. Code 5 forwards error text to the login listener, and codes 3 and 6
 * forward an order id and app data to the pay listener. A missing bundle, user or user id ends the
 * case early, sometimes with a Toast, and other codes are ignored.
 */
package com.evrovan.gamecenter.sdk.pyw;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pengyouwan.sdk.api.OnSDKEventListener;
import com.pengyouwan.sdk.api.User;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.util.Logger;

public class SDKEventListener implements OnSDKEventListener {

	private String TAG = SDKEventListener.class.getSimpleName();

	private Proxy proxy;
	private Context mContext;

	public SDKEventListener(Context context) {
		mContext = context;
		proxy = Proxy.getInstance();
	}

	@Override
	public void onEvent(int eventCode, Bundle data) {
		switch (eventCode) {
		case 1: {// 登录成功
			String token, username;
			long userid;
			if (data != null) {
				User user = (User) data.getSerializable("sdk_extra_user");
				if (user != null) {
					token = user.getToken();
					if (!TextUtils.isEmpty(user.getUserId())) {
						// A user id that is not numeric makes parseLong throw
						// NumberFormatException out of onEvent.
						userid = Long.parseLong(user.getUserId());
						username = user.getUserName();
					} else {
						userid = -1;
						Toast.makeText(mContext, "用户ID异常，请稍后重试~", Toast.LENGTH_SHORT).show();
						// break leaves the whole switch, so no callback is made for this event.
						break;
					}
				} else {
					userid = -1;
					username = null;
					Toast.makeText(mContext, "服务异常，请稍后再试~", Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				userid = -1;
				username = null;
				token = null;
				// A null bundle ends the case silently, with no Toast and no log.
				break;
			}
			UserInfo userInfo = new UserInfo();
			userInfo.setUser(username);
			userInfo.setSessionKey(token);
			userInfo.setUserId(userid);
			if (proxy == null) {
				Toast.makeText(mContext, "登录代理异常，请稍后重试~", Toast.LENGTH_SHORT).show();
				Logger.e(TAG, "exception: proxy is null");
				break;
			}
			if (proxy.mLoginListener == null) {
				Toast.makeText(mContext, "登录回调异常，请稍后重试~", Toast.LENGTH_SHORT).show();
				Logger.e(TAG, "exception: mLoginListener is null");
				break;
			}
			Logger.i(TAG, "pyw 登录成功");
			proxy.mLoginListener.loginSuccess(200, userInfo);
			break;
		}
		case 5: {// 登录失败
			// Only non-empty error text reaches loginFail with code 400; empty or missing text is
			// dropped.
			String erroMsg = data.getString("sdk_extra_erro");
			if (!TextUtils.isEmpty(erroMsg)) {
				Logger.i(TAG, "pyw 登录失败");
				proxy.mLoginListener.loginFail(400, erroMsg);
			}
			break;
		}
		case 4: {// 切换账号
			String token, username;
			long userid;
			if (data != null) {
				User user = (User) data.getSerializable("sdk_extra_user");
				if (user != null) {
					token = user.getToken();
					if (!TextUtils.isEmpty(user.getUserId())) {
						userid = Long.parseLong(user.getUserId());
						username = user.getUserName();
					} else {
						userid = -1;
						Logger.e(TAG, "exception: ID error");
						// Unlike login, an empty id here is only logged and no Toast is shown.
						break;
					}
				} else {
					userid = -1;
					username = null;
					Toast.makeText(mContext, "服务异常，请稍后再试~", Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				userid = -1;
				username = null;
				token = null;
				break;
			}
			UserInfo userInfo = new UserInfo();
			userInfo.setUser(username);
			userInfo.setSessionKey(token);
			userInfo.setUserId(userid);
			if (proxy == null) {
				Logger.e(TAG, "exception: proxy is null");
				break;
			}
			if (proxy.mSwitchlistener == null) {
				Logger.e(TAG, "exception: mLoginListener is null");
				break;
			}
			// The switch listener gets the same code 200 and UserInfo shape that a login delivers.
			proxy.mSwitchlistener.switchSuccess(200, userInfo);
			Logger.i(TAG, "pyw 切换账号成功");
			break;
		}
		case 3: {// 支付成功
			String orderid = data.getString("sdk_extra_orderid");
			String appdata = data.getString("sdk_extra_appdata");
			// Forwarded when either value is non-empty; for example, orderid "" with appdata "x"
			// still calls paySuccess with both values.
			if (!TextUtils.isEmpty(orderid) || !TextUtils.isEmpty(appdata)) {
				Logger.i(TAG, "pyw 支付成功");
				proxy.mPayListener.paySuccess(orderid, appdata);
			}
			break;
		}
		case 6: {// 支付失败
			String orderid = data.getString("sdk_extra_orderid");
			String appdata = data.getString("sdk_extra_appdata");
			if (!TextUtils.isEmpty(orderid) || !TextUtils.isEmpty(appdata)) {
				Logger.i(TAG, "pyw 支付失败");
				// Failures use the same either-non-empty test and report code 400.
				proxy.mPayListener.payFail(400, orderid, appdata);
			}
			break;
		}
		default:
			break;
		}
	}
}
